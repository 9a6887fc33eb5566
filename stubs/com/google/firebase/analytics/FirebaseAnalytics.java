// Stand-in for Firebase Analytics' FirebaseAnalytics (firebase-analytics, served by no registry
// reached here): events and the user id go to the device log, not to a server.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Lacks the library's setUserProperty and setAnalyticsCollectionEnabled.
 */
public final class FirebaseAnalytics {
    private static final String TAG = "FA";
    private static FirebaseAnalytics instance;

    private String userId;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /** A null params bundle logs the event without parameters. */
    public void logEvent(String name, Bundle params) {
        Log.d(TAG, "event " + name + (params == null ? "" : " " + params) + ", user " + userId);
    }

    /** A null id clears the user id. */
    public void setUserId(String id) {
        userId = id;
    }

    /** Event names; the app's own extend it. */
    public static class Event {
        protected Event() {
        }
    }

    /** Event parameter names; the app's own extend it. */
    public static class Param {
        protected Param() {
        }
    }

    /** User property names; the app's own extend it. */
    public static class UserProperty {
        protected UserProperty() {
        }
    }
}
