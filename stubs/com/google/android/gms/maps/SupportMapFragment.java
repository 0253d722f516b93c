// Stand-in for Google Maps (play-services-maps needs the Play services app, which can't be had): called members only.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/** Shows a MapSurface; getMapAsync hands its map over later on the main looper, as the real one does. */
public class SupportMapFragment extends Fragment {

    private MapSurface surface;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        surface = new MapSurface(inflater.getContext());
        return surface;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (surface != null) callback.onMapReady(surface.map);
        });
    }
}
