/*
 * Lists checkout records with date, total amount, order count and paid state, and can narrow them
 * by amount text. Two lists share the work: checkouts holds every record and filteredCheckouts
 * holds what is on screen, and both start as the same list. The Filter from getFilter builds the
 * new visible list from checkouts in performFiltering, then publishResults swaps it in and
 * redraws. Binding and item count read only the visible list.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.DialogHelper;

import java.util.ArrayList;
import java.util.List;

import model.Checkout;

import sfit.ir.bodybuilding_coach.R;

public class CheckoutAdapter extends RecyclerView.Adapter<CheckoutAdapter.CheckoutViewHolder> implements Filterable {

    static class CheckoutViewHolder extends RecyclerView.ViewHolder {
        TextView dateText;
        TextView amountText;
        TextView ordersText;
        TextView stateText;
        ImageView stateIcon;
        View rowLayout;

        CheckoutViewHolder(View view) {
            super(view);
            dateText = (TextView) view.findViewById(R.id.txt_date);
            rowLayout = view.findViewById(R.id.lyt_parent);
            amountText = (TextView) view.findViewById(R.id.txt_amount);
            ordersText = (TextView) view.findViewById(R.id.txt_number_of_orders);
            stateText = (TextView) view.findViewById(R.id.txt_checkout_state);
            stateIcon = (ImageView) view.findViewById(R.id.img_checkout_state);
            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        }
    }

    /**
     * The list currently displayed; every position given to onBindViewHolder and getItemCount
     * indexes into this one, never into checkouts.
     */
    private List<Checkout> filteredCheckouts;
    /**
     * The complete, unfiltered list that every filter pass searches.
     */
    private List<Checkout> checkouts;

    public CheckoutAdapter(Context context, ArrayList<Checkout> checkouts) {
        this.checkouts = checkouts;
        this.filteredCheckouts = checkouts;
    }

    @Override
    public void onBindViewHolder(final CheckoutViewHolder holder, final int position) {
        final Checkout checkout = filteredCheckouts.get(position);
        holder.dateText.setText("تاریخ ثبت: " + checkout.getDate());
        holder.amountText.setText("قیمت کل: " + DialogHelper.formatNumber(checkout.getAmount()) + " تومان");
        holder.ordersText.setText("تعداد سفارش ها: " + checkout.getOrdersCount());
        // Only the exact strings paid and unpaid set the state text and icon; any other status
        // sets neither view for this row.
        if(checkout.getStatus().equals("paid")){
            holder.stateText.setText("تسویه حساب شده");
            holder.stateIcon.setImageResource(R.drawable.ic_tick);
        } else if (checkout.getStatus().equals("unpaid")){
            holder.stateText.setText("تسویه حساب نشده");
            holder.stateIcon.setImageResource(R.drawable.ic_interface);
        }

    }

    @Override
    public CheckoutViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.checkout_list, parent, false);
        return new CheckoutViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return filteredCheckouts.size();
    }

    @Override
    public Filter getFilter() {

        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                List<Checkout> shown;

                // An empty query hands back the full list object itself rather than a copy, so the
                // visible list and checkouts are the same object again.
                if (charString.isEmpty()) {
                    shown = checkouts;
                } else {

                    List<Checkout> filteredList = new ArrayList<>();

                    // A row matches when its amount string contains the query as a substring, for
                    // example query 50 matches amounts 500 and 1500; date, order count and status
                    // are not searched.
                    for (Checkout row : checkouts) {

                        // amount match condition
                        if (row.getAmount().contains(charString) || row.getAmount().contains(charSequence)) {
                            filteredList.add(row);
                        }
                    }

                    shown = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = shown;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The cast holds because values is either checkouts, which came in as an
                // ArrayList, or the new ArrayList built above. notifyDataSetChanged redraws every
                // row, since no per-item difference is computed.
                filteredCheckouts = (ArrayList<Checkout>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
}
