/*
 * Relays each received broadcast to the stored NetworkStateListener as exactly one call,
 * onNetworkAvailable or onNetworkUnavailable, so a screen can react to connectivity changes.
 */
package net.syladex.yolocall.shortvideo.player.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.syladex.yolocall.base.navigation.NetworkUtils;

public class NetworkReceiver extends BroadcastReceiver {
    public interface NetworkStateListener {
        void onNetworkAvailable();

        void onNetworkUnavailable();
    }

    private NetworkStateListener listener;


    public NetworkReceiver(NetworkStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Current connectivity is queried through NetworkUtils rather than read from the intent,
        // so every broadcast triggers a fresh check.
        if (NetworkUtils.isNetworkAvailable(context)){
            listener.onNetworkAvailable();
        } else {
            listener.onNetworkUnavailable();
        }
    }
}
