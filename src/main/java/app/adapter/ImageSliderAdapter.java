package app.adapter;

import android.app.Activity;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

import me.relex.photodraweeview.PhotoDraweeView;

import sfit.ir.bodybuilding_coach.R;
import sfit.ir.bodybuilding_coach.control.AppController;
import v3.h_2;
import v9.b_2;

/**
 * Pager adapter that shows one zoomable image per URL; the page count always follows the current
 * list, so setImageUrls must be used to swap lists so the pager is told of the change.
 */
public class ImageSliderAdapter extends PagerAdapter {
    private Activity activity;
    private OnImageClickListener imageClickListener;
    private List<String> imageUrls;

    public interface OnImageClickListener {
        void onImageClick(View v, String galleryId);
    }

    public ImageSliderAdapter(Activity activity, List<String> imageUrls) {
        this.activity = activity;
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the inflated page view itself as the key object, so identity
        // comparison is enough here.
        return view == o;
    }


    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Throws if position is outside the list; the pager only asks for positions below
        // getCount.
        final String imageUrl = imageUrls.get(position);

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_image_slider, container, false);

        final PhotoDraweeView photoView =  view.findViewById(R.id.img_picture);
        photoView.setImageURI(Uri.parse(imageUrl));

        // The controller is built from the view's existing controller so a recycled page reuses it
        // instead of starting a second load.
        m2.e_2 ir = m2.c_2.g();
        ir.b(Uri.parse(imageUrls.get(position)));
        ir.c(photoView.getController());
        ir.A(new r2.c_2<h_2>() {
            @Override
            public void d(String id, h_2 imageInfo, Animatable anim) {
                super.d(id, imageInfo, anim);
                // A failed or empty load delivers no image info; returning keeps the zoom view at
                // its previous size.
                if (imageInfo == null) {
                    return;
                }

                // Tells the zoom view the real bitmap size so scaling and panning use the image's
                // own proportions.
                photoView.update(imageInfo.getWidth(), imageInfo.getHeight());
            }
        });

        photoView.setController(ir.a());
        u2.j_2 dhb = new u2.j_2();
        dhb.e(AppController.instance.getResources().getColor(R.color.colorAccent));
        dhb.d(AppController.instance.getResources().getColor(R.color.colorPrimary));
        dhb.f(AppController.instance.getResources().getDimensionPixelSize(R.dimen.drawee_hierarchy_progress_radius));
        photoView.getHierarchy().H(dhb);
        photoView.getHierarchy().D(R.drawable.img_loading, u2.r_2.b_2.f);
        photoView.getHierarchy().y(R.drawable.img_no_image, u2.r_2.b_2.f);

        photoView.setOnPhotoTapListener(new b_2() {
            @Override
            public void a(View view, float x, float y) {
                if (imageClickListener != null) {
                    // The listener receives the page position as text, not an identifier read from
                    // the URL.
                    imageClickListener.onImageClick(view, String.valueOf(position));
                }
            }
        });

        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast assumes the item layout's root is a RelativeLayout; a different root type in
        // that layout throws here.
        container.removeView((RelativeLayout) object);
    }

    public void setOnImageClickListener(OnImageClickListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }

    public void setImageUrls(List<String> urls) {
        this.imageUrls = urls;
        notifyDataSetChanged();
    }
}
