/*
 * Drives the purchase screen through one session in Robolectric: plan highlighting, a refused buy,
 * the two policy links, then back and close. All the steps share one activity, so each check rests
 * on the state that earlier clicks left.
 */
package com.torbevo.androidrandonaut.ui.inapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.widget.TextView;

import com.torbevo.androidrandonaut.R;
import com.torbevo.androidrandonaut.cmm.TestMyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class InAppTest {

    /**
     * Reads the chosen plan from text colour, with the chosen label black and the other white;
     * both ids must be TextViews or the cast throws.
     */
    private static void assertHighlighted(InAppActivity activity, int chosen, int other) {
        assertEquals(Color.BLACK, ((TextView) activity.findViewById(chosen)).getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) activity.findViewById(other)).getCurrentTextColor());
    }

    @Test
    public void optionsBuyRefusedLinksCloseAndBack() {
        // setup() runs create, start and resume, so the layout and its default selection exist
        // before the first check.
        InAppActivity activity = Robolectric.buildActivity(InAppActivity.class).setup().get();
        assertHighlighted(activity, R.id.text3Day, R.id.textLifetime);
        activity.findViewById(R.id.lifetime).performClick();
        assertHighlighted(activity, R.id.textLifetime, R.id.text3Day);

        activity.findViewById(R.id.btBuy).performClick();
        // The refusal dialog shows up later, so the test waits for it before reading its title.
        TestMyApplication.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(activity.getString(R.string.your_purchase_could_not_comp),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.privacyPolicy).performClick();
        // getNextStartedActivity removes the intent it returns, so each link is checked right
        // after its own click.
        assertEquals("https://policies.example/privacy-policy.html", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.termOfUse).performClick();
        assertEquals("https://policies.example/terms-of-use.html", shadowOf(activity).getNextStartedActivity().getDataString());

        // Back leaves the screen open; only the close button finishes it.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.close).performClick();
        assertTrue(activity.isFinishing());
    }
}
