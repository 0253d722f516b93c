// Stand-in for PhotoDraweeView (not served): only the members this app calls; zooming is not rebuilt.
package me.relex.photodraweeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.facebook.drawee.view.SimpleDraweeView;

/** A Fresco SimpleDraweeView that reports taps; images load as in any drawee view. */
public class PhotoDraweeView extends SimpleDraweeView {

    private float lastX;
    private float lastY;

    public PhotoDraweeView(Context context) {
        super(context);
    }

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Takes the image size; without zoom there is nothing to rescale. */
    public void update(int imageInfoWidth, int imageInfoHeight) {
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        setOnClickListener(listener == null ? null : v -> listener.onPhotoTap(v,
                getWidth() > 0 ? lastX / getWidth() : 0f, getHeight() > 0 ? lastY / getHeight() : 0f));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        lastX = event.getX();
        lastY = event.getY();
        return super.onTouchEvent(event);
    }
}
