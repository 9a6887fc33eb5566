/*
 * Reports once a minute, starting one minute after start, the Calendar that DateUtils2 gives for
 * the stored phone number, wrapped in a completed task for the callback. A Timer thread fires
 * every 60 seconds and only posts a message. The Handler then runs tick on the thread whose looper
 * it was created with, so the callback runs on that thread. stop cancels the timer.
 */
package net.syladex.yolocall.call.dialing;

import android.os.Handler;
import android.os.Message;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import net.syladex.yolocall.base.result.CompleteListener;
import net.syladex.yolocall.base.result.CompletedTask;
import net.syladex.yolocall.common.util.DateUtils2;

/**
 * Once a minute, reports the current calendar for the given number to the callback.
 */
public class MinuteTicker {

    private CompleteListener<Calendar> callback;

    private Timer timer;

    private String phoneNumber;

    /**
     * Built with the looper of the thread that constructs this MinuteTicker, so that thread must
     * have one.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            tick(phoneNumber);
        }
    };

    public void start(final String phoneNumber, CompleteListener<Calendar> callback) {
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        };
        // The first tick comes 60 000 ms after start and then repeats every 60 000 ms, so the
        // fields set just below are in place before tick reads them.
        timer.schedule(timerTask, 60 * 1000, 60 * 1000);
        this.phoneNumber = phoneNumber;
        this.callback = callback;
    }

    private void tick(String phoneNumber) {

        Calendar now = DateUtils2.getCalendarForNumber(phoneNumber);

        CompletedTask<Calendar> calendarCompletedTask = new CompletedTask<>();
        calendarCompletedTask.setResult(now);
        callback.onComplete(calendarCompletedTask);
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
        }
    }

}
