/*
 * Drives one full run through the home and detail screens and prints what a user would see instead
 * of asserting: the title, the Start label and map, the query and User-Agent the local server
 * received, and each result card with its map. Waiting and dialog choices come from
 * TestMyApplication, and the server is closed and the base-URL property cleared however the run
 * ends.
 */
package com.torbevo.androidrandonaut;

import static com.torbevo.androidrandonaut.cmm.TestMyApplication.await;
import static com.torbevo.androidrandonaut.cmm.TestMyApplication.chooseAll;
import static com.torbevo.androidrandonaut.cmm.TestMyApplication.location;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.torbevo.androidrandonaut.ui.details.RandonautDetailActivity;
import com.torbevo.androidrandonaut.ui.home.HomeFragment;

import generateapi.GenerateApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (README): the app under Robolectric as Android starts it (MyApplication through the
 * host's TestMyApplication, then the launcher), pointed at the generate API stand-in on 127.0.0.1
 * with the device at a set location. It prints the home screen, then runs Start once.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Map fragments here render their state as a TextView, and its lines are joined with "; " so
     * each map prints on one line.
     */
    private static String map(androidx.fragment.app.Fragment fragment) {
        return ((TextView) fragment.getView()).getText().toString().replace("\n", "; ");
    }

    @Test
    public void start() throws Exception {
        // Port 0 lets the server take any free port that baseUrl then reports; the property must
        // be set before the activity starts so the app's requests go to this server.
        try (GenerateApiServer server = new GenerateApiServer(0)) {
            System.setProperty("api.base.url", server.baseUrl());
            Context app = RuntimeEnvironment.getApplication();
            // Permission and the simulated location are set before the activity is built, so
            // HomeFragment gets a position instead of having to ask for permission first.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location(52.52, 13.405));

            MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            HomeFragment fragment = (HomeFragment) home.getSupportFragmentManager().getFragments().get(0);
            // The location arrives through the main looper, so await runs it until HomeFragment
            // holds one; without it Start opens no dialog, as GenerateTest shows.
            await(() -> fragment.getLastKnownLocation() != null);
            System.out.println("== " + home.getTitle());
            System.out.println("button: " + ((Button) home.findViewById(R.id.start)).getText());
            System.out.println("map: " + map(fragment.getChildFragmentManager().findFragmentById(R.id.map)));

            System.out.println("press Start, pick: ATTRACTOR, 3000, ANU, 2, START");
            chooseAll(home);
            // The request runs off the main thread, so a started activity is the sign that the
            // response came back and the detail screen was launched.
            await(() -> shadowOf(home).peekNextStartedActivity() != null);
            System.out.println("sent: " + server.lastQuery + " User-Agent: " + server.lastUserAgent);

            Intent next = shadowOf(home).getNextStartedActivity();
            System.out.println("== " + next.getComponent().getShortClassName());
            RandonautDetailActivity details = Robolectric.buildActivity(RandonautDetailActivity.class, next).setup().get();
            // A condition that is already true still idles the looper for one 20 ms step, letting
            // the detail screen's posted work run before the cards are read.
            await(() -> true);
            ViewGroup content = details.findViewById(R.id.content);
            // Card i's map fragment is found under id 1100000 + i, the same lookup DetailsTest
            // uses.
            for (int i = 0; i < content.getChildCount(); i++) {
                ViewGroup card = (ViewGroup) content.getChildAt(i);
                System.out.println(((TextView) card.findViewById(R.id.title)).getText() + " | "
                        + ((TextView) card.findViewById(R.id.subtitle)).getText() + " | map: "
                        + map(details.getSupportFragmentManager().findFragmentById(1100000 + i)));
            }
        } finally {
            System.clearProperty("api.base.url");
        }
    }
}
