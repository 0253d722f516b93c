/*
 * Shows a gym's tuition plans as rows of name, price and duration fields, and lets each row be
 * edited, saved to the server or deleted through a popup menu. The full list and the shown list
 * start as the same object; filtering by name replaces the shown list, while a confirmed delete
 * removes the item from both. Saving and deleting send AndroidNetworking requests and only change
 * items in their callbacks once the server answers "successful". Row taps go to an optional
 * OnTuitionClickListener. The menu button's visibility comes from a static field that each holder
 * reads when it is created.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.DialogHelper;

import model.TuitionItem;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.util.ArrayList;
import java.util.List;

import sfit.ir.bodybuilding_coach.R;

public class TuitionPriceAdapter extends RecyclerView.Adapter<TuitionPriceAdapter.TuitionViewHolder> implements Filterable {

	static class TuitionViewHolder extends RecyclerView.ViewHolder {
		/**
		 * The menu's edit action enables name and price and submit disables them again; the menu
		 * never touches duration.
		 */
		AppCompatEditText nameInput, priceInput, durationInput;

		AppCompatImageButton moreButton;

		FrameLayout container;
		ProgressBar progressBar;

		TuitionViewHolder(View itemView) {
			super(itemView);
			container = itemView.findViewById(R.id.lyt_parent);

			nameInput = itemView.findViewById(R.id.edt_tuition_name);
			priceInput = itemView.findViewById(R.id.edt_price);
			durationInput = itemView.findViewById(R.id.edt_duration_time);

			moreButton = itemView.findViewById(R.id.btn_more);

			progressBar = itemView.findViewById(R.id.progress_bar);

			// Reads the static field when the holder is created, so the value from the most
			// recently constructed adapter decides the button for every holder created afterwards.
			if (moreButtonVisibility == View.GONE) {
				moreButton.setVisibility(View.GONE);
			}
		}
	}

	private final Context context;
	private final List<TuitionItem> allTuitions;
	private List<TuitionItem> filteredTuitions;

	private DialogHelper messageHelper;
	// visibility passed by the creator; View.GONE hides the menu button on every row
	private static int moreButtonVisibility;

	public TuitionPriceAdapter(Context context, ArrayList<TuitionItem> tuitions, int moreButtonVisibility) {
		this.context = context;
		this.allTuitions = tuitions;
		this.filteredTuitions = tuitions;
		// The cast means the adapter must be built with an Activity as its context.
		messageHelper = new DialogHelper((Activity) context);
		TuitionPriceAdapter.moreButtonVisibility = moreButtonVisibility;
	}


	@Override
	public void onBindViewHolder(@NonNull TuitionViewHolder holder, int position) {
		TuitionItem tuition = filteredTuitions.get(position);

		Typeface typeface = Typeface.createFromAsset(
				context.getAssets(),
				"IRANSansMobile.ttf"
		);

		holder.nameInput.setTypeface(typeface);
		holder.priceInput.setTypeface(typeface);
		holder.durationInput.setTypeface(typeface);

		holder.nameInput.setText(tuition.getName());
		// Shown formatted and with a currency suffix; submitUpdate strips that suffix before
		// sending.
		holder.priceInput.setText(DialogHelper.formatNumber(tuition.getPrice()) + " تومان");

		// Maps the three known duration codes to display labels; any other code sets no text, so
		// the field keeps whatever it showed before.
		switch (tuition.getDurationType()) {
			case "Daily" : holder.durationInput.setText("روزانه"); break;
			case "Monthly" : holder.durationInput.setText("ماهانه"); break;
			case "Insurance" : holder.durationInput.setText("بیمه ورزشی(سالانه)"); break;
		}

		// These lambdas capture this bind's item and read the row's position when used.
		holder.moreButton.setOnClickListener(v -> onMoreClicked(holder, holder.getAdapterPosition(), tuition, v));

		holder.container.setOnClickListener(v -> onItemClicked(tuition, holder.getAdapterPosition(), v));

	}

	/**
	 * The position was read when the button was tapped and is kept for the delete action.
	 */
	private void onMoreClicked(TuitionViewHolder holder, int position, TuitionItem tuitionItem, View v) {
		showItemMenu(v, holder, position, tuitionItem);
	}

	/**
	 * Does nothing until setOnTuitionClickListener has been given a listener.
	 */
	private void onItemClicked(TuitionItem tuition, int position, View v) {
		if (tuitionListener == null) {
			return;
		}

		tuitionListener.onTuitionClick(v, tuition, position);
	}

	private void showItemMenu(View view, TuitionViewHolder holder, int position, TuitionItem item) {
		PopupMenu popupMenu = new PopupMenu(context, view);
		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem menuItem) {
				switch (menuItem.getItemId()) {

					case R.id.action_edit : {
						// Edit only unlocks the two fields; nothing is sent until submit is
						// chosen.
						holder.nameInput.setEnabled(true);
						holder.priceInput.setEnabled(true);
						break;
					}

					case R.id.action_submit : {
						// Sends the current field texts; for example, a price field reading
						// "150,000 تومان" is sent as "150,000" once the suffix is removed.
						submitUpdate(
								holder.progressBar,
								item,
								holder.nameInput.getText().toString(),
								holder.priceInput.getText().toString().replace(" تومان", "")
						);
						// The fields are locked again right away, before the server has answered.
						holder.nameInput.setEnabled(false);
						holder.priceInput.setEnabled(false);
						break;
					}

					case R.id.action_delete : {
						// Sends the delete request; the row goes away only if the server answers
						// successful.
						deleteTuition(position, item.getId());
						break;
					}
				}
				// Returning true marks every menu click as handled.
				return true;
			}
		});
		popupMenu.inflate(R.menu.menu_edit_delete);
		popupMenu.show();
	}

	private void removeItem(int position) {
		// The item leaves the shown list and the full one; with no filter active they are the same
		// object, and the second remove finds nothing.
		allTuitions.remove(filteredTuitions.remove(position));
		notifyItemRemoved(position);
	}

	private void submitUpdate(ProgressBar bar, TuitionItem item, String name, String price) {
		// The row's progress bar stays visible until either callback hides it.
		bar.setVisibility(View.VISIBLE);

		// Posts id, name and price as body fields; the URL and the name and price keys come from
		// string resources.
		AndroidNetworking.post(context.getString(R.string.update_tuition_url))
				.addBodyParameter("id", item.getId())
				.addBodyParameter(context.getString(R.string.key_tuition_name), name)
				.addBodyParameter(context.getString(R.string.key_price), price)
				.build()

				.getAsString(new StringRequestListener() {
					@Override
					public void onError(ANError error) {
						bar.setVisibility(View.GONE);
						messageHelper.showErrorSnackbar();
						messageHelper.logError(error);
					}

					@Override
					public void onResponse(String response) {
						Log.i("tuition", "response: " + response);
						bar.setVisibility(View.GONE);
						switch (response) {
							// On "failed" only a toast is shown and the item is unchanged; any
							// answer other than failed or successful just hides the bar.
							case "failed":
								messageHelper.showToast("متاسفانه مشکلی پیش آمده. بعدا امتحان کنید.", Toast.LENGTH_LONG);
								break;

							case "successful":
								// the row shows the saved name and price when it is bound again
								item.setName(name);
								// Commas are removed from the stored price, so "150,000" is kept
								// as "150000", while the request itself carried the commas.
								item.setPrice(price.replace(",", ""));
								messageHelper.showToast("با موفقیت انجام شد", Toast.LENGTH_LONG);
						}
					}
				});
	}

	public void deleteTuition(int position, String tuitionId) {
		// The id is sent in the query string of a GET request to the delete URL.
		AndroidNetworking.get(context.getString(R.string.delete_tuition_url) + "?id=" + tuitionId)
				.build()
				.getAsString(new StringRequestListener() {
					@Override
					public void onError(ANError error) {
						// A network error is only logged, and the row stays.
						Log.e("myGymAdapter", "Error : " + error.getMessage());
					}

					@Override
					public void onResponse(String response) {
						// Only the exact text successful removes the row and shows a short toast;
						// error is logged and any other answer is ignored.
						if (response.equals("successful")) {
							removeItem(position);
							messageHelper.showToast("پاک شد", Toast.LENGTH_SHORT);
						}

						else if (response.equals("error")) {
							Log.e("myGymAdapter", "response_error : " + response);
						}
					}
				});
	}

	@NonNull
	@Override
	public TuitionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater
				.from(parent.getContext())
				.inflate(R.layout.gym_tuition_price_list, parent, false);

		return new TuitionViewHolder(view);
	}

	@Override
	public void onViewRecycled(@NonNull TuitionViewHolder holder) {
		super.onViewRecycled(holder);
		// Stops any animation still running on the row before the holder is reused.
		holder.itemView.clearAnimation();
	}


	@Override
	public int getItemCount() {
		return filteredTuitions.size();
	}


	public interface OnTuitionClickListener {
		void onTuitionClick(View view, TuitionItem tuition, int position);
	}

	/**
	 * Optional; while it is null, row taps are ignored.
	 */
	private OnTuitionClickListener tuitionListener;

	public void setOnTuitionClickListener(OnTuitionClickListener listener) {
		this.tuitionListener = listener;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence charSequence) {
				String query = charSequence.toString();
				List<TuitionItem> result;

				// An empty query returns allTuitions itself, so the shown and full lists become
				// one object again.
				if (query.isEmpty()) {
					result = allTuitions;
				}
				else {
					List<TuitionItem> filteredList = new ArrayList<>();
					for (TuitionItem item : allTuitions) {
						// Case-insensitive match on the plan name; for example, query "month"
						// keeps "Monthly pass".
						if (item.getName().toLowerCase().contains(query.toLowerCase())) {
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
				// Swaps in the new list on the UI thread and redraws every row.
				filteredTuitions = (ArrayList<TuitionItem>) filterResults.values;
				notifyDataSetChanged();
			}
		};
	}

}
