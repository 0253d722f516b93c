/*
 * Pager adapter that shows one image per path string, loading each into a drawee view with a
 * progress bar, a loading placeholder and a failure image. Each page's root view is its own key,
 * which is why isViewFromObject compares by identity and destroyItem removes the key as a view. An
 * optional click listener, settable at any time, gets the page position when a page is tapped, and
 * setPicturePaths swaps the whole list.
 */
package app.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;

import app.chat.DialogHelper;

import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

import sfit.ir.bodybuilding_coach.R;
import sfit.ir.bodybuilding_coach.control.AppController;

public class PictureSliderAdapter extends PagerAdapter  {

    private AppCompatActivity activity;
    private PictureClickListener clickListener;
    private ArrayList<String> picturePaths;

    public PictureSliderAdapter(AppCompatActivity act, ArrayList<String> imgs) {
        activity = act;
        picturePaths = imgs;
    }

    @Override
    public int getCount() {
        // The count follows whichever list is current, so a list from setPicturePaths changes it
        // once the pager is notified.
        return picturePaths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // The inflater comes from the activity, so the page layout is inflated with the activity's
        // theme.
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        View pictureLayout = inflater.inflate(R.layout.item_picture_slider, container, false);

        DialogHelper uiHelper = new DialogHelper(activity);

        SimpleDraweeView pictureView = (SimpleDraweeView) pictureLayout.findViewById(R.id.img_picture);
        RelativeLayout parentLayout = (RelativeLayout) pictureLayout.findViewById(R.id.lyt_parent);

        // The path string is parsed as-is and the drawee view loads from that URI.
        pictureView.setImageURI(Uri.parse(picturePaths.get(position)));

        ProgressBarDrawable progressDrawable = new ProgressBarDrawable();
        // Progress colours and radius come from the application resources through
        // AppController.instance, not from the activity.
        progressDrawable.setColor(AppController.instance.getResources().getColor(R.color.colorAccent));
        progressDrawable.setBackgroundColor(AppController.instance.getResources().getColor(R.color.colorPrimary));
        progressDrawable.setRadius(AppController.instance.getResources().getDimensionPixelSize(R.dimen.drawee_hierarchy_progress_radius));
        pictureView.getHierarchy().setProgressBarImage(progressDrawable);

        // The placeholder shows until the image arrives and the failure image if loading fails,
        // both scaled FIT_END.
        pictureView.getHierarchy().setPlaceholderImage(R.drawable.img_loading, ScalingUtils.ScaleType.FIT_END);
        pictureView.getHierarchy().setFailureImage(R.drawable.img_no_image, ScalingUtils.ScaleType.FIT_END);

        parentLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener field is read at tap time, so a listener set after pages exist
                // still gets taps; with none set, taps do nothing.
                if (clickListener != null) {
                    // The position is reported as a string, not the image path.
                    clickListener.onPictureClick(v, String.valueOf(position));
                }
            }
        });

        // The page must be added to the container here; the pager only receives the returned key.
        container.addView(pictureLayout);

        return pictureLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key is cast to RelativeLayout, so the root of item_picture_slider has to be one or
        // this throws ClassCastException.
        container.removeView((RelativeLayout) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages are rebuilt on every change, so new paths replace the images already shown.
        return POSITION_NONE;
    }

    public void setPicturePaths(ArrayList<String> picturePaths) {
        this.picturePaths = picturePaths;
        // ViewPager rebuilds pages already instantiated because getItemPosition says so.
        notifyDataSetChanged();
    }

    public void setOnPictureClickListener(PictureClickListener listener) {
        clickListener = listener;
    }

    public interface PictureClickListener {
        void onPictureClick(View v, String position);
    }
}
