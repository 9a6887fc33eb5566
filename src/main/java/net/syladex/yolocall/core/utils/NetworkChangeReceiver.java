/*
 * Receives connectivity broadcasts, publishes the connected flag through LiveData only when it
 * changes, and asks ConnectionManager to handle an IP change when the active network's extra info
 * differs from the last one recorded. The constructor seeds the flag; extra-info tracking starts
 * with the first broadcast.
 */
package net.syladex.yolocall.core.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import net.syladex.yolocall.base.navigation.NetworkUtils;

public class NetworkChangeReceiver extends BroadcastReceiver {

    private MutableLiveData<Boolean> connectedData = new MutableLiveData<>();

    /**
     * Extra info of the last connected network; empty means nothing has been recorded yet.
     */
    private String lastExtraInfo = "";

    public NetworkChangeReceiver(@NonNull Context context) {
        updateConnectedState(context);
    }

    public LiveData<Boolean> getConnectedData() {
        return connectedData;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        updateConnectedState(context);

        if (hasExtraInfoChanged(context)) {
            ConnectionManager.getInstance().handleNetworkChange();
        }
    }

    /**
     * LiveData.setValue requires the main thread, so this must be called from it.
     */
    private void updateConnectedState(@NonNull Context context) {
        boolean newValue = NetworkUtils.isConnected(context);
        if ((connectedData.getValue() != null) && (connectedData.getValue().booleanValue() == newValue)) {
            // Unchanged state, nothing to publish.
            return;
        }

        connectedData.setValue(newValue);
    }

    /**
     * The first broadcast with a network only records its extra info and returns false. Later,
     * while connected, a different non-null value, e.g. "A" then "B", returns true and is
     * recorded. With no network, or one not connected, the record is unchanged and the result is
     * false; a null current value returns false and resets the record to empty.
     */
    private boolean hasExtraInfoChanged(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        boolean extraInfoChanged = false;
        if (networkInfo != null && networkInfo.isConnectedOrConnecting() && !"".equalsIgnoreCase(lastExtraInfo)) {
            String currentExtra = networkInfo.getExtraInfo();
            extraInfoChanged = currentExtra != null && !currentExtra.equalsIgnoreCase(lastExtraInfo);
            lastExtraInfo = (currentExtra == null) ? "" : currentExtra;
        } else if ("".equalsIgnoreCase(lastExtraInfo) && networkInfo != null) {
            lastExtraInfo = networkInfo.getExtraInfo();
        }
        return extraInfoChanged;
    }
}
