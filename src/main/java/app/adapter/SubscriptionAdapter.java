/*
 * Lists subscription plans with their prices, filters them by name, and runs a purchase flow when
 * a row is tapped. Tapping a row shows a yes/no dialog. Confirming posts the coach id, price and
 * period to register the subscription, and the server's reply is either an error marker, a message
 * about an existing subscription, or an order id. An order id starts a payment request whose
 * returned link is opened in an external viewer. getFilter swaps the list the rows are drawn from
 * and refreshes the whole adapter.
 */
package app.adapter;

import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.DialogHelper;
import model.SubscriptionItem;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.balysv.materialripple.MaterialRippleLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import sfit.ir.bodybuilding_coach.R;
import sfit.ir.bodybuilding_coach.activities.MainActivity;

public class SubscriptionAdapter extends RecyclerView.Adapter<SubscriptionAdapter.SubscriptionHolder>
        implements Filterable {
    private final String TAG = SubscriptionAdapter.class.getSimpleName();
    private Context context;
    /**
     * subscriptions is the full list and is never replaced. filteredSubscriptions is what binding
     * and getItemCount read, and it starts as the same list object.
     */
    private List<SubscriptionItem> subscriptions, filteredSubscriptions;
    private DialogHelper alertHelper;


    public SubscriptionAdapter(Context context, ArrayList<SubscriptionItem> elements) {
        this.context = context;
        subscriptions = elements;
        filteredSubscriptions = subscriptions;

        // The context must be an Activity, because the dialog helper is built from one.
        alertHelper = new DialogHelper((Activity) context);
    }


    @Override
    public SubscriptionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.subscription_list, parent, false);
        return new SubscriptionHolder(v);
    }


    @Override
    public void onBindViewHolder(final SubscriptionHolder holder, int position) {
        final SubscriptionItem im = filteredSubscriptions.get(position);

        // The font is loaded from assets on every bind and applied only to the name text.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "IRANSansMobile.ttf");
        holder.txtName.setTypeface(typeface);
        holder.txtName.setText(im.getName());
        // The raw price string is formatted by the helper, and a currency label is appended.
        holder.txtPrice.setText(DialogHelper.formatNumber(im.getPrice()) + " تومان");

        // The whole ripple layout is the tap target, and each tap opens a new confirmation dialog
        // for that plan.
        holder.lytParent.setOnClickListener(v -> showConfirmDialog(holder, im, v));
    }

    private void showConfirmDialog(SubscriptionHolder holder, SubscriptionItem im, View v) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        builder.setMessage("از خرید اشتراک مورد نظر مطمئن هستید؟");
        builder.setPositiveButton("بله", (dialog, which) -> onConfirmPurchase(holder, im, dialog, which));
        builder.setNegativeButton("خیر", (dialog, which) -> onCancelDialog(dialog, which));
        builder.create().show();
    }

    /**
     * Left empty because AlertDialog buttons dismiss the dialog on their own, so "no" only closes
     * it.
     */
    private static void onCancelDialog(DialogInterface dialog, int which) {

    }

    private void onConfirmPurchase(SubscriptionHolder holder, SubscriptionItem im, DialogInterface dialog, int which) {
        // The progress indicator for the purchase is tied to the tapped row's layout.
        submitSubscription(holder.lytParent, im.getPrice(), im.getPeriod());

    }

    /**
     * Second step of a purchase. It posts the order id from submitSubscription together with the
     * already scaled price, then opens the link field of the JSON reply.
     */
    private void startPayment(String id, String price) {
        final ProgressDialog progressDialog = android.app.ProgressDialog.show(context,
                "در حال اتصال به درگاه پرداخت...",
                context.getString(R.string.please_wait));
        // ProgressDialog.show has already displayed the dialog, so this call has no extra visible
        // effect; dismiss is reached on both the error and the response path.
        progressDialog.show();

        AndroidNetworking.post(context.getString(R.string.idpay_request_url))
                .addBodyParameter(context.getString(R.string.key_order_id), id)
                .addBodyParameter(context.getString(R.string.key_price), price)
                .addBodyParameter(context.getString(R.string.key_user_id), MainActivity.coachId)
                .addBodyParameter(context.getString(R.string.key_description), "subscription")
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        progressDialog.dismiss();

                        alertHelper.logError(anError);
                    }

                    @Override
                    public void onResponse(JSONObject data) {
                        progressDialog.dismiss();

                        Log.i(TAG, "request_idpay : " + data);

                        // If the reply has no "link" field, the exception is only printed and link
                        // remains null when it is passed to openLink.
                        String link = null;
                        try {
                            link = data.getString("link");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        openLink(link);
                    }
                });
    }

    /**
     * First step of a purchase. A plain-text reply decides whether to show a message or to
     * continue to payment with the reply as the order id.
     */
    private void submitSubscription(View lytParent, String price, String period) {
        alertHelper.showProgress(true, lytParent);

        AndroidNetworking.post(context.getString(R.string.submit_subscription_url))
                .addBodyParameter(context.getString(R.string.key_coach_id), MainActivity.coachId)
                .addBodyParameter(context.getString(R.string.key_price), price)
                .addBodyParameter(context.getString(R.string.key_period), period)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        alertHelper.showProgress(false, lytParent);
                        alertHelper.logError(anError);
                    }

                    @Override
                    public void onResponse(String data) {
                        alertHelper.showProgress(false, lytParent);


                        // Any reply that is neither the error marker nor contains the
                        // existing-subscription marker is treated as an order id.
                        if (data.equals("error")) {
                            alertHelper.showToast("متاسفانه مشکلی در روند خرید اشتراک پیش آمده. لطفا دوباره امتحان کنید", 1);
                        } else if (data.contains("have_yet_subscription"))
                            alertHelper.showToast(data.replace("have_yet_subscription", ""), 1);
                        else {
                            Log.i(TAG, "response : " + data);
                            // price must parse as an int, or a NumberFormatException is thrown
                            // here. Example: "50000" becomes 500000 in the payment request.
                            int finalPrice = Integer.parseInt(price) * 10;
                            startPayment(data, String.valueOf(finalPrice));
                        }
                    }
                });
    }


    @Override
    public void onViewDetachedFromWindow(SubscriptionHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.itemView.clearAnimation();
    }

    public void openLink(String url) {
        // The URL is passed through unchecked; an activity that can handle the view intent must
        // exist on the device.
        Uri uri = Uri.parse(url);
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(i);
    }


    @Override
    public int getItemCount() {
        return filteredSubscriptions.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                List<SubscriptionItem> shown;
                // An empty query restores the full list object itself rather than a copy.
                if (charString.isEmpty()) {
                    shown = subscriptions;
                } else {
                    List<SubscriptionItem> filteredList = new ArrayList<>();
                    for (SubscriptionItem row : subscriptions) {

                        // The match is case-insensitive and looks for a substring anywhere in the
                        // name. Example: "gold" matches "Gold Plan".
                        if (row.getName().toLowerCase().contains(charString.toLowerCase())) {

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
                // Runs on the UI thread; the result is swapped in and every row is redrawn,
                // because a filter can change any row.
                filteredSubscriptions = (ArrayList<SubscriptionItem>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }


    /**
     * Holds the name, price and tappable ripple container of one plan row.
     */
    static class SubscriptionHolder extends RecyclerView.ViewHolder {
        TextView txtName, txtPrice;
        MaterialRippleLayout lytParent;

        SubscriptionHolder(View v) {
            super(v);

            lytParent = (MaterialRippleLayout) v.findViewById(R.id.lyt_parent);
            txtName = (TextView) v.findViewById(R.id.txt_name);
            txtPrice = (TextView) v.findViewById(R.id.txt_price);
        }
    }
}
