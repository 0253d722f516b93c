// Stand-in for Google Maps (play-services-maps needs the Play services app, which can't be had): called members only.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/**
 * The map's view: a plain surface (no tiles) in Web Mercator around the camera target, with each
 * marker shown as a label at its point. A tap on the surface is a map click, a long press a map
 * long click (at the touched point), and a tap on a label a marker click.
 */
final class MapSurface extends FrameLayout {

    final GoogleMap map = new GoogleMap(this);
    private final GestureDetector gestures;

    MapSurface(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(170, 211, 223));
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (map.mapClickListener != null) map.mapClickListener.onMapClick(toLatLng(e.getX(), e.getY()));
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (map.mapLongClickListener != null) map.mapLongClickListener.onMapLongClick(toLatLng(e.getX(), e.getY()));
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event);
    }

    /** Pixels per 360 degrees of longitude at the camera's zoom. */
    private double worldSize() {
        return 256 * Math.pow(2, map.camera.zoom) * getResources().getDisplayMetrics().density;
    }

    private static double mercator(double latitude) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
    }

    LatLng toLatLng(float x, float y) {
        LatLng center = map.camera.target;
        double longitude = center.longitude + (x - getWidth() / 2.0) / worldSize() * 360;
        double m = mercator(center.latitude) - (y - getHeight() / 2.0) / worldSize() * 2 * Math.PI;
        return new LatLng(Math.toDegrees(2 * Math.atan(Math.exp(m)) - Math.PI / 2), longitude);
    }

    /** Draws the markers again: one label per marker, centred on its point. */
    void update() {
        removeAllViews();
        for (Marker marker : map.markers) {
            TextView label = new TextView(getContext());
            label.setText(marker.getTitle());
            label.setBackgroundColor(Color.WHITE);
            label.setOnClickListener(v -> {
                if (map.markerClickListener != null) map.markerClickListener.onMarkerClick(marker);
            });
            addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        LatLng center = map.camera.target;
        for (int i = 0; i < getChildCount(); i++) {
            LatLng point = map.markers.get(i).getPosition();
            double x = getWidth() / 2.0 + (point.longitude - center.longitude) / 360 * worldSize();
            double y = getHeight() / 2.0 - (mercator(point.latitude) - mercator(center.latitude)) / (2 * Math.PI) * worldSize();
            TextView label = (TextView) getChildAt(i);
            label.layout((int) x - label.getMeasuredWidth() / 2, (int) y - label.getMeasuredHeight() / 2,
                    (int) x + label.getMeasuredWidth() / 2, (int) y + label.getMeasuredHeight() / 2);
        }
    }
}
