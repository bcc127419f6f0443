/*
 * Checks a cold start of the launcher: the Start button and the map are shown, remote config has
 * written the open-ad unit id and delay into PrefsUtils, and the subscription manager broadcasts
 * that there is neither a subscription nor a lifetime purchase. The receiver is registered before
 * the activity is built so that no early broadcast is missed.
 */
package com.torbevo.androidrandonaut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;


import com.google.android.gms.maps.SupportMapFragment;
import com.google.firebase.util.PrefsUtils;
import com.torbevo.androidrandonaut.cmm.RAConstants;
import com.torbevo.androidrandonaut.cmm.TestMyApplication;
import com.torbevo.androidrandonaut.subscription.SubscriptionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsHomeLoadsRemoteConfigAndReportsUnpaid() {
        List<Intent> statuses = new ArrayList<>();
        Context app = RuntimeEnvironment.getApplication();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                statuses.add(intent);
            }
        }, new IntentFilter(SubscriptionManager.SUBS_PURCHASE_STATUS));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        View start = activity.findViewById(R.id.start);
        assertEquals(View.VISIBLE, start.getVisibility());
        SupportMapFragment map = (SupportMapFragment) activity.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().findFragmentById(R.id.map);
        assertTrue(map.getView().isShown());

        // The looper is run until two status broadcasts have arrived, and the prefs are read only
        // after that wait, since config and billing answer through it; the checks below use only
        // the last broadcast.
        TestMyApplication.await(() -> statuses.size() >= 2);
        assertEquals("app-open-default", PrefsUtils.getString(RAConstants.PREF_OPEN_AD_UNIT_ID));
        // 3600000 ms is one hour.
        assertEquals(3600000L, PrefsUtils.getLong(RAConstants.PREF_OPEN_AD_DELAY_TIME));
        Intent last = statuses.get(statuses.size() - 1);
        assertTrue(last.hasExtra(SubscriptionManager.SUBSCRIPTION_STATUS_VALUE) && last.hasExtra(SubscriptionManager.LIFE_TIME_VALUE));
        // A default of true means each check passes only when the extra holds an explicit false.
        assertFalse(last.getBooleanExtra(SubscriptionManager.SUBSCRIPTION_STATUS_VALUE, true));
        assertFalse(last.getBooleanExtra(SubscriptionManager.LIFE_TIME_VALUE, true));
    }
}
