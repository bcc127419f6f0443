package com.google.firebase.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Stand-in for a helper (not served): the clock and the User-Agent text.
 */
public class Utils {
    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * The prefix, then the app's version name and the Android release, e.g. "Name [pkg] 2.1.7 (Android 15)".
     */
    public static String getUserAgent(Context context, String prefix) {
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "unknown";
        }
        return prefix + version + " (Android " + Build.VERSION.RELEASE + ")";
    }
}
