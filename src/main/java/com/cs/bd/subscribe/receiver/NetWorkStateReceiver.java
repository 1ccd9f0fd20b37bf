/*
 * Shared broadcast receiver that tells registered listeners when a network is connected, passing
 * whether Wi-Fi is on. It registers for CONNECTIVITY_ACTION when a listener is added and
 * unregisters when the list becomes empty, always with the Context from the first getInstance
 * call. Each listener carries a countdown lowered on every connected broadcast, and a listener
 * whose count is 0 is dropped instead of called. A broadcast with no connected network calls no
 * listener.
 */
package com.cs.bd.subscribe.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

import com.cs.bd.commerce.util.NetUtil;
import com.cs.bd.subscribe.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NetWorkStateReceiver extends BroadcastReceiver {

    private static NetWorkStateReceiver netWorkStateReceiver;
    private Context mContext;
    private List<NetWorkConnectedListener> listeners;
    /**
     * Keeps register() from running twice and unregisterReceiver(), which throws for a receiver
     * that is not registered, from being called twice.
     */
    private boolean hadRegister = false;

    public abstract static class NetWorkConnectedListener {
        /**
         * Countdown of remaining notifications; defaults to 3.
         */
        private int listenerTimes = 3;
        public void setListenerTimes(int listenerTimes) {
            // Values below 1 are ignored, so this setter never stores 0 or a negative count.
            if (listenerTimes >= 1) {
                this.listenerTimes = listenerTimes;
            }
        }

        int getListenerTimes() {
            return listenerTimes;
        }

        public abstract void onConnected(boolean isWifiEnable);
    }

    private NetWorkStateReceiver(Context context) {
        mContext = context;
        listeners = new ArrayList<>();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean hadConnectivity = false;
        // From Lollipop on every network is checked, and the first connected one sets the flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ConnectivityManager connMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            Network[] networks = connMgr.getAllNetworks();
            for (int i = 0; i < networks.length; i++) {
                NetworkInfo networkInfo = connMgr.getNetworkInfo(networks[i]);
                if (networkInfo != null && networkInfo.isConnected()) {
                    hadConnectivity = true;
                    break;
                }
            }
        } else {
            ConnectivityManager connMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Older releases check only the Wi-Fi and mobile network types.
            NetworkInfo wifiNetworkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo dataNetworkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if ((wifiNetworkInfo != null && wifiNetworkInfo.isConnected())
                    || (dataNetworkInfo != null && dataNetworkInfo.isConnected())) {
                hadConnectivity = true;
            } else {
                hadConnectivity = false;
            }
        }

        if (hadConnectivity) {
            Logger.i("NetWorkState Change");
            // Read once, so every listener in this pass gets the same value.
            boolean isWifiEnable = NetUtil.isWifiEnable(context);
            // Iterator.remove drops entries safely while the list is being walked.
            Iterator<NetWorkConnectedListener> iterator = listeners.iterator();
            while (iterator.hasNext()) {
                NetWorkConnectedListener listener = iterator.next();
                if (listener.getListenerTimes() == 0) {
                    //删除监听
                    iterator.remove();
                } else {
                    // Decremented before onConnected runs.
                    listener.setListenerTimes(listener.getListenerTimes() - 1);
                    listener.onConnected(isWifiEnable);
                }
            }
        }
        //没有监听，就注销广播
        if (listeners.size() == 0) {
            // Runs whether or not a network was connected; unRegister does nothing when the
            // receiver is already unregistered.
            unRegister(mContext);
        }
    }

    /**
     * Lazily creates the single receiver; the Context passed first is kept for every later
     * register and unregister.
     */
    public static NetWorkStateReceiver getInstance(Context context) {
        if (netWorkStateReceiver == null) {
            synchronized (NetWorkStateReceiver.class) {
                if (netWorkStateReceiver == null) {
                    netWorkStateReceiver = new NetWorkStateReceiver(context);
                }
            }
        }
        return netWorkStateReceiver;
    }

    private void register(Context context) {
        if (!hadRegister) {
            Logger.i("Register NetWorkState Listener");
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // Registers the singleton itself, so onReceive runs on the same object that holds the
            // listeners.
            context.registerReceiver(netWorkStateReceiver, filter);
            hadRegister = true;
        }

    }

    public void unRegister(Context context) {
        if (hadRegister) {
            Logger.i("UnRegister NetWorkState Listener");
            context.unregisterReceiver(netWorkStateReceiver);
            hadRegister = false;
        }
    }

    public void addListener(NetWorkConnectedListener listener) {
        Logger.i("Add NetWorkState Listener");
        listeners.add(listener);
        // The same listener can be added twice and is then kept twice; register() skips itself
        // when already registered.
        register(mContext);
    }

    public void removeListener(NetWorkConnectedListener listener) {
        Logger.i("Remove NetWorkState Listener");
        // Removes the first equal entry; removing an absent listener changes nothing, but an empty
        // list is still unregistered.
        listeners.remove(listener);
        if(listeners.size() == 0){
            unRegister(mContext);
        }
    }
}
