/*
 * Every call logs the same event, ud_push_stat. Stages and actions are told apart only by its two
 * integer parameters.
 */
package net.syladex.yolocall.core.stats.push;

import android.content.Context;
import android.os.Bundle;

import net.syladex.yolocall.common.report.FirebaseReporter;

/**
 * Push events: stage 0 is a push received, logged with its action code.
 */
public class PushStatHelper {

    public static void report(Context context, int stage, int action) {
        Bundle params = new Bundle();
        params.putInt("stage", stage);
        params.putInt("action", action);
        FirebaseReporter.logEvent(context, "ud_push_stat", params);
    }
}
