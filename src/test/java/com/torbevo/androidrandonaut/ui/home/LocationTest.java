/*
 * Checks how the home screen handles location permission and settings. A granted answer turns the
 * map's my-location layer and button on and moves the camera to the position at zoom 15; a denial
 * leaves them off and asks again only when Start is pressed; Start with both providers off offers
 * the location settings screen. answer delivers a permission result to a controller-built activity
 * the way the system does after its dialog.
 */
package com.torbevo.androidrandonaut.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.torbevo.androidrandonaut.MainActivity;
import com.torbevo.androidrandonaut.R;
import com.torbevo.androidrandonaut.cmm.TestMyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    private static ShadowLocationManager locations() {
        return shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
    }

    /**
     * HomeFragment's child map fragment renders its state as text, which the assertions search for
     * camera and my-location phrases.
     */
    private static String mapText(MainActivity activity) {
        return ((TextView) activity.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().findFragmentById(R.id.map).getView()).getText().toString();
    }

    /**
     * The permission dialog pauses the activity; Android hands the answer on through the activity's
     * result, which also ends the open request, then resumes it.
     */
    private static void answer(ActivityController<MainActivity> controller, int result) {
        controller.pause();
        Intent data = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.ACCESS_FINE_LOCATION})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result});
        // dispatchActivityResult is not public API, so it is called by reflection; the
        // request-permissions who string and the code 10202 the first test sees requested route
        // the result to onRequestPermissionsResult.
        ReflectionHelpers.callInstanceMethod(Activity.class, controller.get(), "dispatchActivityResult",
                ClassParameter.from(String.class, "@android:requestPermissions:"), ClassParameter.from(int.class, 10202),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, data),
                ClassParameter.from(String.class, "permission"));
        controller.resume();
        // Runs what the result and the resume posted, such as the map update.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void grantedPermissionTurnsMyLocationOnAndMovesTheCamera() {
        locations().simulateLocation(TestMyApplication.location(48.85, 2.35));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // The permission request goes out through the looper after setup, so the test waits for
        // it; nothing is granted yet, so the map starts with my location and its button off.
        TestMyApplication.await(() -> shadowOf(activity).getLastRequestedPermission() != null);
        assertEquals(10202, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertTrue(mapText(activity), mapText(activity).contains("my location off, button off"));

        // Granted before the answer is delivered, so the result and the app's permission state
        // agree.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        answer(controller, PackageManager.PERMISSION_GRANTED);
        TestMyApplication.await(() -> mapText(activity).contains("camera"));
        // The camera goes to the simulated position (48.85, 2.35) at zoom 15.0, closer than the
        // 10.0 of the detail cards.
        assertTrue(mapText(activity), mapText(activity).contains("camera (48.85, 2.35) zoom 15.0"));
        assertTrue(mapText(activity), mapText(activity).contains("my location on, button on"));
    }

    @Test
    public void deniedPermissionIsAskedAgainOnlyFromStart() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        TestMyApplication.await(() -> shadowOf(activity).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        answer(controller, PackageManager.PERMISSION_DENIED);
        // assertSame shows that no new request followed the denial, even across the resume.
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());
        assertTrue(mapText(activity), mapText(activity).contains("my location off, button off"));

        activity.findViewById(R.id.start).performClick();
        // Pressing Start makes a fresh request, a different object from the first one.
        assertNotSame(asked, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void startWithLocationOffPromptsForSettings() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Permission is granted but both providers are off, so Start shows the
        // gps_network_not_enabled prompt instead of the dialog chain.
        locations().setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locations().setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.start).performClick();

        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.gps_network_not_enabled), shadowOf(prompt).getMessage().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button opens the system location-source settings screen.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
