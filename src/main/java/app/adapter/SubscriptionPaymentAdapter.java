/*
 * Binds a list of subscription payments to RecyclerView rows, one row per list element. The
 * constructor stores the list reference it is given, so later changes to that list appear only
 * after the caller notifies the adapter. Each row view is inflated once in onCreateViewHolder, and
 * its five TextViews are looked up once in the holder. onBindViewHolder then fills those TextViews
 * from the payment at the bound position.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.DialogHelper;

import java.util.ArrayList;

import model.SubscriptionPayment;

import sfit.ir.bodybuilding_coach.R;

/**
 * Rows of the subscriptions the coach has paid for: price, start and expire date, payment time
 * and status.
 */
public class SubscriptionPaymentAdapter extends RecyclerView.Adapter<SubscriptionPaymentAdapter.SubscriptionPaymentHolder> {
    private Activity activity;
    private ArrayList<SubscriptionPayment> payments;

    public SubscriptionPaymentAdapter(Activity activity, ArrayList<SubscriptionPayment> payments) {
        this.activity = activity;
        this.payments = payments;
    }

    @Override
    public SubscriptionPaymentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. Passing the parent
        // still applies the layout params from the row XML.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subscription_payment, parent, false);
        return new SubscriptionPaymentHolder(v);
    }

    @Override
    public void onBindViewHolder(SubscriptionPaymentHolder holder, int position) {
        SubscriptionPayment payment = payments.get(position);
        // The price string goes through DialogHelper.formatNumber, and a fixed currency word is
        // appended after a space.
        holder.txtPrice.setText(DialogHelper.formatNumber(payment.getPrice()) + " تومان");
        // The start date, expire date, payment time and status are shown exactly as the model
        // holds them, with no formatting.
        holder.txtStartDate.setText(payment.getStartDate());
        holder.txtExpireDate.setText(payment.getExpireDate());
        holder.txtPaymentTime.setText(payment.getPaymentTime());
        holder.txtPaymentStatus.setText(payment.getPaymentStatus());
    }

    @Override
    public int getItemCount() {
        // This count must match the list at bind time, because onBindViewHolder calls
        // payments.get(position) for positions below it.
        return payments.size();
    }

    /**
     * Static so it holds no reference to the adapter. Each inflated row keeps its own five view
     * references for reuse.
     */
    static class SubscriptionPaymentHolder extends RecyclerView.ViewHolder {
        TextView txtPrice, txtStartDate, txtExpireDate, txtPaymentTime, txtPaymentStatus;

        SubscriptionPaymentHolder(View v) {
            super(v);
            txtPrice = v.findViewById(R.id.txt_price);
            txtStartDate = v.findViewById(R.id.txt_start_date);
            txtExpireDate = v.findViewById(R.id.txt_expire_date);
            txtPaymentTime = v.findViewById(R.id.txt_time_payment);
            txtPaymentStatus = v.findViewById(R.id.txt_payment_status);
        }
    }
}
