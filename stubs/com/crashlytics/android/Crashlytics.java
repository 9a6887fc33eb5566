// Stand-in for Crashlytics' com.crashlytics.android.Crashlytics (the Fabric Crashlytics kit, served
// by no registry reached here): a no-op kit; no crash report leaves the device.
package com.crashlytics.android;

public class Crashlytics {
}
