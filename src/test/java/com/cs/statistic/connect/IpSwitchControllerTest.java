package com.cs.statistic.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cs.statistic.connect.IpSwitchController.IpBean;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class IpSwitchControllerTest {

	private static void setWeight(IpBean bean, int weight) {
		// The target weight is reached through an offset: the target minus the current weight.
		bean.addWeightOffset(weight - bean.getWeight());
	}

	/** The heavy IP wins most draws; the lowest fifth never; negative weights are shifted to 0. */
	@Test
	public void choiceFollowsWeights() throws Exception {
		Field field = IpSwitchController.class.getDeclaredField("sIpBeanList");
		field.setAccessible(true);
		@SuppressWarnings("unchecked")
		List<IpBean> beans = new ArrayList<IpBean>((List<IpBean>) field.get(null));
		for (IpBean bean : beans) {
			setWeight(bean, 100);
		}
		IpBean heavy = beans.get(0);
		setWeight(heavy, 100000);
		// After addWeight the weight is 100006: 100000 + 6.
		heavy.addWeight();
		List<IpBean> low = beans.subList(1, 6);
		for (IpBean bean : low) {
			// A weight of -4, then reduceWeight, must end at 0 and never be chosen.
			setWeight(bean, -4);
			bean.reduceWeight();
		}

		int heavyCount = 0;
		for (int i = 0; i < 2000; i++) {
			IpBean chosen = IpSwitchController.getRandomIpBean();
			assertFalse(chosen.getIp(), low.contains(chosen));
			if (chosen == heavy) {
				heavyCount++;
			}
		}
		// More than 1800 of 2000 draws, which is over 90 %.
		assertTrue("heavy chosen " + heavyCount, heavyCount > 1800);
		assertEquals(0, low.get(0).getWeight());
		assertEquals(100006, heavy.getWeight());
	}
}
