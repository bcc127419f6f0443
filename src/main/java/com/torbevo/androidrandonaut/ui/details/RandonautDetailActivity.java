/*
 * Shows one card for each Randonaut passed in the intent. Each card has a title, the point's
 * coordinates, a non-interactive map centred on the point, and a button that opens directions in
 * an external map app. Every card gets its own map fragment in its own container. Ads are loaded
 * and shown when the screen resumes and shown again when leaving it.
 */
package com.torbevo.androidrandonaut.ui.details;

import a.a.a.TheInstance;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.torbevo.androidrandonaut.R;
import com.torbevo.androidrandonaut.api.Randonaut;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

public class RandonautDetailActivity extends AppCompatActivity {

    private LinearLayout linearLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_randonaut_detail);

        findViewById(R.id.done).setOnClickListener(v -> {onBackPressed();
        });

        // The list must be supplied under the "Randonaut" extra; a missing extra gives null, and
        // the loop below would fail on it.
        List<Randonaut> randonauts = getIntent().getParcelableArrayListExtra("Randonaut");

        linearLayout = findViewById(R.id.content);

        for (Randonaut randonaut:
             randonauts) {
            FrameLayout frameLayout = (FrameLayout) View.inflate(RandonautDetailActivity.this, R.layout.rando_item_view, null);

            FrameLayout mapContainer = frameLayout.findViewById(R.id.mapContainer);
            TextView title = frameLayout.findViewById(R.id.title);
            TextView subtitle = frameLayout.findViewById(R.id.subtitle);
            Button action = frameLayout.findViewById(R.id.action);

            // Gives each map container a distinct id so the fragment added below lands in its own
            // card; index 0 becomes 1100000 and index 2 becomes 1100002. indexOf returns the
            // position of the first equal element, so equal entries would share an id and a title
            // number.
            mapContainer.setId(randonauts.indexOf(randonaut) + 1100000);

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The container must be part of the activity's views by the time the fragment
            // transaction runs, since the fragment manager looks it up by id.
            linearLayout.addView(frameLayout,params);

            title.setText("Intention Point #"+(randonauts.indexOf(randonaut)+1));
            subtitle.setText("Location ("+randonaut.getCoordinate().getLat()+", "+randonaut.getCoordinate().getLon()+")");

            action.setOnClickListener(v -> {
                // Directions link to the point; for example, lat 51.5 and lon -0.12 give
                // daddr=51.5,-0.12 followed by the label, and ACTION_VIEW lets any installed app
                // that handles the link open it.
                String maplocation = "http://maps.google.com/maps?daddr="
                        + randonaut.getCoordinate().getLat().toString() + ","+randonaut.getCoordinate().getLon().toString()+" (Intention Point)";
                Intent actionIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(maplocation));
                try {
                    startActivity(actionIntent);
                } catch( ActivityNotFoundException e ) {
                    Toast.makeText(getApplicationContext(), "Map app not found on your device.", Toast.LENGTH_SHORT).show();
                }
            });

            // Fragments are tagged by the coordinate's string form, so a map already held by the
            // fragment manager, as after recreation, is reused instead of a second one being
            // added.
            SupportMapFragment fragment = (SupportMapFragment)getSupportFragmentManager().findFragmentByTag(randonaut.getCoordinate().toString());
            if (fragment == null) {
                fragment = new SupportMapFragment();
                // commitAllowingStateLoss lets the add go through even if the activity's state has
                // already been saved.
                getSupportFragmentManager().beginTransaction().add(mapContainer.getId(), fragment, randonaut.getCoordinate().toString()).commitAllowingStateLoss();
            }
            final LatLng point = new LatLng(randonaut.getCoordinate().getLat() , randonaut.getCoordinate().getLon());
            fragment.getMapAsync(googleMap -> {
                // Gestures are off so the small map stays fixed on the marker at zoom level 10.
                googleMap.getUiSettings().setAllGesturesEnabled(false);
                MarkerOptions marker = new MarkerOptions();

                // Set the position of the marker
                marker.position(point);

                marker.title("Intention Point");

                googleMap.addMarker(marker);

                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(point, 10);
                googleMap.moveCamera(cameraUpdate);
            });

        }

    }

    @Override
    public void onBackPressed() {
        // The ad is shown before the normal back handling finishes the activity.
        TheInstance.showAd(RandonautDetailActivity.this);
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        // Loads and then shows an ad each time the screen comes to the front.
        TheInstance.loadAd(this);
        TheInstance.showAd(this);
        super.onResume();
    }
}
