// Stand-in for Google Maps (play-services-maps needs the Play services app, which can't be had): called members only.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
