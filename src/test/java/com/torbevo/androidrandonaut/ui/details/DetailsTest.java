/*
 * Builds the detail screen from two points parsed with Gson and checks each result card: its title
 * and location text, its map's camera and marker, the directions intent from its action button,
 * the toast when no map app can take that intent, and that Done finishes the activity.
 */
package com.torbevo.androidrandonaut.ui.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torbevo.androidrandonaut.R;
import com.torbevo.androidrandonaut.api.Randonaut;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

    @Test
    public void cardsMapsDirectionsAndDone() {
        // Gson fills Randonaut and its Coordinate from the same JSON field names the API uses, and
        // the list is put into the intent under the key "Randonaut".
        ArrayList<Randonaut> points = new Gson().fromJson(
                "[{\"coordinate\":{\"lat\":52.5,\"lon\":13.4},\"radius\":80,\"power\":2.5},"
                        + "{\"coordinate\":{\"lat\":52.51,\"lon\":13.39},\"radius\":60,\"power\":1.5}]",
                new TypeToken<ArrayList<Randonaut>>() { }.getType());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RandonautDetailActivity.class);
        intent.putExtra("Randonaut", points);
        RandonautDetailActivity activity = Robolectric.buildActivity(RandonautDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup content = activity.findViewById(R.id.content);
        assertEquals(2, content.getChildCount());
        // The expected numbers are the JSON values as Java prints the Doubles, 52.5 and 13.39 for
        // example; card i is titled with number i + 1.
        String[][] expected = {{"#1", "52.5", "13.4"}, {"#2", "52.51", "13.39"}};
        for (int i = 0; i < 2; i++) {
            ViewGroup card = (ViewGroup) content.getChildAt(i);
            String at = "(" + expected[i][1] + ", " + expected[i][2] + ")";
            assertEquals("Intention Point " + expected[i][0], ((TextView) card.findViewById(R.id.title)).getText().toString());
            assertEquals("Location " + at, ((TextView) card.findViewById(R.id.subtitle)).getText().toString());
            // Each card's map fragment is looked up by id 1100000 + i and renders its state as
            // text; both the camera at zoom 10.0 and the marker titled Intention Point must be at
            // that card's location.
            String map = ((TextView) activity.getSupportFragmentManager().findFragmentById(1100000 + i).getView()).getText().toString();
            assertTrue(map, map.contains("camera " + at + " zoom 10.0") && map.contains("marker Intention Point " + at));
        }

        ViewGroup second = (ViewGroup) content.getChildAt(1);
        second.findViewById(R.id.action).performClick();
        Intent directions = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        // The destination is the second card's point, in the same lat,lon form that
        // Coordinate.toString produces, followed by the label in parentheses.
        assertEquals("http://maps.google.com/maps?daddr=52.51,13.39 (Intention Point)", directions.getDataString());

        // With checkActivities on, Robolectric refuses to start an activity that nothing resolves,
        // so the same click now ends in the not-found toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        second.findViewById(R.id.action).performClick();
        assertEquals("Map app not found on your device.", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.done).performClick();
        assertTrue(activity.isFinishing());
    }
}
