package net.syladex.yolocall.base.countdown;

/**
 * Logging helper whose log method does nothing.
 */
class CountDownLog {


    private static final String TAG = "CountDown";
    private static final boolean ENABLED = false;


    // Logging is disabled; calls are no-ops.
    public static void log(String content){
    }

}
