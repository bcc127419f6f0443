/*
 * Checks that the app-open ad shows on the first start and records when it did, and that a second
 * start a minute later, inside the one-hour delay, leaves that time unchanged. EarlierRun seeds
 * the unit id and the delay before MyApplication's own start-up reads them.
 */
package com.torbevo.androidrandonaut.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.util.PrefsUtils;
import com.torbevo.androidrandonaut.MainActivity;
import com.torbevo.androidrandonaut.cmm.RAConstants;
import com.torbevo.androidrandonaut.cmm.TestMyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = OpenAdTest.EarlierRun.class)
public class OpenAdTest {

    /** The app as an earlier run's remote config left its prefs: unit id and delay, no shown time. */
    public static class EarlierRun extends TestMyApplication {
        @Override
        public void onCreate() {
            // Prefs must be initialised before the puts, and the puts must come before
            // super.onCreate so that start-up already sees them.
            PrefsUtils.initPrefsIfNeed(this);
            PrefsUtils.putString(RAConstants.PREF_OPEN_AD_UNIT_ID, "app-open-default");
            PrefsUtils.putLong(RAConstants.PREF_OPEN_AD_DELAY_TIME, 3600000);
            super.onCreate();
        }
    }

    @Test
    public void showsOnStartThenNotInsideTheDelay() {
        // Runs start-up work the application posted before the first activity is built.
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        long shown = PrefsUtils.getLong(RAConstants.PREF_OPEN_AD_SHOWED_TIME);
        assertTrue(shown > 0);

        // One minute on the looper clock, far short of the 3600000 ms delay, so the second start
        // must not show the ad and the stored shown time stays as it was.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, PrefsUtils.getLong(RAConstants.PREF_OPEN_AD_SHOWED_TIME));
    }
}
