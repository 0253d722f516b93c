/*
 * Shows a searchable list of gyms with picture and name, and reports a tapped gym to the
 * OnGymSelectedListener given at construction. The full list and the shown list start as the same
 * object. Filtering by name swaps in a new shown list, and both binding and the click handler
 * index that shown list. The per-row more button is hidden on every row.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;

import model.GymItem;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import sfit.ir.bodybuilding_coach.R;

public class GymAdapter
		extends RecyclerView.Adapter<GymAdapter.GymViewHolder>
		implements Filterable {
    /**
     * Callback for a row tap; it receives the item taken from the shown list.
     */
    public interface OnGymSelectedListener {
		void onGymSelected(GymItem item);
	}

	private final ArrayList<GymItem> gyms;
	private List<GymItem> filteredGyms;

	private final OnGymSelectedListener listener;

	private final Context context;


	public GymAdapter(ArrayList<GymItem> gyms, OnGymSelectedListener listener, Context context) {
		this.gyms = gyms;
		// The same object as gyms until a non-empty query publishes a new list.
		this.filteredGyms = gyms;
		this.listener = listener;
		this.context = context;
	}

	@Override
	public void onBindViewHolder(@NonNull GymViewHolder holder, int position) {
		GymItem gym = filteredGyms.get(position);

		// The image URL is used exactly as the item holds it, and the SimpleDraweeView loads it.
		holder.image.setImageURI(
				Uri.parse(gym.getImageUrl())
		);

		holder.name.setText(gym.getName());

		Typeface typeface = Typeface.createFromAsset(
				context.getAssets(),
				"IRANSansMobile.ttf"
		);

		holder.name.setTypeface(typeface);
	}

	@NonNull
	@Override
	public GymViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater
				.from(parent.getContext())
				.inflate(R.layout.gym_list, parent, false);

		return new GymViewHolder(view);
	}

	@Override
	public int getItemCount() {
		return filteredGyms.size();
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence charSequence) {
				String query = charSequence.toString();
				List<GymItem> result;

				// An empty query restores the full list object itself, not a copy.
				if (query.isEmpty()) {
					result = gyms;
				}
				else {
					List<GymItem> filteredList = new ArrayList<>();
					for (GymItem item : gyms) {
						// Case-insensitive substring match on the name: query "iron" keeps "Iron
						// House" and "Big Iron" but not "Steel Gym".
						if (item.getName().toLowerCase().contains(query.toLowerCase())) {
							filteredList.add(item);
						}
					}
					result = filteredList;
				}

				FilterResults filterResults = new FilterResults();
				filterResults.values = result;

				return filterResults;
			}

			@Override
			protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
				// The shown list changes only here, on the UI thread, right before the notify.
				filteredGyms = (ArrayList<GymItem>) filterResults.values;
				notifyDataSetChanged();
			}
		};
	}

	/**
	 * Not static, so the click handler can reach the adapter's listener and shown list.
	 */
	class GymViewHolder extends RecyclerView.ViewHolder {
		TextView name;
		SimpleDraweeView image;

		AppCompatImageButton moreButton;

		GymViewHolder(@NonNull View itemView) {
			super(itemView);

			name = itemView.findViewById(R.id.txt_gym_name);
			image = itemView.findViewById(R.id.img_gym);

			moreButton = itemView.findViewById(R.id.btn_more);
			// This list only selects gyms, so the row's menu button is taken out of the layout.
			moreButton.setVisibility(View.GONE);

			itemView.setOnClickListener(this::onItemClick);
		}

		private void onItemClick(View v) {
			// The position is read at click time and indexes filteredGyms, so the reported gym
			// matches the visible row after filtering; a tap before the new rows are laid out does
			// nothing.
			if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
			listener.onGymSelected(filteredGyms.get(getAdapterPosition()));
		}
	}
}
