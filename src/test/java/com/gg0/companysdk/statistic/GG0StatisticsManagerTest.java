package com.gg0.companysdk.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cs.statistic.StatisticsManager;
import com.cs.statistic.beans.OptionBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GG0StatisticsManagerTest {

	private Application mApp;

	@Before
	public void setUp() {
		StubServer.start();
		// Points uploads at the local stub server.
		System.setProperty(StatisticsManager.UPLOAD_IP_PROPERTY, "127.0.0.1");
		mApp = RuntimeEnvironment.getApplication();
	}

	/** Each upload reaches the server in GG0StatisticsManager's field order; 101 waits for 103. */
	@Test
	public void recordsReachTheServer() throws Exception {
		// Two AB test ids are stored before init, and the test expects one type 19 record for each
		// (71 and 72).
		mApp.getSharedPreferences("GG0ABTestManager", 0).edit()
				.putStringSet("AllABTestCfgId", new HashSet<String>(Arrays.asList("71", "72"))).commit();
		GG0StatisticsManager.init(mApp);
		assertTrue(GG0StatisticsManager.didInit());
		GG0StatisticsManager.upload101Statistics(11, "op1", "obj1", "ent1", "tab1", false);
		GG0StatisticsManager.upload103Statistics(13, "op3", "obj3", "tab3", "ent3");
		GG0StatisticsManager.upload105Statistics(15, "op5", "obj5", "tab5", "ent5", "rel5", "rem5");
		GG0StatisticsManager.upload19Statistics(true, "build9");

		// The object comes before the operation, and the boolean maps to 0/1: upload101(11, "op1",
		// "obj1", …, false) gives "101||11||obj1||op1||0||…". Types 103 and 105 always carry 1.
		String r101 = "101||11||obj1||op1||0||ent1||tab1||||||";
		String r103 = "103||13||obj3||op3||1||ent3||tab3||||||";
		String r105 = "105||15||obj5||op5||1||ent5||tab5||||rel5||rem5||";
		// The 101 record is held until a 103 arrives, so both must share one upload body.
		String body = awaitBody(r101);
		assertTrue(body.contains(r103));
		awaitBody(r105);
		for (String ab : new String[] {"71", "72"}) {
			// A limit of -1 keeps trailing empty fields, which the 13-field count below relies on.
			String[] f = findRecord("||0||0||" + ab + "||1").split("\\|\\|", -1);
			assertEquals(Arrays.asList("19", StatisticsManager.getUserId(mApp), "200", "build9"),
					Arrays.asList(f[0], f[1], f[4], f[5]));
			assertEquals(13, f.length);
		}
	}

	/** A failed upload keeps the records queued; the next upload sends them. Debug mode sends at once. */
	@Test
	public void failedUploadStaysQueued() throws Exception {
		GG0StatisticsManager.init(mApp);
		StatisticsManager manager = StatisticsManager.getInstance(mApp);
		// No server answers on this port, so the upload fails and its record must stay queued.
		System.setProperty(StatisticsManager.UPLOAD_IP_PROPERTY, "127.0.0.1:9");
		assertFalse(send(manager, "kept-record"));
		System.setProperty(StatisticsManager.UPLOAD_IP_PROPERTY, "127.0.0.1");
		assertTrue(send(manager, "second-record"));
		// The kept record and the new one travel in the same body.
		assertTrue(awaitBody("103||kept-record").contains("103||second-record"));

		// In debug mode the 101 record goes out without waiting for a 103, and the true flag gives
		// 1 in the fifth field.
		GG0StatisticsManager.setDebugMode();
		GG0StatisticsManager.upload101Statistics(21, "debug-op", "o", "e", "t", true);
		awaitBody("101||21||o||debug-op||1||e||t");
	}

	/**
	 * Blocks for up to 20 s until the listener reports, and returns its success flag.
	 */
	private static boolean send(StatisticsManager manager, String data) throws InterruptedException {
		final CountDownLatch latch = new CountDownLatch(1);
		// A one-element array lets the anonymous listener hand back its result.
		final boolean[] result = new boolean[1];
		manager.uploadStaticDataForOptions(103, 1, data, new StatisticsManager.IStatisticsListener() {
			@Override
			public void onUploadFinished(boolean success) {
				result[0] = success;
				latch.countDown();
			}
		}, new OptionBean(0, true));
		assertTrue(latch.await(20, TimeUnit.SECONDS));
		return result[0];
	}

	/**
	 * Returns the single line of the matching body that holds part, because a body carries one
	 * record per line.
	 */
	private static String findRecord(String part) throws InterruptedException {
		for (String line : awaitBody(part).split("\n")) {
			if (line.contains(part)) {
				return line;
			}
		}
		throw new AssertionError(part);
	}

	/** The body of the upload that holds a record containing part. */
	private static String awaitBody(String part) throws InterruptedException {
		// Polls 200 × 50 ms, which is 10 s in all, before giving up.
		for (int i = 0; i < 200; i++) {
			// Iterates over a copy because the server may record new requests during the loop.
			for (StubServer.Received r : new ArrayList<StubServer.Received>(StubServer.received(StatisticsManager.UPLOAD_PATH))) {
				if (r.bodyText().contains(part)) {
					return r.bodyText();
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("not uploaded: " + part);
	}
}
