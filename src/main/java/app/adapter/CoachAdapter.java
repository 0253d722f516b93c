/*
 * Shows a list of coaches, each row with a profile picture and the coach's full name. The picture
 * is loaded from a URL built from the coach's id. The adapter holds the caller's list as is, so
 * row count and content follow that list. Rows are inflated from the coaches_list layout and
 * filled in onBindViewHolder.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.DialogHelper;

import model.CoachItem;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import sfit.ir.bodybuilding_coach.R;

public class CoachAdapter extends RecyclerView.Adapter<CoachAdapter.CoachViewHolder> {
	/**
	 * The caller's list itself, not a copy; changes to it appear only once the adapter is
	 * notified.
	 */
	private final List<CoachItem> coaches;
	private final Context context;

	public CoachAdapter(Context context, ArrayList<CoachItem> arrayList) {
		this.coaches = arrayList;
		this.context = context;

		// The cast requires the context to be an Activity, or construction throws
		// ClassCastException.
		new DialogHelper((Activity) context);
	}

	@Override
	public int getItemCount() {
		return coaches.size();
	}

	@Override
	public void onBindViewHolder(@NonNull CoachViewHolder holder, int position) {
		CoachItem coach = coaches.get(position);
		// The URL is the image_server_url string, a fixed path and the coach id with .png; for
		// example, id 7 gives <base>/bodybuilding/coach/images/coachesImagesProfile/7.png.
		holder.image.setImageURI(Uri.parse(context.getString(R.string.image_server_url) + "/bodybuilding/coach/images/coachesImagesProfile/" + coach.getId() + ".png"));
		holder.name.setText(coach.getFullName());
	}

	@NonNull
	@Override
	public CoachViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater
				.from(parent.getContext())
				.inflate(R.layout.coaches_list, parent, false);
		return new CoachViewHolder(view);
	}

	static class CoachViewHolder extends RecyclerView.ViewHolder {
		TextView name;
		SimpleDraweeView image;

		CoachViewHolder(@NonNull View view) {
			super(view);
			name = itemView.findViewById(R.id.txtFullName);
			image = itemView.findViewById(R.id.imgProfile);
			LinearLayout linearLayout = itemView.findViewById(R.id.lyt_parent);
			ImageView medal = itemView.findViewById(R.id.img_medal);
		}
	}
}
