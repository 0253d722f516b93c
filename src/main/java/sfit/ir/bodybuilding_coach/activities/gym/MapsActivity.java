/*
 * Shows a gym's location on a map from a name and coordinates passed as string extras. onCreate
 * requests the map and parses the coordinates; the map callback then adds a marker and sets the
 * camera.
 */
package sfit.ir.bodybuilding_coach.activities.gym;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.chat.DialogHelper;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import sfit.ir.bodybuilding_coach.R;

public class MapsActivity extends FragmentActivity implements OnMapReadyCallback {

    private GoogleMap map;
    private String gymName;
    private Double latitude;
    private Double longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            gymName = extras.getString(getString(R.string.key_gym_name));
            // Double.parseDouble throws if the extra is missing or not numeric, so both
            // coordinates must arrive as decimal strings.
            latitude = Double.parseDouble(extras.getString(getString(R.string.key_latitude)));
            longitude = Double.parseDouble(extras.getString(getString(R.string.key_longitude)));

        }
        new DialogHelper(MapsActivity.this);

    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;

        // The map callback arrives after onCreate, so the coordinates are already parsed; without
        // extras they stay null and unboxing them here throws.
        LatLng gym = new LatLng(latitude, longitude);
        map.addMarker(new MarkerOptions().position(gym).title(gymName));
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(gym ,17));
    }
}
