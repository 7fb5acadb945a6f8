/*
 * Reads the device's connectivity through ConnectivityManager, and its first non-loopback IPv4
 * address. Every status method goes through activeNetwork. That helper turns a null context, a
 * missing service and a known but disconnected network all into null, so each of those cases reads
 * as no network. getReportNetStatus then remaps the codes of NetWorkStatus for reports.
 */
package com.tencent.tga.liveplugin.networkutil;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/** The device's network state. */
public class NetUtils {
    /**
     * Null unless a network is both active and connected; callers only test the result for null.
     */
    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info : null;
    }

    public static boolean isNetworkAvailable(Context context) {
        return activeNetwork(context) != null;
    }

    /** 1 mobile, 2 Wi-Fi, 3 none. */
    public static int NetWorkStatus(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null) {
            return 3;
        }
        // Any connected type other than Wi-Fi, Ethernet included, counts as mobile (1).
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 2 : 1;
    }

    /** For reports: 0 Wi-Fi, 1 mobile, -1 none. */
    public static int getReportNetStatus(Context context) {
        int status = NetWorkStatus(context);
        // Example: Wi-Fi gives 2 from NetWorkStatus and 0 here; no network gives 3 and falls
        // through to -1.
        return status == 2 ? 0 : status == 1 ? 1 : -1;
    }

    /**
     * Same result as getReportNetStatus under a second name.
     */
    public static int getReportNetworkStatus(Context context) {
        return getReportNetStatus(context);
    }

    /** The first non-loopback IPv4 address, "" when there is none. */
    public static String getLocalIPAddress() {
        try {
            // Interfaces and addresses are walked in the order the system lists them, so the first
            // match wins; any exception ends the walk and yields "".
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
