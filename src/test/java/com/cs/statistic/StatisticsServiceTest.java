package com.cs.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.Looper;

import com.cs.statistic.database.DataBaseProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

@RunWith(RobolectricTestRunner.class)
public class StatisticsServiceTest {

	/** Binds "another app's" StatisticsService, as DataBaseProvider does, and registers it. */
	static void addOtherApp(Application app, IBinder binder) {
		ComponentName other = new ComponentName("com.other.app", StatisticsService.class.getName());
		// The other app's service is registered for ACTION_STATISTICS_SERVICE, and binding to it
		// returns binder.
		shadowOf(app.getPackageManager()).addServiceIfNotPresent(other);
		shadowOf(app.getPackageManager()).addIntentFilterForService(other,
				new IntentFilter(DataBaseProvider.ACTION_STATISTICS_SERVICE));
		shadowOf(app).setComponentNameAndServiceForBindService(other, binder);
	}

	/** Runs call on another thread while the main looper delivers the service connection. */
	static <T> T offMain(Callable<T> call) throws Exception {
		FutureTask<T> task = new FutureTask<T>(call);
		new Thread(task).start();
		// call waits for a service connection that arrives only when this thread idles the main
		// looper.
		while (!task.isDone()) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return task.get();
	}

	/** A bound client gets the value stored under the key, or null. */
	@Test
	public void boundClientGetsSharedValue() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		final DataBaseProvider provider = new DataBaseProvider(app);
		provider.insertKeyAndValue("go_id", "shared-go-id");
		// This app's own service binder plays the other app's service.
		addOtherApp(app, Robolectric.setupService(StatisticsService.class).onBind(null));
		assertTrue(DataBaseProvider.checkIfGetValueFromOtherApps(app));

		assertEquals("shared-go-id", offMain(new Callable<String>() {
			@Override
			public String call() {
				return provider.getSharedValue(app, "go_id");
			}
		}));
		// A key with no stored value gives null.
		assertNull(offMain(new Callable<String>() {
			@Override
			public String call() {
				return provider.getSharedValue(app, "ga_id");
			}
		}));
	}
}
