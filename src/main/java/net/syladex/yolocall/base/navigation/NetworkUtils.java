/*
 * Answers connectivity questions: isConnected and its alias isNetworkAvailable ask
 * ConnectivityManager for the active network, isVpnUsed scans the device's network interfaces for
 * a tunnel that is up, and openNetworkSettings opens the wireless settings screen.
 */
package net.syladex.yolocall.base.navigation;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class NetworkUtils {

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing system service and no active network both count as not connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isConnected(context);
    }

    /**
     * True when a tunnel interface (tun, ppp, pptp) is up, as a VPN sets one.
     */
    public static boolean isVpnUsed() {
        try {
            // getNetworkInterfaces can return null, which Collections.list throws on; the catch
            // turns that into false.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                String name = ni.getName();
                // Matched by name prefix, e.g. tun0 or ppp0 counts only while it is up.
                if (ni.isUp() && (name.startsWith("tun") || name.startsWith("ppp") || name.startsWith("pptp"))) {
                    return true;
                }
            }
        } catch (SocketException | NullPointerException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void openNetworkSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        // The flag lets a context that is not an activity open the settings screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
