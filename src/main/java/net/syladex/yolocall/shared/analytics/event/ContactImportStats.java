/*
 * Fixed event names for the contact import flow, all logged through Analytics.logEvent under one
 * category so that they can be grouped together.
 */
package net.syladex.yolocall.shared.analytics.event;

import android.content.Context;

/**
 * Events of the device-contact import on the contacts screen.
 */
public class ContactImportStats {

    /**
     * Shared by all four methods; changing it moves every one of these events to another category.
     */
    private static final String CATEGORY = "contact_import";

    public static void logImportShown(Context context) {
        Analytics.logEvent(context, CATEGORY, "ud_contact_import_shown");
    }

    public static void logImportClick(Context context) {
        Analytics.logEvent(context, CATEGORY, "ud_contact_import_click");
    }

    public static void logRefreshClick(Context context) {
        Analytics.logEvent(context, CATEGORY, "ud_contact_refresh_click");
    }

    public static void logImportSuccess(Context context) {
        Analytics.logEvent(context, CATEGORY, "ud_contact_import_success");
    }
}
