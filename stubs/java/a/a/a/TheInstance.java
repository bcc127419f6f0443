package a.a.a;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

/**
 * Stand-in for an ad SDK (not served): keeps whether ads are on and whether one is loaded, and
 * draws nothing.
 */
public class TheInstance {
    private static boolean adOn;
    private static boolean adLoaded;

    public static void initialize(Application application, Class<?> tracker, Class<?> decoder) {
        adOn = true;
        adLoaded = false;
    }

    public static void loadAd(Activity activity) {
        if (adOn) {
            adLoaded = true;
        }
    }

    /**
     * Shows the loaded ad, if ads are on: here that only uses it up.
     */
    public static void showAd(Activity activity) {
        if (adOn && adLoaded) {
            adLoaded = false;
        }
    }

    public static void turnAdOn(Context context) {
        adOn = true;
    }

    public static void turnAdOff(Context context) {
        adOn = false;
        adLoaded = false;
    }
}
