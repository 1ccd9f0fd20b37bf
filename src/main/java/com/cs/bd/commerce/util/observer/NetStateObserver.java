package com.cs.bd.commerce.util.observer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

import com.cs.bd.commerce.util.NetUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches connectivity broadcasts (a receiver registered in code) and tells each listener when
 * the network or Wi-Fi goes up or down.
 */
public class NetStateObserver extends BroadcastReceiver {

	public interface OnNetStateChangeListener {
		void onNetStateChanged(boolean netOk);

		void onWifiStateChanged(boolean wifiOk);
	}

	private static NetStateObserver sInstance;

	private final List<OnNetStateChangeListener> mListeners = new ArrayList<>();

	private boolean mNetOk;

	private boolean mWifiOk;

	/**
	 * The current state is read before registering, so the first broadcast reports only real
	 * changes.
	 */
	private NetStateObserver(Context context) {
		mNetOk = NetUtil.isNetWorkAvailable(context);
		mWifiOk = NetUtil.isWifiEnable(context);
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// From Android 13 a runtime receiver must say whether it is exported. Exported lets
			// the system connectivity broadcast reach it.
			context.registerReceiver(this, filter, Context.RECEIVER_EXPORTED);
		} else {
			context.registerReceiver(this, filter);
		}
	}

	public static synchronized NetStateObserver getInstance(Context context) {
		if (sInstance == null) {
			// The long-lived receiver is registered on the application context, never on an
			// activity.
			sInstance = new NetStateObserver(context.getApplicationContext());
		}
		return sInstance;
	}

	public void registerListener(OnNetStateChangeListener listener) {
		synchronized (mListeners) {
			// Null and duplicate listeners are ignored, so each listener hears a change once.
			if (listener != null && !mListeners.contains(listener)) {
				mListeners.add(listener);
			}
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean netOk = NetUtil.isNetWorkAvailable(context);
		boolean wifiOk = NetUtil.isWifiEnable(context);
		// Changes are judged against the last seen state. A broadcast whose state matches calls no
		// listener.
		boolean netChanged = netOk != mNetOk;
		boolean wifiChanged = wifiOk != mWifiOk;
		mNetOk = netOk;
		mWifiOk = wifiOk;
		List<OnNetStateChangeListener> listeners;
		synchronized (mListeners) {
			// The copy is taken under the lock, so a listener may register during its callback
			// without disturbing the loop.
			listeners = new ArrayList<>(mListeners);
		}
		for (OnNetStateChangeListener listener : listeners) {
			if (netChanged) {
				listener.onNetStateChanged(netOk);
			}
			if (wifiChanged) {
				listener.onWifiStateChanged(wifiOk);
			}
		}
	}
}
