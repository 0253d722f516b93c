/*
 * Lists payment records with a gym or athlete name, start, payment and expiry dates, and a
 * formatted price, and filters them by start date. It keeps the caller's full list plus a shown
 * list that begins as the same object. The filter builds a new shown list off the UI thread, and
 * publishResults swaps it in and redraws every row. Binding and counting both read the shown list,
 * so a position always points into what the user sees.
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

import app.chat.DialogHelper;

import model.PaymentItem;

import java.util.ArrayList;
import java.util.List;

import sfit.ir.bodybuilding_coach.R;

public class PaymentAdapter extends RecyclerView.Adapter<PaymentAdapter.PaymentViewHolder> implements Filterable {

	public static class PaymentViewHolder extends RecyclerView.ViewHolder {
		public TextView title, startDate, expireDate, price, paymentTime;
		/**
		 * The extra views are labels; only extra1's text is set per row, to the athlete or gym
		 * label.
		 */
		public TextView extra1, extra2, extra3, extra4, extra5;

		public PaymentViewHolder(View itemView) {
			super(itemView);
			title = itemView.findViewById(R.id.txt_gym_name);
			startDate = itemView.findViewById(R.id.txt_start_date);
			paymentTime = itemView.findViewById(R.id.txt_time_payment);
			expireDate = itemView.findViewById(R.id.txt_expire_date);
			price = itemView.findViewById(R.id.txt_price);

			extra1 = itemView.findViewById(R.id.txt1);
			extra2 = itemView.findViewById(R.id.txt2);
			extra3 = itemView.findViewById(R.id.txt3);
			extra4 = itemView.findViewById(R.id.txt4);
			extra5 = itemView.findViewById(R.id.txt5);
		}
	}

	private final Context context;
	private final List<PaymentItem> allPayments;
	/**
	 * Replaced whole on each published filter, and it is the same object as allPayments after an
	 * empty query.
	 */
	private List<PaymentItem> filteredPayments;

	public PaymentAdapter(Context context, ArrayList<PaymentItem> payments) {
		this.context = context;
		this.allPayments = payments;
		this.filteredPayments = payments;
	}

	@Override
	public void onBindViewHolder(@NonNull PaymentViewHolder holder, int position) {
		PaymentItem payment = filteredPayments.get(position);

		// Loaded from assets on every bind and set on all ten text views of the row.
		Typeface typeface = Typeface.createFromAsset(context.getAssets(), "IRANSansMobile.ttf");

		holder.title.setTypeface(typeface);
		holder.startDate.setTypeface(typeface);
		holder.paymentTime.setTypeface(typeface);
		holder.expireDate.setTypeface(typeface);
		holder.price.setTypeface(typeface);
		holder.extra1.setTypeface(typeface);
		holder.extra2.setTypeface(typeface);
		holder.extra3.setTypeface(typeface);
		holder.extra4.setTypeface(typeface);
		holder.extra5.setTypeface(typeface);

		// Set here and then set again by the branch below: to the gym name when there is no user
		// name, otherwise to the user name.
		holder.title.setText(payment.getGymName());
		holder.startDate.setText(payment.getStartDate());
		holder.paymentTime.setText(payment.getPaymentTime());
		holder.expireDate.setText(payment.getExpireDate());
		// The price goes through DialogHelper.formatNumber, and a currency word is appended after
		// a space.
		holder.price.setText(DialogHelper.formatNumber(payment.getPrice()) + " تومان");

		// without a user name the title shows the gym
		if (payment.getUserName() == null) {
			holder.extra1.setText("باشگاه: ");
			holder.title.setText(payment.getGymName());
		}
		else {
			holder.extra1.setText("ورزشکار: ");
			holder.title.setText(payment.getUserName());
		}
	}

	@NonNull
	@Override
	public PaymentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater
				.from(parent.getContext())
				.inflate(R.layout.gym_tuition_list, parent, false);

		return new PaymentViewHolder(view);
	}

	@Override
	public int getItemCount() {
		return filteredPayments.size();
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence charSequence) {
				// Runs off the UI thread; it only reads allPayments and builds a fresh list when
				// the query is non-empty.
				String query = charSequence.toString();
				List<PaymentItem> result;

				if (query.isEmpty()) {
					result = allPayments;
				}
				else {
					List<PaymentItem> filteredList = new ArrayList<>();
					for (PaymentItem item : allPayments) {
						// Case-insensitive substring match on the start date text only; gym name,
						// user name and price are not searched.
						if (item.getStartDate().toLowerCase().contains(query.toLowerCase())) {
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
				// Runs on the UI thread, so the list swap and the full redraw happen together.
				filteredPayments = (ArrayList<PaymentItem>) filterResults.values;
				notifyDataSetChanged();
			}
		};
	}
}
