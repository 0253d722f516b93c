/*
 * Lists students' program orders in a RecyclerView, searchable by student name or date. orders
 * holds every item, filteredOrders is what rows are bound from and counted, and the filter swaps
 * the latter. Each row shows which of three program kinds were ordered, the price, the date and a
 * sent or not-sent state. Checking the box of an unsent order marks it sent locally and posts the
 * state through updateProgramState, and a "successful" reply then triggers sendPushNotification to
 * that student's push id. The more button opens a popup whose entries follow the ordered kinds,
 * and the preview button opens PreviewProgramsActivity for the order's user.
 */
package app.adapter;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.interfaces.StringRequestListener;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.DialogHelper;
import app.chat.PersianCalendar;

import model.OrderItem;

import com.androidnetworking.error.ANError;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sfit.ir.bodybuilding_coach.R;
import sfit.ir.bodybuilding_coach.activities.LoginActivity;
import sfit.ir.bodybuilding_coach.activities.MainActivity;
import sfit.ir.bodybuilding_coach.activities.program.preview_editable.PreviewProgramsActivity;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderViewHolder> implements Filterable {

    private ArrayList<OrderItem> orders;
    private List<OrderItem> filteredOrders;
    private Context context;

    private OnOrderClickListener itemClickListener;
    private OnOrderLongClickListener itemLongClickListener;
    private OnOrderMenuItemListener moreClickListener;
    /**
     * Assigned only in onBindViewHolder, where a new DialogHelper replaces it on every bind; the
     * callbacks in sendPushNotification use it, so at least one bind must have happened before
     * then.
     */
    private DialogHelper messageHelper;

    /**
     * context must be an AppCompatActivity, because onBindViewHolder casts it to one.
     */
    public OrderAdapter(Context context, ArrayList<OrderItem> orders) {
        this.orders = orders;
        this.context = context;
        this.filteredOrders = orders;
    }

    public interface OnOrderClickListener {
        void onOrderClick(View v, OrderItem orderItem, int position);
    }

    public interface OnOrderLongClickListener {
        void onOrderLongClick(View v, OrderItem orderItem, int position);
    }

    public static class OrderViewHolder extends RecyclerView.ViewHolder {
        TextView studentName, programName, priceText, dateText;
        SimpleDraweeView profileImage;
        public ImageButton moreButton, previewButton;
        private CheckBox stateCheckBox;
        public View parentLayout, newBadge;

        OrderViewHolder(View v) {
            super(v);
            studentName = v.findViewById(R.id.txt_student_name);
            profileImage = v.findViewById(R.id.img_user_profile_photo);
            programName = v.findViewById(R.id.txt_program);
            priceText = v.findViewById(R.id.txt_price);
            dateText = v.findViewById(R.id.txt_date);
            moreButton = v.findViewById(R.id.more);
            previewButton = v.findViewById(R.id.preview);
            parentLayout = v.findViewById(R.id.lyt_parent);
            newBadge = v.findViewById(R.id.lyt_new);
            stateCheckBox = v.findViewById(R.id.chk_program_state);
        }
    }

    public interface OnOrderMenuItemListener {
        void onOrderMenuItemClick(View v, OrderItem orderItem, MenuItem item);
    }

    /**
     * Menu indices 0, 1 and 2 follow the exercise, diet and supplement flags. Each entry is hidden
     * only when its flag is exactly "no", so "yes", an empty string or any other value keeps it
     * visible.
     */
    private void showMoreMenu(View more, OrderItem orderItem) {
        final PopupMenu popup = new PopupMenu(context, more);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                moreClickListener.onOrderMenuItemClick(more, orderItem, item);
                return true;
            }
        });

        popup.inflate(R.menu.menu_request_more);

        // equals is called on the getter's result, so a null flag throws here.
        if (orderItem.getExerciseProgram().equals("no")) {
            popup.getMenu().getItem(0).setVisible(false);
        } else {
            popup.getMenu().getItem(0).setVisible(true);
        }

        if (orderItem.getDietProgram().equals("no")) {
            popup.getMenu().getItem(1).setVisible(false);
        } else {
            popup.getMenu().getItem(1).setVisible(true);
        }

        if (orderItem.getSupplementProgram().equals("no")) {
            popup.getMenu().getItem(2).setVisible(false);
        } else {
            popup.getMenu().getItem(2).setVisible(true);
        }

        popup.show();
    }

    /**
     * Posts the order id and today's date, taken from PersianCalendar's todayProvider, under keys
     * named by string resources. A network failure shows a long toast, "successful" sends the push
     * with the coach's full name as its title, and "error" shows a toast; any other reply is
     * ignored. The caller has already set the order to sent and disabled the box, so a failure
     * here does not undo that.
     */
    private void updateProgramState(String orderId, final String pusheId) {
        PersianCalendar persianCalendar = new PersianCalendar();
        String todayDate = persianCalendar.todayProvider.getToday();

        AndroidNetworking.post(context.getString(R.string.set_program_state_url))
                .addBodyParameter(context.getString(R.string.key_order_id), orderId)
                .addBodyParameter(context.getString(R.string.key_date), todayDate)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        Toast.makeText(context,
                                "\u0627\u0631\u062a\u0628\u0627\u0637 \u0634\u0645\u0627 \u0628\u0627 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u0645\u0634\u06a9\u0644 \u062f\u0627\u0631\u062f." +
                                        " \u0644\u0637\u0641\u0627 \u0627\u062a\u0635\u0627\u0644 \u062e\u0648\u062f \u0628\u0647 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u0631\u0627 \u0628\u0631\u0631\u0633\u06cc \u06a9\u0631\u062f\u0647 \u0648 \u062f\u0648\u0628\u0627\u0631\u0647 \u0627\u0645\u062a\u062d\u0627\u0646 \u06a9\u0646\u06cc\u062f.",
                                Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        switch (response) {
                            case "successful":
                                String message = "\u0628\u0631\u0646\u0627\u0645\u0647 \u0634\u0645\u0627 \u0641\u0631\u0633\u062a\u0627\u062f\u0647 \u0634\u062f." +
                                        " \u0627\u06a9\u0646\u0648\u0646 \u0645\u06cc \u062a\u0648\u0627\u0646\u06cc\u062f \u0627\u0632 \u0642\u0633\u0645\u062a \u0628\u0631\u0646\u0627\u0645\u0647 \u0647\u0627\u06cc \u0645\u0631\u0628\u06cc \u0628\u0631\u0646\u0627\u0645\u0647 \u062e\u0648\u062f \u0631\u0627 \u0628\u0628\u06cc\u0646\u06cc\u062f.";
                                // Joins the coach's first and last name from LoginActivity's
                                // static fields with one space.
                                String nameTitle = LoginActivity.coachName + " " + LoginActivity.coachFamily;
                                sendPushNotification(pusheId, nameTitle, message);
                                break;
                            case "error":
                                Toast.makeText(context, "\u062e\u0637\u0627\u06cc\u06cc \u0631\u062e \u062f\u0627\u062f\u0647 \u062f\u0648\u0628\u0627\u0631\u0647 \u0627\u0645\u062a\u062d\u0627\u0646 \u06a9\u0646", Toast.LENGTH_LONG).show();
                                break;
                        }
                    }
                });
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, final int position) {
        // The cast throws ClassCastException when the adapter was built with a context that is not
        // an AppCompatActivity.
        messageHelper = new DialogHelper((AppCompatActivity) context);
        final OrderItem order = filteredOrders.get(position);

        holder.studentName.setText(order.getStudentName());
        holder.profileImage.setImageURI(order.getProfileImage());

        // Adds one slash-prefixed word for each kind whose flag is exactly "yes", in the order
        // exercise, diet, supplement. An order with diet and supplement gets two segments, and an
        // order with none shows empty text.
        String programsLabel = "";
        if (order.getExerciseProgram().equals("yes")) {
            programsLabel += "/\u062a\u0645\u0631\u06cc\u0646\u06cc";
        } else {
            programsLabel += "";
        }

        if (order.getDietProgram().equals("yes")) {
            programsLabel += "/\u063a\u0630\u0627\u06cc\u06cc";
        } else {
            programsLabel += "";
        }

        if (order.getSupplementProgram().equals("yes")) {
            programsLabel += "/\u0645\u06a9\u0645\u0644\u06cc";
        } else {
            programsLabel += "";
        }
        holder.programName.setText(programsLabel);

        // Shows the price string unchanged, followed by a fixed suffix.
        holder.priceText.setText(order.getPrice() + " \u062a\u0648\u0645\u0627\u0646");
        holder.dateText.setText(order.getDate());

        // remove old listener to recycling views.
        holder.stateCheckBox.setOnCheckedChangeListener(null);

        // Any state other than "sent" and "not_sent" leaves the badge colour, the box and the more
        // button as a recycled holder last had them.
        if (order.getProgramState().equals("sent")) {
            // program sent
            holder.newBadge.setBackgroundColor(Color.parseColor("#FFFFFF"));
            holder.stateCheckBox.setChecked(true);
            holder.stateCheckBox.setEnabled(false);
            holder.moreButton.setVisibility(View.INVISIBLE);
        } else if (order.getProgramState().equals("not_sent")) {
            // program not sent
            holder.newBadge.setBackgroundColor(Color.parseColor("#A5D6A7"));
            holder.stateCheckBox.setChecked(false);
            holder.stateCheckBox.setEnabled(true);
            holder.moreButton.setVisibility(View.VISIBLE);

            // The listener is attached only for unsent orders; the null set above keeps a recycled
            // holder's old listener from firing when setChecked runs.
            holder.stateCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Unchecking does nothing; after a check the box is disabled and the order
                    // marked sent, so a rebind keeps it so and the send happens once.
                    if (isChecked) {
                        order.setProgramState("sent");
                        updateProgramState(order.getOrderId(), order.getPusheId());
                        holder.stateCheckBox.setEnabled(false);
                        holder.moreButton.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }

        // The price is compared as a string, so only exactly "0" hides the box; "00" or "0.0"
        // leave it visible.
        if (order.getPrice().equals("0")) {
            holder.stateCheckBox.setVisibility(View.INVISIBLE);
        } else {
            holder.stateCheckBox.setVisibility(View.VISIBLE);
        }

        // The preview button is hidden for sent orders and for the order whose id is exactly "1".
        if (order.getProgramState().equals("sent") || order.getOrderId().equals("1")) {
            holder.previewButton.setVisibility(View.INVISIBLE);
        } else {
            holder.previewButton.setVisibility(View.VISIBLE);
        }

        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener == null) {
                    return;
                }

                // position is the value captured when this row was bound, not read again at click
                // time.
                itemClickListener.onOrderClick(v, order, position);
            }
        });

        holder.parentLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemLongClickListener == null) {
                    // Returning false when no listener is set lets the long press fall through to
                    // default handling; returning true consumes it.
                    return false;
                }

                itemLongClickListener.onOrderLongClick(v, order, position);
                return true;
            }
        });

        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup needs a menu listener, because showMoreMenu's item callback calls
                // moreClickListener directly.
                if (moreClickListener == null) {
                    return;
                }

                showMoreMenu(v, order);
            }
        });

        holder.previewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the preview screen for the order's user id, passed under the key_user_id
                // resource string.
                Intent intent = new Intent(context, PreviewProgramsActivity.class);
                intent.putExtra(context.getString(R.string.key_user_id), order.getUserId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_orders_with_more, parent, false);
        return new OrderViewHolder(view);
    }

    /**
     * Shows a progress dialog that cannot be cancelled, then builds a JSON body for the push
     * service. The body targets one app id, filters on the single given push id, and carries a
     * data block with title, content, icon, display flags, an action and one button. It is posted
     * with a token Authorization header, and both the URL and the token come from string
     * resources. Success and failure both dismiss the dialog and show a toast through
     * messageHelper, and a failure also logs the error. A JSONException while building the body
     * prints its stack trace and no request is sent.
     */
    public void sendPushNotification(String pusheId, String nameTitle, String message) {
        final ProgressDialog progressDialog = ProgressDialog.show(context, "\u062f\u0631 \u062d\u0627\u0644 \u0627\u0631\u0633\u0627\u0644...",
                context.getString(R.string.please_wait), false, false);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("app_ids", new JSONArray().put("STUDENT_APP_ID"));

            jsonObject.put("filters", new JSONObject()
                    .put("pushe_id", new JSONArray().put(pusheId)));

            // The icon path is built from MainActivity.coachId with a .png suffix, so each coach's
            // profile image serves as the icon.
            jsonObject.put("data", new JSONObject()
                    .put("title", nameTitle)
                    .put("content", message)
                    .put("icon", "http://coach-host.example/bodybuilding/coach/images/coachesImagesProfile/" + MainActivity.coachId + ".png")
                    .put("wake_screen", true)
                    .put("sound_url", "http://static.push-pole.com/mp3/5.mp3")
                    .put("visibility", true)
                    .put("show_app", true)
                    .put("delay_until", true)
                    .put("action", new JSONObject().put("url", "").put("action_type", "A"))
                    .put("buttons", new JSONArray().put(new JSONObject()
                            .put("btn_icon", "payment")
                            .put("btn_order", 1)
                            .put("btn_content", "\u0628\u0631\u0646\u0627\u0645\u0647 \u0647\u0627\u06cc \u0645\u0631\u0628\u06cc")
                            .put("btn_action", new JSONObject()
                                    .put("action_data", "activities.program.CoachProgramsActivity")
                                    .put("action_type", "T")))));

            AndroidNetworking.post(context.getString(R.string.key_pushe_url))
                    .addJSONObjectBody(jsonObject)
                    .addHeaders("Authorization", "Token " + context.getString(R.string.key_pushe_token))
                    .addHeaders("Content-Type", "application/json")
                    .addHeaders("Accept", "application/json")
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onError(ANError anError) {
                            progressDialog.dismiss();
                            messageHelper.logError(anError);
                            messageHelper.showToast("\u0628\u0631\u0646\u0627\u0645\u0647 \u0634\u0645\u0627 \u0641\u0631\u0633\u062a\u0627\u062f\u0647 \u0634\u062f.", Toast.LENGTH_LONG);
                        }

                        @Override
                        public void onResponse(String response) {
                            progressDialog.dismiss();
                            Log.d("Response", response);
                            messageHelper.showToast("\u0628\u0631\u0646\u0627\u0645\u0647 \u0634\u0645\u0627 \u0641\u0631\u0633\u062a\u0627\u062f\u0647 \u0634\u062f \u0648 \u0628\u0647 \u0627\u0637\u0644\u0627\u0639 \u0634\u0627\u06af\u0631\u062f \u0645\u0648\u0631\u062f \u0646\u0638\u0631 \u0631\u0633\u06cc\u062f.", Toast.LENGTH_LONG);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setOnItemClickListener(OnOrderClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnOrderLongClickListener onItemLongClickListener) {
        this.itemLongClickListener = onItemLongClickListener;
    }

    public void setOnMoreClickListener(OnOrderMenuItemListener onMenuItemListener) {
        this.moreClickListener = onMenuItemListener;
    }

    @Override
    public int getItemCount() {
        return filteredOrders.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // constraint must be non-null; toString on null throws.
                String charString = constraint.toString();
                List<OrderItem> shownOrders;

                if (charString.isEmpty()) {
                    shownOrders = orders;
                } else {
                    List<OrderItem> filteredList = new ArrayList<>();
                    for (OrderItem item : orders) {
                        // The name is matched case-insensitively, but the date is matched against
                        // the raw constraint, so it is case-sensitive. For example, "ab" matches
                        // the name "Abc", and any text that appears inside the date string matches
                        // too.
                        if (item.getStudentName().toLowerCase().contains(charString.toLowerCase())
                                || item.getDate().contains(constraint)) {
                            filteredList.add(item);
                        }
                    }

                    shownOrders = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = shownOrders;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence sequence, FilterResults filterResults) {
                // The cast holds because both branches produce an ArrayList; notifyDataSetChanged
                // rebinds every row for the new list.
                filteredOrders = (ArrayList<OrderItem>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

}
