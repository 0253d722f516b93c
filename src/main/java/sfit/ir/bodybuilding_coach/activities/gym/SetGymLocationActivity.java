/*
 * Lets a coach pick the gym's position on a map and send it to a server. onCreate loads the last
 * saved coordinates from shared preferences and requests the map. onMapReady centres the map on
 * those coordinates. If fine-location permission is granted, it also makes a long-press place one
 * marker and record selectedLatitude/selectedLongitude, and makes a marker tap open a confirmation
 * dialog. Confirming posts the coach id and the selection, and a "successful" reply writes the
 * coordinates back under the same preference keys, so the next launch opens there. Location
 * updates start in onMapReady and stop in onDestroy.
 */
package sfit.ir.bodybuilding_coach.activities.gym;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.chat.DialogHelper;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import sfit.ir.bodybuilding_coach.R;
import sfit.ir.bodybuilding_coach.activities.MainActivity;

public class SetGymLocationActivity extends AppCompatActivity implements OnMapReadyCallback,
        LocationListener {

    /**
     * Static, so the values outlive a single instance. onCreate fills them from preferences, and
     * onMapReady uses them for the starting camera position.
     */
    private static float defaultLatitude;
    private static float defaultLongitude;
    /**
     * Reassigned from preferences.edit() on each successful submit; this class writes it but never
     * reads it back.
     */
    public static SharedPreferences.Editor locationEditor;
    private String logTag = SetGymLocationActivity.class.getSimpleName();
    private LocationManager locationManager;

    private SharedPreferences preferences;
    private DialogHelper messageHelper;
    FloatingActionButton currentLocationButton;
    /**
     * The coordinates that submitGymLocation posts. Only a long-press or moveToLastKnownLocation
     * sets them; before either runs they hold the double default 0.0.
     */
    private double selectedLatitude, selectedLongitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_gym_location);

        messageHelper = new DialogHelper(this);

        // If the layout has no fragment with this id, getMapAsync is never called, so onMapReady
        // never runs and no map listeners or location updates are registered.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }

        setupToolbar();
        currentLocationButton = findViewById(R.id.btn_current_location);
        // Shared by onMapReady, moveToLastKnownLocation and onDestroy.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        preferences = getSharedPreferences(getString(R.string.shared_preference), Context.MODE_PRIVATE);
        // A value saved by a successful submit is read back here; otherwise the literal defaults
        // apply. Because the values are stored as floats, at latitudes between 32 and 64 a saved
        // value keeps steps of only about 0.000004 degrees.
        defaultLatitude = preferences.getFloat(getString(R.string.key_latitude), (float) 35.689194);
        defaultLongitude = preferences.getFloat(getString(R.string.key_longitude), (float) 51.388676);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Fixes requested in onMapReady arrive here but are only logged; they never move the
        // camera or change the selection.
        Log.i(logTag, "Latitude: " + location.getLatitude() + "\n Longitude: " + location.getLongitude());
    }

    /**
     * Required by the LocationListener interface; nothing is done with status changes.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {
        Log.i(logTag, "onProviderEnabled : " + provider);
    }

    @Override
    public void onProviderDisabled(String provider) {
        // Called for whichever provider is turned off, including the network provider that
        // onMapReady subscribes to, so the GPS prompt can appear for either.
        showGpsDisabledDialog();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home id is the toolbar's back arrow enabled in setupToolbar, and it closes the
        // screen. Any other item only shows its title in a toast.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        } else {
            messageHelper.showToast(String.valueOf(item.getTitle()), Toast.LENGTH_LONG);
        }
        return super.onOptionsItemSelected(item);
    }

    // To show Alert Dialog when GPS is not active
    private void showGpsDisabledDialog() {
        // Not cancelable, so the dialog closes only through a button. The positive button opens
        // the system location settings, and the negative one just dismisses.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("برای تعیین موقعیت مکانی کنونی خود، باید gps گوشی را روشن کنید.")
                .setCancelable(false)
                .setPositiveButton("باشه", new DialogInterface.OnClickListener() {
                    public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        SetGymLocationActivity.this.startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("نه", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Opened by a marker tap, so a tap alone never submits. Only the positive button calls
     * submitGymLocation, and setCancelable(false) means back cannot dismiss it without a choice.
     */
    private void showSaveLocationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("آیا از تعیین موقعیت باشگاه خود مطمئن هستید؟")
                .setCancelable(false)
                .setPositiveButton("بله", new DialogInterface.OnClickListener() {
                    public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        submitGymLocation();
                    }
                })
                .setNegativeButton("خیر", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Returns silently without permission. It requires the GPS provider to be enabled but takes
     * the last fix from the network provider, and when that fix is null nothing changes. Otherwise
     * it adds a marker without clearing earlier ones and makes that point the selection.
     */
    private void moveToLastKnownLocation(GoogleMap googleMap) {
        // Check (again) for location permissions
        int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (locationManager == null || !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showGpsDisabledDialog();
        } else {
            Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location != null) {
                // Show current location
                Log.d(logTag, "Latitude : " + location.getLatitude() + "Longitude : " + location.getLongitude());
                LatLng currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                googleMap.addMarker(new MarkerOptions().position(currentLatLng).title("current position"));

                // Zoom 14 is close to street level, compared with the country-wide zoom 6 used at
                // start-up.
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 14));

                selectedLatitude = currentLatLng.latitude;
                selectedLongitude = currentLatLng.longitude;
            }
        }
    }


    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_chevron_right);
        // Must come before getSupportActionBar, which returns the action bar installed here; the
        // title and up arrow calls below depend on it.
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle("تعیین موقعیت باشگاه از روی نقشه");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void submitGymLocation() {
        // Sends a form-encoded POST with MainActivity.coachId and the current selection as
        // strings, e.g. "35.7" and "51.4", under the preference key names from resources.
        AndroidNetworking.post(getString(R.string.set_gym_location_url))
                .addBodyParameter(getString(R.string.key_coach_id), MainActivity.coachId)
                .addBodyParameter(getString(R.string.key_latitude), String.valueOf(selectedLatitude))
                .addBodyParameter(getString(R.string.key_longitude), String.valueOf(selectedLongitude))
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // The reply body is matched exactly. Only "successful" persists the
                        // coordinates, and any unrecognised text is shown to the user as-is.
                        switch (response) {
                            case "successful":
                                messageHelper.showToast("باشگاه شما با موفقیت روی نقشه ثبت شد.", Toast.LENGTH_LONG);
                                // Saving locally only after the server accepts keeps the stored
                                // default in step with the server, so the next onCreate centres
                                // the map on the saved gym.
                                locationEditor = preferences.edit();
                                locationEditor.putFloat(getString(R.string.key_latitude), (float) selectedLatitude);
                                locationEditor.putFloat(getString(R.string.key_longitude), (float) selectedLongitude);
                                locationEditor.apply();
                                break;
                            case "error":
                                messageHelper.showToast("مشکلی پیش آمده. دوباره امتحان کنید.", Toast.LENGTH_LONG);
                                break;
                            case "gym_not_found":
                                messageHelper.showToast("ابتدا باشگاه خود را در سیستم ثبت کرده و سپس نسبت به تعیین موقعیت مکانی باشگاه خود اقدام نمایید.", Toast.LENGTH_LONG);
                                break;
                            default:
                                messageHelper.showToast(response, Toast.LENGTH_LONG);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Any ANError lands here, whether it is a connection failure or an error
                        // status from the server, and each one gets the same no-connection
                        // snackbar.
                        showRetrySnackbar();
                    }
                });
    }

    /**
     * The retry calls submitGymLocation again, which reads the selection when the button is
     * tapped. A long-press made after the failure therefore changes what is resent.
     */
    private void showRetrySnackbar() {
        Snackbar.make(this.findViewById(android.R.id.content), getString(R.string.no_internet_connection),
                Snackbar.LENGTH_LONG).setAction(getString(R.string.retry), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitGymLocation();
            }
        }).show();
    }

    /*
     * Override Methods
     */
    @Override
    public void onMapReady(final GoogleMap googleMap) {
        // Runs before the permission check, so the map is centred on the saved or default point
        // even when permission is missing.
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(defaultLatitude, defaultLongitude), 6));
        int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        // Without permission nothing below is set up: long-press selection, the marker dialog,
        // location updates and the button listener are all skipped.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // The my-location layer needs the fine-location permission, which is why this call comes
        // after the check.
        googleMap.setMyLocationEnabled(true);

        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                Log.d(logTag, "Map clicked [" + latLng.latitude + " / " + latLng.longitude + "]");
            }
        });

        googleMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                // Clearing first leaves exactly one marker, the new one, and also removes any
                // marker added by moveToLastKnownLocation.
                googleMap.clear();
                googleMap.addMarker(new MarkerOptions().position(latLng).title("باشگاه شما"));

                selectedLatitude = latLng.latitude;
                selectedLongitude = latLng.longitude;
            }
        });

        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                showSaveLocationDialog();
                // Returning false lets the map's default marker behaviour, such as the info window
                // and camera move, happen alongside the dialog.
                return false;
            }
        });

        // Listen for network location updates
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 10f, this);

        currentLocationButton.setVisibility(View.GONE);
        // The listener captures the final googleMap parameter, which is how
        // moveToLastKnownLocation gets a map reference; no field holds one.
        currentLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToLastKnownLocation(googleMap);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops the updates requested in onMapReady, so the finished screen is no longer a listener.
        locationManager.removeUpdates(this);
        super.onDestroy();
    }
}
