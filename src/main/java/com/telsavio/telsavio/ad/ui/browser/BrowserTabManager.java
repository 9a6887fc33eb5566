/*
 * Opens a link either in a Custom Tab or in a given activity that receives the URL and TabOptions
 * as extras. Every start uses the application context kept by getInstance and the new-task flag. A
 * missing handler is swallowed, so a failed open does nothing.
 */
package com.telsavio.telsavio.ad.ui.browser;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.browser.customtabs.CustomTabsIntent;

import com.telsavio.telsavio.ad.ui.browser.option.TabOptions;

/**
 * Opens ad links in a browser tab (Custom Tabs), or in an activity of the library's own.
 */
public class BrowserTabManager {

    /**
     * Extra keys that the receiving activity reads, as JumpGPBrowserActivity does with EXTRA_URL.
     */
    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_TAB_OPTIONS = "extra_tab_options";

    private static BrowserTabManager instance;

    private Context context;

    /**
     * The application context of the latest caller is kept.
     */
    public static synchronized BrowserTabManager getInstance(Context context) {
        if (instance == null) {
            instance = new BrowserTabManager();
        }
        // Replaced on every call, so the instance always holds an application context and never an
        // activity.
        instance.context = context.getApplicationContext();
        return instance;
    }

    public void openUrl(String url) {
        openTab(url, null, null);
    }

    /**
     * With an activity class the URL and options go to that activity; without, to a browser tab.
     */
    public void openTab(String url, TabOptions options, Class<?> activityClass) {
        // A null or empty URL opens nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent;
        if (activityClass != null) {
            intent = new Intent(context, activityClass);
            intent.putExtra(EXTRA_URL, url);
            // TabOptions is Serializable, so it travels in the extra; null options are allowed.
            intent.putExtra(EXTRA_TAB_OPTIONS, options);
        } else {
            // A Custom Tabs intent with the page title shown, pointed at the URL as its data.
            intent = new CustomTabsIntent.Builder().setShowTitle(true).build().intent;
            intent.setData(Uri.parse(url));
        }
        // Required because the context is an application context, not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // When no app can handle the intent, the exception is caught and nothing else happens.
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
