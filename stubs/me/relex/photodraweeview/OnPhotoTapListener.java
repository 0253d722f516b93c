// Stand-in for PhotoDraweeView (not served): only the members this app calls.
package me.relex.photodraweeview;

import android.view.View;

public interface OnPhotoTapListener {
    /** x and y are the tap position as fractions (0..1) of the view's width and height. */
    void onPhotoTap(View view, float x, float y);
}
