/*
 * Binds posts to RecyclerView rows showing a title, a description and an image loaded from the
 * post's image URL. Each bind also sets the image's progress bar, placeholder and failure image,
 * so a recycled row gets the same loading setup every time.
 */
package app.adapter;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import model.Post;

import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import sfit.ir.bodybuilding_coach.R;
import sfit.ir.bodybuilding_coach.control.AppController;

public class PostListAdapter extends RecyclerView.Adapter<PostListAdapter.PostViewHolder> {

    private Context context;
    /**
     * Held by reference; the adapter itself never changes it.
     */
    private List<Post> posts;

    public PostListAdapter(Context context, ArrayList<Post> posts) {
        this.context = context;
        this.posts = posts;
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    @Override
    public void onBindViewHolder(PostListAdapter.PostViewHolder holder, int position) {

        Post post = posts.get(position);

        holder.titleText.setText(post.getTitle());
        holder.descriptionText.setText(post.getDescription());
        // The URL string is parsed as-is and the drawee view starts loading that URI.
        holder.imageView.setImageURI(Uri.parse(post.getImageUrl()));

        // Logs the image URL at info level on every bind.
        Log.i("adapter", "uri : " + post.getImageUrl());

        ProgressBarDrawable progressBarDrawable = new ProgressBarDrawable();
        // Colours come from the adapter's context while the radius comes from the application
        // resources through AppController.instance.
        progressBarDrawable.setColor(context.getResources().getColor(R.color.colorAccent));
        progressBarDrawable.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
        progressBarDrawable.setRadius(AppController.instance.getResources().getDimensionPixelSize(R.dimen.drawee_hierarchy_progress_radius));
        holder.imageView.getHierarchy().setProgressBarImage(progressBarDrawable);

        // The placeholder shows while loading and the failure image if the URL cannot be loaded,
        // both scaled FIT_END.
        holder.imageView.getHierarchy().setPlaceholderImage(R.drawable.img_loading, ScalingUtils.ScaleType.FIT_END);
        holder.imageView.getHierarchy().setFailureImage(R.drawable.img_no_image, ScalingUtils.ScaleType.FIT_END);
    }

    @Override
    public PostListAdapter.PostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.post_list, parent, false);

        return new PostViewHolder(layout);
    }

    /**
     * Inner class of the adapter; it looks up the row's views once per inflated row so binding
     * does not search the view tree again.
     */
    class PostViewHolder extends RecyclerView.ViewHolder {

        TextView titleText;
        TextView descriptionText;
        SimpleDraweeView imageView;
        View rootLayout;

        PostViewHolder(View view) {
            super(view);
            titleText = itemView.findViewById(R.id.txt_post_title);
            descriptionText = itemView.findViewById(R.id.txt_post_description);
            imageView = itemView.findViewById(R.id.img_post_image);
            rootLayout = view.findViewById(R.id.lyt_parent);
        }
    }
}
