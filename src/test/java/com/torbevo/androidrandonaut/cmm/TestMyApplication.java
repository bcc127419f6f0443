/*
 * Gives each Robolectric test a start that behaves like a fresh process, and holds the helpers
 * tests use to drive the UI. attachBaseContext clears process-wide state that would carry over
 * from an earlier test in the same JVM, and onCreate registers the billing binding and the
 * manifest's providers before MyApplication runs. await, location and chooseAll let tests wait on
 * the main looper, make a GPS position and walk the Start dialog chain.
 */
package com.torbevo.androidrandonaut.cmm;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.android.vending.billing.UnpaidBillingService;
import com.google.firebase.util.PrefsUtils;
import com.torbevo.androidrandonaut.R;
import com.torbevo.androidrandonaut.api.API;
import com.torbevo.androidrandonaut.subscription.SubscriptionManager;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/**
 * The host's part under Robolectric, which uses this class in place of MyApplication: Android
 * would start a fresh process, create the manifest's providers and find the billing service;
 * here app statics outlive a test, so they are reset, the providers are created, and the unpaid
 * billing stand-in answers the billing intent. Then MyApplication starts as it is.
 */
public class TestMyApplication extends MyApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // ProcessLifecycleOwner is one object per JVM: its counters and sent flags go back to the
        // state before any activity started, and a new registry drops the old state and observers,
        // so the app sees a first move to the foreground as on a cold launch.
        ProcessLifecycleOwner owner = (ProcessLifecycleOwner) ProcessLifecycleOwner.get();
        ReflectionHelpers.setField(owner, "mStartedCounter", 0);
        ReflectionHelpers.setField(owner, "mResumedCounter", 0);
        ReflectionHelpers.setField(owner, "mPauseSent", true);
        ReflectionHelpers.setField(owner, "mStopSent", true);
        ReflectionHelpers.setField(owner, "mRegistry", new LifecycleRegistry(owner));
        // Setting sInitialized back to false lets LifecycleDispatcher initialise again for this
        // new application rather than skip it as already done.
        ReflectionHelpers.<AtomicBoolean>getStaticField(
                ReflectionHelpers.loadClass(TestMyApplication.class.getClassLoader(), "androidx.lifecycle.LifecycleDispatcher"), "sInitialized").set(false);
        // Nulling these static singletons makes PrefsUtils, SubscriptionManager and API build new
        // instances for this application rather than reuse ones holding an earlier test's context.
        ReflectionHelpers.setStaticField(PrefsUtils.class, "prefs", null);
        ReflectionHelpers.setStaticField(SubscriptionManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(API.class, "ins", null);
    }

    @Override
    public void onCreate() {
        // Binding the billing intent now connects to an UnpaidBillingService, so subscription
        // checks report no purchases, as StartTest expects.
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", UnpaidBillingService.class.getName()),
                new UnpaidBillingService());
        try {
            // Each provider the manifest names is created by reflection and attached before
            // MyApplication.onCreate, the order Android uses; any failure aborts start-up with
            // IllegalStateException.
            for (ProviderInfo info : getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                ((ContentProvider) Class.forName(info.name).getDeclaredConstructor().newInstance()).attachInfo(this, info);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    /**
     * Runs the main looper, 20 ms of its clock at a time, until the condition holds; work on other
     * threads (billing, HTTP) may post to it meanwhile.
     */
    public static void await(BooleanSupplier condition) {
        // 500 rounds, each 20 ms of looper time and then 20 ms of real sleep, give the 10 s in the
        // message; the sleep lets other threads finish, and the next looper step runs what they
        // posted.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Checked after each idle, so even a condition that is already true runs the looper
            // once.
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue("condition not met in 10 s", condition.getAsBoolean());
    }

    /** A GPS fix at (lat, lon), taken now. */
    public static Location location(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /** Presses Start and picks ATTRACTOR, 3000, ANU, 2, START in the five dialogs. */
    public static void chooseAll(Activity activity) {
        // The final 400 ms after START lets the step that follows the last choice run before the
        // caller checks dialogs or started activities.
        activity.findViewById(R.id.start).performClick();
        for (String item : new String[]{"ATTRACTOR", "3000", "ANU", "2", "START"}) {
            pick(item);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** Runs the chain's 350 ms step, then picks the item in the dialog on screen. */
    private static void pick(String item) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // Only the most recent dialog is searched, depth-first for its first ListView; the item
        // must equal the adapter value exactly, such as the string "3000", or the test fails with
        // AssertionError.
        ListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getCount(); i++) {
            if (item.equals(list.getItemAtPosition(i))) {
                // Clicking with the adapter's view for that row fires the list's item listener as
                // a tap would, with position also passed as the id.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError("no item " + item);
    }

    /**
     * Pre-order and depth-first: returns the view itself if it matches, otherwise the first match
     * among its children in order, or null when none matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
