package com.cs.bd.mopub.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cs.bd.mopub.requestcontrol.MopubReqCountBean;
import com.cs.bd.mopub.requestcontrol.MopubReqCountBeanAdsdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The MoPub request-count tables on AdDataBaseHelper's database. */
@RunWith(RobolectricTestRunner.class)
public class ReqCountTableTest {

    @Test
    public void adSdkTableByGaidAndPosition() {
        Application app = RuntimeEnvironment.getApplication();
        ReqCountTableAdSdk table = ReqCountTableAdSdk.getInstance(app);
        // The getters below show the constructor's order: count, hour start time, gaid, position.
        assertTrue(table.insertReqCountBean(new MopubReqCountBeanAdsdk(3, 1000L, "g1", 1)));
        assertTrue(table.insertReqCountBean(new MopubReqCountBeanAdsdk(5, 2000L, "g1", 2)));
        // A null bean makes insert and update return false rather than throw.
        assertFalse(table.insertReqCountBean(null));
        // Updates match on gaid and position: row (g1, 1) becomes 4, and (g1, 2) keeps 5.
        assertTrue(table.updateReqCountBean(new MopubReqCountBeanAdsdk(4, 3000L, "g1", 1)));
        assertFalse(table.updateReqCountBean(null));

        MopubReqCountBeanAdsdk bean = table.queryReqCountBean("g1", 1);
        assertEquals("4 3000 g1 1", bean.getReqCount() + " " + bean.getLastOneHourBeginTime() + " "
                + bean.getGaid() + " " + bean.getPosition());
        // A gaid and position with no row give null.
        assertNull(table.queryReqCountBean("g1", 3));
        // queryAllReqCountBean filters by position; the NoPos query returns every row.
        assertEquals("[g1 2 5]", describe(table.queryAllReqCountBean(2)));
        assertEquals("[g1 1 4, g1 2 5]", describe(table.queryAllReqCountBeanNoPos()));
    }

    @Test
    public void chargeLockerTableByGaid() {
        Application app = RuntimeEnvironment.getApplication();
        ReqCountTableChargeLocker table = ReqCountTableChargeLocker.getInstance(app);
        assertTrue(table.insertReqCountBean(new MopubReqCountBean(1, 10L, "c1")));
        assertTrue(table.insertReqCountBean(new MopubReqCountBean(2, 20L, "c2")));
        // Rows are matched by gaid: c2 changes and c1 keeps its count.
        assertTrue(table.updateReqCountBean(new MopubReqCountBean(7, 70L, "c2")));
        MopubReqCountBean bean = table.queryReqCountBean("c2");
        assertEquals("7 70 c2", bean.getReqCount() + " " + bean.getLastOneHourBeginTime() + " " + bean.getGaid());
        // An unknown gaid gives null.
        assertNull(table.queryReqCountBean("none"));
        List<String> all = new ArrayList<>();
        for (MopubReqCountBean b : table.queryAllReqCountBean()) {
            all.add(b.getGaid() + " " + b.getReqCount());
        }
        assertEquals("[c1 1, c2 7]", all.toString());
    }

    private static String describe(List<MopubReqCountBeanAdsdk> list) {
        List<String> out = new ArrayList<>();
        for (MopubReqCountBeanAdsdk b : list) {
            out.add(b.getGaid() + " " + b.getPosition() + " " + b.getReqCount());
        }
        return out.toString();
    }
}
