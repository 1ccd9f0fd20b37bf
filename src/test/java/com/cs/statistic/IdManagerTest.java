package com.cs.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.cs.statistic.database.DataBaseProvider;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class IdManagerTest {

	private Application mApp;
	private DataBaseProvider mProvider;

	@Before
	public void setUp() throws Exception {
		mApp = RuntimeEnvironment.getApplication();
		mProvider = new DataBaseProvider(mApp);
		// Each test starts with a new provider and no ids held in memory.
		forgetIds();
	}

	/** IdManager keeps its ids in statics; a new process starts without them. */
	private static void forgetIds() throws Exception {
		set("sGoId", null);
		set("sGoogleId", null);
		set("sGoogleAdIdIsInited", false);
		// The current task may already have run. A fresh one of the same class, built by its
		// no-arg constructor, lets the next fetch start again.
		Field task = IdManager.class.getDeclaredField("sGetGoogleAdsIDAsyncTask");
		task.setAccessible(true);
		Constructor<?> c = task.get(null).getClass().getDeclaredConstructor();
		c.setAccessible(true);
		task.set(null, c.newInstance());
	}

	private static void set(String name, Object value) throws Exception {
		Field f = IdManager.class.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** A new Go id is made and stored; a stored one is read back. */
	@Test
	public void goIdNewOrStored() throws Exception {
		String id = StatisticsManager.getUserId(mApp);
		// A new Go id is 32 lowercase hex characters.
		assertTrue(id, id.matches("[0-9a-f]{32}"));
		assertEquals(id, mProvider.getGOId());

		mProvider.insertKeyAndValue("go_id", "stored-go-id");
		// With the statics cleared, the id must come from the stored value.
		forgetIds();
		assertEquals("stored-go-id", StatisticsManager.getUserId(mApp));
	}

	/** On the main thread with other apps to ask, the id comes later from their service. */
	@Test
	public void goIdFromOtherApp() throws Exception {
		StatisticsServiceTest.addOtherApp(mApp, new IStatisticsInterface.Stub() {
			@Override
			public String getSharedValue(String key) {
				return "go_id".equals(key) ? "other-app-id" : null;
			}
		});
		// On the main thread the lookup in other apps is deferred, so the default is returned
		// first.
		assertEquals(IdManager.DEFAULT_GO_ID, StatisticsManager.getUserId(mApp));
		// Up to 300 × 10 ms = 3 s, idling the main looper so that the service connection is
		// delivered.
		for (int i = 0; i < 300 && mProvider.getGOId() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals("other-app-id", StatisticsManager.getUserId(mApp));
		assertEquals("other-app-id", mProvider.getGOId());
	}

	/** The Google ad id is fetched in the background, then stored and returned. */
	@Test
	public void googleAdIdFetchedThenStored() throws Exception {
		// The default comes first. The loop does not idle the main looper, because the fetch runs
		// in the background.
		assertEquals(IdManager.DEFAULT_GOOGLE_ID, StatisticsManager.getGoogleAdID(mApp));
		for (int i = 0; i < 300 && mProvider.getGoogleAdvertisingId() == null; i++) {
			Thread.sleep(10);
		}
		String id = AdvertisingIdClient.getAdvertisingIdInfo(mApp).getId();
		assertEquals(id, mProvider.getGoogleAdvertisingId());
		assertEquals(id, StatisticsManager.getGoogleAdID(mApp));
		// A real id was stored, not the default.
		assertNotEquals(IdManager.DEFAULT_GOOGLE_ID, id);
	}
}
