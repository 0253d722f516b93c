/*
 * Pages through a list of image URLs in a ViewPager, with one zoomable photo view per page.
 * instantiateItem inflates each page and loads its image through a Fresco controller, whose
 * listener resizes the zoom view to the decoded image. It sets progress, placeholder and failure
 * drawables, adds the page to the container and returns it as the page key; destroyItem removes
 * the page again. A tap on a photo reports the page index, as a string, to an optional listener.
 * setImageUrls replaces the list and asks the pager to refresh.
 */
package app.adapter;

import android.app.Activity;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.imagepipeline.image.ImageInfo;

import java.util.List;

import me.relex.photodraweeview.OnPhotoTapListener;
import me.relex.photodraweeview.PhotoDraweeView;

import sfit.ir.bodybuilding_coach.R;
import sfit.ir.bodybuilding_coach.control.AppController;

public class ImageSliderAdapter extends PagerAdapter {
    private Activity activity;
    private OnImageClickListener imageClickListener;
    private List<String> imageUrls;

    public interface OnImageClickListener {
        void onImageClick(View v, String position);
    }

    public ImageSliderAdapter(Activity activity, List<String> imageUrls) {
        this.activity = activity;
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    /**
     * instantiateItem returns the page view itself as the key, so an identity check matches a view
     * to its page.
     */
    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }


    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final String imageUrl = imageUrls.get(position);

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_image_slider, container, false);

        final PhotoDraweeView photoView =  view.findViewById(R.id.img_picture);
        photoView.setImageURI(Uri.parse(imageUrl));

        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
        controllerBuilder.setUri(Uri.parse(imageUrls.get(position)));
        // Passing the current controller, which setImageURI just created, as the old one lets
        // Fresco reuse it rather than build another.
        controllerBuilder.setOldController(photoView.getController());
        controllerBuilder.setControllerListener(new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                super.onFinalImageSet(id, imageInfo, anim);
                // A null ImageInfo gives no size to apply, so the zoom bounds are left unchanged.
                if (imageInfo == null) {
                    return;
                }

                // Gives the zoom view the decoded image's pixel width and height, so scaling and
                // panning fit the real image.
                photoView.update(imageInfo.getWidth(), imageInfo.getHeight());
            }
        });

        photoView.setController(controllerBuilder.build());
        ProgressBarDrawable progressBarDrawable = new ProgressBarDrawable();
        // The colours and radius are read from the application-wide AppController instance's
        // resources rather than from activity.
        progressBarDrawable.setColor(AppController.instance.getResources().getColor(R.color.colorAccent));
        progressBarDrawable.setBackgroundColor(AppController.instance.getResources().getColor(R.color.colorPrimary));
        progressBarDrawable.setRadius(AppController.instance.getResources().getDimensionPixelSize(R.dimen.drawee_hierarchy_progress_radius));
        photoView.getHierarchy().setProgressBarImage(progressBarDrawable);
        photoView.getHierarchy().setPlaceholderImage(R.drawable.img_loading, ScalingUtils.ScaleType.FIT_END);
        photoView.getHierarchy().setFailureImage(R.drawable.img_no_image, ScalingUtils.ScaleType.FIT_END);

        photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                if (imageClickListener != null) {
                    // position is the page index captured when the page was created, so the third
                    // page reports "2".
                    imageClickListener.onImageClick(view, String.valueOf(position));
                }
            }
        });

        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the root view of item_image_slider to be a RelativeLayout; any other
        // root type throws ClassCastException.
        container.removeView((RelativeLayout) object);
    }

    public void setOnImageClickListener(OnImageClickListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }

    public void setImageUrls(List<String> urls) {
        // getCount reads the new list from now on; the list is stored, not copied.
        this.imageUrls = urls;
        notifyDataSetChanged();
    }
}
