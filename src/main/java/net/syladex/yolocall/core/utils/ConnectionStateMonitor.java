/*
 * Keeps one app-wide connection status in connectionState by combining platform connectivity
 * broadcasts with SIP registration results. observeNetwork registers a NetworkChangeReceiver on
 * the application context. While the network is up, connectionState follows registrationState;
 * when the network is down it is set to 3001. onRegStateChanged receives pjsua2 registration
 * callbacks, records the outcome in registered and registrationState, and logs the user out on an
 * unauthorized response. getServerHost resolves the SIP host from the static field or a system
 * property, and all of this state is static and shared by every caller.
 */
package net.syladex.yolocall.core.utils;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import net.syladex.yolocall.base.app.BaseApplication;
import net.syladex.yolocall.base.navigation.MainThread;
import net.syladex.yolocall.base.navigation.ToastUtils;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.core.R;

import org.pjsip.pjsua2.OnRegStateParam;
import org.pjsip.pjsua2.pjsip_status_code;

public class ConnectionStateMonitor {
    public static final String TAG = "h";
    public static MediatorLiveData<Integer> connectionState = new MediatorLiveData();
    public static MediatorLiveData<Integer> registrationState = new MediatorLiveData();
    public static String serverHost;
    private static NetworkChangeReceiver networkReceiver;
    public static boolean registered;

    public static void observeNetwork() {
        // The receiver is created and registered only once per process, so repeated calls reuse
        // the same broadcast receiver.
        if (networkReceiver == null) {
            Context context = BaseApplication.getAppContext();
            networkReceiver = new NetworkChangeReceiver(context);
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(networkReceiver, intentFilter);
        }

        connectionState.addSource(networkReceiver.getConnectedData(), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isNetworkConnected) {
                // The registration source is dropped before each re-evaluation. This way
                // registration updates drive connectionState only while the network is up, and the
                // same source is never added twice, which MediatorLiveData rejects when the
                // observer differs.
                connectionState.removeSource(registrationState);
                if (isNetworkConnected != null && isNetworkConnected) {
                    // Network is connected, determine by registration state over SIP
                    connectionState.addSource(registrationState, new Observer<Integer>() {
                        @Override
                        public void onChanged(@Nullable Integer connState) {
                            // Registration values map as follows: null or 2 gives 2, 1 gives 1,
                            // and anything else, such as the 3 posted on failure, gives 3002.
                            if (connState == null || connState == 2) {
                                connectionState.setValue(2);
                            } else if (connState == 1) {
                                // Registered state
                                connectionState.setValue(1);
                            } else {
                                // Registration not successful
                                connectionState.setValue(3002);
                            }
                        }
                    });
                }

                else {
                    // Network is not connected
                    connectionState.setValue(3001);
                }
            }
        });
    }

    public static void reset() {

    }

    public static void onRegStateChanged(OnRegStateParam prm) {
        try {
            pjsip_status_code code = prm.getCode();
            String reason = prm.getReason();
            int expiration = prm.getExpiration();

            // User unauthorized, force logout
            if(code == pjsip_status_code.PJSIP_SC_UNAUTHORIZED){
                AuthManager.getInstance(BaseApplication.getAppContext()).logout();
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(BaseApplication.getAppContext(), R.string.token_expired);
                    }
                });
            }

            String status = "";
            if (expiration == 0) {
                status += "Unregistration";
            } else {
                status += "Registration";
            }
            String result = "";
            String msg_str;
            // Integer division picks out the 2xx class: 200 / 100 == 2 counts as success, while
            // 408 / 100 == 4 does not.
            if (code.swigValue() / 100 == 2) {
                result = status + " successful";
                msg_str = result;

                registered = true;
                // postValue hands the value to the main thread, so this works from whichever
                // thread pjsua2 calls back on.
                registrationState.postValue(1);
            } else {
                result = status + " failed: " + reason;
                msg_str = result;

                registered = false;
                registrationState.postValue(3);
            }

            msg_str += ". Code = " + code.swigValue();
        } catch (Exception e) {
            e.printStackTrace();

            // Any exception while reading the parameters is reported as a failed registration.
            registrationState.postValue(3);
            reset();
        }
    }

    /**
     * Falls back to the setting "yolocall.sip.host", this machine unless set otherwise, when
     * serverHost is null or empty.
     */
    public static String getServerHost() {
        if (!TextUtils.isEmpty(serverHost)) {
            return serverHost;
        }

        return System.getProperty("yolocall.sip.host", "127.0.0.1");
    }
}
