package com.cs.statistic;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Process;

import com.cs.statistic.beans.OptionBean;
import com.cs.statistic.connect.IpSwitchController;
import com.cs.statistic.database.DataBaseHelper;
import com.cs.statistic.utiltool.Machine;
import com.cs.statistic.utiltool.UtilTool;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The statistics SDK: stores each record through the provider and uploads the queue to a
 * statistics server that IpSwitchController picks. A record goes out with the next upload: at once
 * when its options (or debug mode) say so, else with the next record that is sent now or when the
 * app's UI is hidden. A failed upload leaves the records queued for the next try.
 */
public class StatisticsManager {

	private static final String TAG = "StatisticsManager";

	/**
	 * System property that, when set, takes the place of the address IpSwitchController picks
	 * (host[:port]); runs and tests set it to 127.0.0.1.
	 */
	public static final String UPLOAD_IP_PROPERTY = "cs.statistic.ip";
	/** The path of the upload request on the statistics server. */
	public static final String UPLOAD_PATH = "/statistic/upload";
	/** Basic-info protocol id. */
	public static final int BASIC_INFO_LOG_ID = 19;

	/**
	 * Splits the fields of a record: logId||data, e.g. 59||a||b.
	 */
	private static final String SEPARATOR = "||";
	/**
	 * In ms, used for both connect and read: 15 s each.
	 */
	private static final int TIMEOUT = 15000;

	private static String sMainProcessName;
	private static String sChannel;
	private static String sProviderAuthority;
	private static Application sStateApplication;
	private static StatisticsManager sInstance;

	private final Context mContext;
	private final Uri mUri;
	private final ExecutorService mExecutor;
	private final List<IStatisticsListener> mListeners = new ArrayList<IStatisticsListener>();
	/**
	 * Only ever set to true; nothing in this class turns it off again.
	 */
	private boolean mDebugMode;

	/** Told the result of the upload that carried the record it was given with. */
	public interface IStatisticsListener {
		void onUploadFinished(boolean success);
	}

	private StatisticsManager(Context context) {
		mContext = context;
		// sProviderAuthority is read here, so initBasicInfo must run before the first getInstance;
		// otherwise the authority in the URI is the text "null".
		mUri = Uri.parse("content://" + sProviderAuthority + "/" + DataBaseHelper.TABLE_STATISTICS);
		// A single thread runs uploads one at a time in submit order; as a daemon it doesn't keep
		// the JVM alive.
		mExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r, TAG);
				thread.setDaemon(true);
				return thread;
			}
		});
	}

	/**
	 * Uploads the queued records whenever the app's UI is hidden.
	 */
	public static synchronized void enableApplicationStateStatistic(Application application) {
		// The same Application again changes nothing; a different one adds a second callback while
		// the first stays registered.
		if (sStateApplication == application) {
			return;
		}
		sStateApplication = application;
		application.registerComponentCallbacks(new ComponentCallbacks2() {
			@Override
			public void onTrimMemory(int level) {
				// Uses whatever instance exists at that moment; nothing is sent before the first
				// getInstance.
				if (level == TRIM_MEMORY_UI_HIDDEN && sInstance != null) {
					sInstance.sendQueue();
				}
			}

			@Override
			public void onConfigurationChanged(Configuration newConfig) {
			}

			@Override
			public void onLowMemory() {
			}
		});
	}

	/**
	 * @param mainProcessName the process that uploads; other processes only store records
	 * @param channel the channel sent with the basic info
	 * @param providerAuthority the authority of the statistics ContentProvider
	 */
	public static void initBasicInfo(String mainProcessName, String channel, String providerAuthority) {
		sMainProcessName = mainProcessName;
		sChannel = channel;
		sProviderAuthority = providerAuthority;
	}

	public static synchronized StatisticsManager getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		// A different app context replaces the instance, with a new executor and an empty listener
		// list; listeners given to the old instance stay with it.
		if (sInstance == null || sInstance.mContext != appContext) {
			DataBaseHelper.getInstance(appContext);
			sInstance = new StatisticsManager(appContext);
		}
		return sInstance;
	}

	public void enableLog(boolean enable) {
		UtilTool.enableLog(enable);
	}

	/** In debug mode every record is sent at once. */
	public void setDebugMode() {
		mDebugMode = true;
	}

	public void uploadStaticData(int logId, int funId, String data) {
		// funId is not stored; the record is logId||data.
		store(logId + SEPARATOR + data, mDebugMode, null);
	}

	public void uploadStaticDataForOptions(int logId, int funId, String data,
			IStatisticsListener listener, OptionBean... options) {
		boolean sendNow = mDebugMode;
		if (options != null) {
			for (OptionBean option : options) {
				// One option asking to send now is enough; null options are skipped.
				sendNow |= option != null && option.isSendNow();
			}
		}
		store(logId + SEPARATOR + data, sendNow, listener);
	}

	/**
	 * The basic-info record (protocol 19), sent at once: go id, android id, Google ad id, the
	 * channel of initBasicInfo, buildChannel, app version code and name, country, the two flags,
	 * abTestId and isNewUser (flags as 1/0).
	 */
	public void upLoadBasicInfoStaticData(String buildChannel, boolean isUpgrade, boolean isFirstRun,
			String abTestId, boolean isNewUser) {
		int versionCode = 0;
		String versionName = "";
		try {
			PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			versionCode = info.versionCode;
			versionName = info.versionName;
		} catch (Exception e) {
			UtilTool.log(TAG, "package info: " + e);
		}
		// Layout:
		// 19||goId||androidId||adId||channel||buildChannel||versionCode||versionName||country||upgrade||firstRun||abTestId||newUser;
		// a null field is written as "null".
		StringBuilder sb = new StringBuilder().append(BASIC_INFO_LOG_ID);
		Object[] fields = {getUserId(mContext), Machine.getAndroidId(mContext), getGoogleAdID(mContext),
				sChannel, buildChannel, versionCode, versionName, Machine.getCountry(mContext),
				isUpgrade ? 1 : 0, isFirstRun ? 1 : 0, abTestId, isNewUser ? 1 : 0};
		for (Object field : fields) {
			sb.append(SEPARATOR).append(field);
		}
		store(sb.toString(), true, null);
	}

	/** A ready-built record that starts with its protocol id. */
	public void upLoadStaticData(String data) {
		store(data, mDebugMode, null);
	}

	public static String getUserId(Context context) {
		return IdManager.getGOId(context);
	}

	public static String getGoogleAdID(Context context) {
		return IdManager.getGoogleAdvertisingId(context);
	}

	private void store(String record, boolean sendNow, IStatisticsListener listener) {
		ContentValues values = new ContentValues();
		values.put("data", record);
		// Stored before any send, so the record stays queued through a failed or skipped upload.
		mContext.getContentResolver().insert(mUri, values);
		UtilTool.log(TAG, "stored: " + record);
		// The listener is called after the next upload in this process; outside the main process
		// uploads never run, so it is never called.
		if (listener != null) {
			synchronized (mListeners) {
				mListeners.add(listener);
			}
		}
		if (sendNow) {
			sendQueue();
		}
	}

	private void sendQueue() {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// Checked on the worker thread at send time; other processes only store rows in
				// the shared provider, leaving them for the main process.
				if (isMainProcess()) {
					uploadQueue();
				}
			}
		});
	}

	/** Sends every queued record, one a line; they leave the queue only when the server took them. */
	private void uploadQueue() {
		StringBuilder body = new StringBuilder();
		// lastId marks the newest row sent; rows stored after the query have a larger _id and
		// survive the delete below.
		long lastId = -1;
		Cursor c = null;
		try {
			// Ordered by _id so lines go out in insert order.
			c = mContext.getContentResolver().query(mUri, new String[] {"_id", "data"}, null, null, "_id");
			while (c != null && c.moveToNext()) {
				lastId = c.getLong(0);
				body.append(c.getString(1)).append('\n');
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		// An empty queue counts as success and skips the network.
		boolean success = lastId < 0;
		// With no IpBean to pick, success stays false and the records stay queued.
		IpSwitchController.IpBean ipBean = lastId < 0 ? null : IpSwitchController.getRandomIpBean();
		if (ipBean != null) {
			// The property only replaces the host; the picked bean still gets the weight change
			// for the result.
			String host = System.getProperty(UPLOAD_IP_PROPERTY, ipBean.getIp());
			success = post("http://" + host + UPLOAD_PATH, body.toString());
			if (success) {
				ipBean.addWeight();
				// Deletes only up to lastId, the rows that were in this body.
				mContext.getContentResolver().delete(mUri, "_id<=?", new String[] {String.valueOf(lastId)});
			} else {
				ipBean.reduceWeight();
			}
		}
		List<IStatisticsListener> listeners;
		synchronized (mListeners) {
			// Copied and cleared under the lock, then called outside it, so a listener may store
			// new records without blocking on mListeners.
			listeners = new ArrayList<IStatisticsListener>(mListeners);
			mListeners.clear();
		}
		for (IStatisticsListener listener : listeners) {
			listener.onUploadFinished(success);
		}
	}

	private static boolean post(String url, String body) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
			OutputStream out = connection.getOutputStream();
			// UTF-8 to match the declared charset.
			out.write(body.getBytes("utf-8"));
			out.close();
			int code = connection.getResponseCode();
			UtilTool.log(TAG, "upload " + url + ": " + code);
			// Only 200 counts; any other code, even 204, keeps the records queued.
			return code == HttpURLConnection.HTTP_OK;
		} catch (Exception e) {
			UtilTool.log(TAG, "upload " + url + ": " + e);
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/** True in the main process of initBasicInfo, or when the process name can't be found. */
	private boolean isMainProcess() {
		ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
		if (sMainProcessName != null && processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				if (info.pid == Process.myPid()) {
					return sMainProcessName.equals(info.processName);
				}
			}
		}
		return true;
	}
}
