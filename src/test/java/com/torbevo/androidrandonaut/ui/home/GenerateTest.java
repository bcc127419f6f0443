/*
 * Drives the Start flow against a local generate API server: the query built from the location and
 * the five dialog choices, the hand-off of the returned points to the detail screen, and the rules
 * that gate a second run within 30 minutes. setUp starts the server on a free port, points the app
 * at it, grants fine location and enables both providers; tearDown closes it and clears the
 * property. home waits for a location before it returns the screen.
 */
package com.torbevo.androidrandonaut.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.torbevo.androidrandonaut.cmm.TestMyApplication.chooseAll;
import static com.torbevo.androidrandonaut.cmm.TestMyApplication.location;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.torbevo.androidrandonaut.MainActivity;
import com.torbevo.androidrandonaut.R;
import com.torbevo.androidrandonaut.api.Randonaut;
import com.torbevo.androidrandonaut.cmm.TestMyApplication;
import com.torbevo.androidrandonaut.ui.details.RandonautDetailActivity;
import com.torbevo.androidrandonaut.ui.inapp.InAppActivity;

import generateapi.GenerateApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GenerateTest {
    private GenerateApiServer server;
    private Context app;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        server = new GenerateApiServer(0);
        System.setProperty("api.base.url", server.baseUrl());
        app = RuntimeEnvironment.getApplication();
        // The app's shared prefs named after the package, where the tests read Last_Generate_Time
        // and DID_GET_1_FREE_USE and seed the last run time.
        prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // Both providers are enabled so that Start does not stop at the location-settings prompt
        // covered in LocationTest.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    @After
    public void tearDown() {
        server.close();
        System.clearProperty("api.base.url");
    }

    /** Starts the home screen, once the device location is known when there is one. */
    private MainActivity home(Location location) {
        // With null nothing is simulated, and the await returns after its first round, leaving the
        // fragment with no location.
        if (location != null) {
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment fragment = (HomeFragment) activity.getSupportFragmentManager().getFragments().get(0);
        TestMyApplication.await(() -> location == null || fragment.getLastKnownLocation() != null);
        return activity;
    }

    private static String startedClass(MainActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Null when nothing was started or the intent names no component, such as one started by a
        // URI alone.
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void generateSendsTheChoicesAndOpensTheDetails() {
        MainActivity activity = home(location(52.52, 13.405));
        chooseAll(activity);
        // Only a started activity shows that the response has arrived; by then the server has
        // recorded the last query and User-Agent.
        TestMyApplication.await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Map<String, String> query = server.lastQuery;
        // The query echoes the choices: type and ang are lower-cased from ATTRACTOR and ANU,
        // radius is 3000 and n is 2, and lat and lon are the simulated position.
        assertEquals("52.52", query.get("lat"));
        assertEquals("13.405", query.get("lon"));
        assertEquals("attractor", query.get("type"));
        assertEquals("3000", query.get("radius"));
        assertEquals("anu", query.get("ang"));
        assertEquals("2", query.get("n"));
        assertFalse(query.get("token").isEmpty());
        // The User-Agent must begin with the app name and the package in brackets followed by a
        // space; the rest is not checked.
        assertTrue(server.lastUserAgent, server.lastUserAgent.startsWith(
                app.getString(R.string.app_name) + " [" + app.getPackageName() + "] "));

        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(RandonautDetailActivity.class.getName(), details.getComponent().getClassName());
        ArrayList<Randonaut> points = details.getParcelableArrayListExtra("Randonaut");
        assertEquals(2, points.size());
        for (Randonaut point : points) {
            // Each point must lie within the chosen radius of the position: 3000 m with 1% leeway,
            // so up to 3030 m passes.
            float[] metres = new float[1];
            Location.distanceBetween(52.52, 13.405, point.getCoordinate().getLat(), point.getCoordinate().getLon(), metres);
            // The stand-in draws on a sphere; Android measures on the ellipsoid, up to about 0.5% apart.
            assertTrue(metres[0] + " m", metres[0] <= 3000 * 1.01);
        }
        // A successful run stamps Last_Generate_Time, which the 30-minute rule in the next test
        // reads.
        assertTrue(prefs.getLong("Last_Generate_Time", 0) > 0);
    }

    @Test
    public void quotaOfferAndFailures() {
        // No location yet: Start opens no dialog.
        MainActivity noFix = home(null);
        noFix.findViewById(R.id.start).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // Null because no dialog at all has been shown in this test yet.
        assertNull(ShadowDialog.getLatestDialog());

        // A 400 from the server (a latitude out of range): the progress dialog closes, nothing starts.
        MainActivity rejected = home(location(91, 13.405));
        chooseAll(rejected);
        // Taken right after the choices, this is the progress dialog; the wait ends once the
        // server has seen the request and that dialog has closed.
        Dialog hud = ShadowDialog.getLatestDialog();
        TestMyApplication.await(() -> server.lastQuery != null && !hud.isShowing());
        assertNull(startedClass(rejected));
        // A failed request leaves Last_Generate_Time at its default of 0.
        assertEquals(0, prefs.getLong("Last_Generate_Time", 0));

        // Inside 30 minutes of the last run: Later opens the purchase screen and sends nothing.
        server.lastQuery = null;
        // commit writes synchronously, so the next home screen reads a run stamped just now,
        // inside the 30-minute window.
        prefs.edit().putLong("Last_Generate_Time", System.currentTimeMillis()).commit();
        MainActivity later = home(location(52.52, 13.405));
        chooseAll(later);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        assertEquals(InAppActivity.class.getName(), startedClass(later));
        assertNull(server.lastQuery);

        // Rate now: the request goes out, the offer is used up, the store link opens.
        MainActivity rate = home(location(52.52, 13.405));
        chooseAll(rate);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The store link and the detail screen may start in either order, so both are collected
        // until two have been seen, a component-less intent being recorded by its data URI.
        List<String> started = new ArrayList<>();
        TestMyApplication.await(() -> {
            Intent next = shadowOf(rate).getNextStartedActivity();
            if (next != null) {
                started.add(next.getComponent() != null ? next.getComponent().getClassName() : next.getDataString());
            }
            return started.size() == 2;
        });
        assertTrue(started.contains("market://details?id=" + app.getPackageName()));
        assertTrue(started.contains(RandonautDetailActivity.class.getName()));
        assertNotNull(server.lastQuery);
        // DID_GET_1_FREE_USE set to true marks the one free run as spent.
        assertTrue(prefs.getBoolean("DID_GET_1_FREE_USE", false));

        // With the offer used up, the purchase screen opens at once.
        prefs.edit().putLong("Last_Generate_Time", System.currentTimeMillis()).commit();
        MainActivity used = home(location(52.52, 13.405));
        chooseAll(used);
        // No dialog button is pressed here: the last 400 ms step of chooseAll has already started
        // InAppActivity.
        assertEquals(InAppActivity.class.getName(), startedClass(used));
    }
}
