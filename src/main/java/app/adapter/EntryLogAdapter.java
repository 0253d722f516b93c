/*
 * Lists gym entry records with date, entry and exit times and an athlete or gym name, and lets a
 * search narrow them by date. It holds two lists: the caller's full list and the shown list, which
 * starts as the same object. The filter's background step builds a new shown list from
 * case-insensitive substring matches on the date. publishResults then swaps that list in and
 * redraws. Every bind and count reads the shown list, so positions always refer to it.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import model.EntryLogItem;

import java.util.ArrayList;
import java.util.List;

import sfit.ir.bodybuilding_coach.R;

public class EntryLogAdapter extends RecyclerView.Adapter<EntryLogAdapter.EntryViewHolder> implements Filterable {

	public static class EntryViewHolder extends RecyclerView.ViewHolder {
		/**
		 * Looked up once per inflated row; of the extra label views, only extra3 gets its text set
		 * in this adapter.
		 */
		public TextView date, entryTime, exitTime, userName;
		public TextView extra1, extra2, extra3;

		public EntryViewHolder(View itemView) {
			super(itemView);
			date = itemView.findViewById(R.id.txt_entry_date);
			entryTime = itemView.findViewById(R.id.txt_entry_clock);
			exitTime = itemView.findViewById(R.id.txt_exit_clock);
			userName = itemView.findViewById(R.id.txt_user_name);
			extra1 = itemView.findViewById(R.id.txt1);
			extra2 = itemView.findViewById(R.id.txt2);
			extra3 = itemView.findViewById(R.id.txt3);
		}
	}

	private final Context context;
	private final List<EntryLogItem> allEntries;
	/**
	 * Replaced whole by publishResults and never edited in place; it is allEntries itself after an
	 * empty query.
	 */
	private List<EntryLogItem> filteredEntries;

	public EntryLogAdapter(Context context, ArrayList<EntryLogItem> entries) {
		this.context = context;
		this.allEntries = entries;
		this.filteredEntries = entries;
	}

	@Override
	public void onBindViewHolder(@NonNull EntryViewHolder holder, int position) {
		EntryLogItem entry = filteredEntries.get(position);

		// The font is loaded from the app's assets on each bind and applied to all seven text
		// views of the row.
		Typeface typeface = Typeface.createFromAsset(
				context.getAssets(),
				"IRANSansMobile.ttf"

		);

		holder.date.setTypeface(typeface);
		holder.entryTime.setTypeface(typeface);
		holder.exitTime.setTypeface(typeface);
		holder.userName.setTypeface(typeface);
		holder.extra1.setTypeface(typeface);
		holder.extra2.setTypeface(typeface);
		holder.extra3.setTypeface(typeface);

		holder.date.setText(entry.getDate());
		holder.entryTime.setText(entry.getEntryTime());

		// Compares with the four-letter text "null", not with a null reference; any other text is
		// shown unchanged.
		if (entry.getExitTime().equals("null")) {
			holder.exitTime.setText("ثبت نشده"); // exit not recorded yet
		}
		else holder.exitTime.setText(entry.getExitTime());


		// without a user name the row shows the gym instead
		if (entry.getUserName() == null) {
			holder.extra3.setText("باشگاه: ");
			holder.userName.setText(entry.getGymName());
		}
		else {
			holder.extra3.setText("ورزشکار: ");
			holder.userName.setText(entry.getUserName());
		}
	}

	@NonNull
	@Override
	public EntryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater
				.from(parent.getContext())
				.inflate(R.layout.gym_management_list, parent, false);

		return new EntryViewHolder(view);
	}

	@Override
	public int getItemCount() {
		return filteredEntries.size();
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence charSequence) {
				// Runs on the Filter's background thread and only reads allEntries; an empty query
				// returns allEntries itself, not a copy.
				String query = charSequence.toString();
				List<EntryLogItem> result;

				if (query.isEmpty()) {
					result = allEntries;
				}
				else {
					List<EntryLogItem> filteredList = new ArrayList<>();
					for (EntryLogItem item : allEntries) {
						// Both sides are lower-cased, so case is ignored; for example, query "03"
						// keeps every entry whose date text contains 03 anywhere.
						if (item.getDate().toLowerCase().contains(query.toLowerCase())) {
							filteredList.add(item);
						}
					}
					result = filteredList;
				}

				FilterResults filteredResults = new FilterResults();
				filteredResults.values = result;

				return filteredResults;
			}

			@Override
			protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
				// Runs on the UI thread, so the shown list and the redraw change together.
				filteredEntries = (ArrayList<EntryLogItem>) filterResults.values;
				notifyDataSetChanged();
			}
		};
	}
}
