package com.cs.bd.utils;

import com.cs.bd.commerce.util.LogUtils;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Network helpers of the ad SDK.
 */
public class NetworkUtils {

    /**
     * A VPN shows as an up interface named tun*, ppp* or pptp*.
     */
    public static boolean isVpnConnected() {
        try {
            // Any exception while listing interfaces counts as no VPN.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                String name = ni.getName();
                // Down interfaces are skipped, so a tunnel that exists but isn't up doesn't count.
                if (ni.isUp() && (name.startsWith("tun") || name.startsWith("ppp") || name.startsWith("pptp"))) {
                    return true;
                }
            }
        } catch (Exception e) {
            LogUtils.w("Ad_SDK", "isVpnConnected", e);
        }
        return false;
    }
}
