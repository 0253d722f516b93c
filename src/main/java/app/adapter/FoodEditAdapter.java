/*
 * Shows each food record as one row of seven offer slots that can be edited or cleared in place
 * and saved to a server. Binding hides the slots whose text is empty or the literal "null", fills
 * the text fields, and wires each slot's edit and delete buttons to per-slot handlers. Every
 * handler funnels into sendFoodUpdate, which posts the food id, the new text and the slot key
 * ("offer1" to "offer7"). While that request runs, the slot's buttons are hidden and its progress
 * bar is shown. Rows slide in from the left the first time each position is reached.
 */
package app.adapter;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.interfaces.StringRequestListener;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.DialogHelper;
import model.FoodItem;

import com.androidnetworking.error.ANError;

import java.util.ArrayList;
import java.util.List;

import sfit.ir.bodybuilding_coach.R;

public class FoodEditAdapter extends RecyclerView.Adapter<FoodEditAdapter.FoodEditHolder> {

    private Context context;
    private List<FoodItem> items;
    /**
     * Highest adapter position that has already played the enter animation; -1 means none yet, so
     * position 0 animates on the first bind.
     */
    private int lastAnimatedPosition = -1;
    /**
     * Shared by all rows; it shows the result toasts and logs network errors from sendFoodUpdate.
     */
    private DialogHelper alertHelper;


    public FoodEditAdapter(Context context, ArrayList<FoodItem> items) {
        this.context = context;
        this.items = items;

        // The context must be an Activity, because the dialog helper is built from one; passing an
        // application context would fail this cast.
        alertHelper = new DialogHelper((Activity) context);
    }


    @Override
    public FoodEditHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; the parent
        // is still passed so the root's layout params are resolved.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.food_list_editable, parent, false);
        return new FoodEditHolder(v);
    }

    @Override
    public void onBindViewHolder(final FoodEditHolder holder, final int position) {

        // Captured as final so the click lambdas below act on this row's record, even though the
        // handlers run long after binding.
        final FoodItem food = items.get(position);

        // An empty offer or the literal text "null" hides the slot; "null" is also the value the
        // delete handlers send, so a cleared slot stays hidden once the list is reloaded and bound
        // again.
        if (food.getOffer1().isEmpty() || food.getOffer1().equals("null"))
            holder.lytFood1.setVisibility(View.GONE);
        else
            holder.lytFood1.setVisibility(View.VISIBLE);
        if (food.getOffer2().isEmpty() || food.getOffer2().equals("null"))
            holder.lytFood2.setVisibility(View.GONE);
        else
            holder.lytFood2.setVisibility(View.VISIBLE);
        if (food.getOffer3().isEmpty() || food.getOffer3().equals("null"))
            holder.lytFood3.setVisibility(View.GONE);
        else
            holder.lytFood3.setVisibility(View.VISIBLE);
        if (food.getOffer4().isEmpty() || food.getOffer4().equals("null"))
            holder.lytFood4.setVisibility(View.GONE);
        else
            holder.lytFood4.setVisibility(View.VISIBLE);
        if (food.getOffer5().isEmpty() || food.getOffer5().equals("null"))
            holder.lytFood5.setVisibility(View.GONE);
        else
            holder.lytFood5.setVisibility(View.VISIBLE);
        if (food.getOffer6().isEmpty() || food.getOffer6().equals("null"))
            holder.lytFood6.setVisibility(View.GONE);
        else
            holder.lytFood6.setVisibility(View.VISIBLE);
        if (food.getOffer7().isEmpty() || food.getOffer7().equals("null"))
            holder.lytFood7.setVisibility(View.GONE);
        else
            holder.lytFood7.setVisibility(View.VISIBLE);

        // Text is written even into hidden slots, so a recycled row never shows text left over
        // from its previous item.
        holder.edtFood1.setText(food.getOffer1());
        holder.edtFood2.setText(food.getOffer2());
        holder.edtFood3.setText(food.getOffer3());
        holder.edtFood4.setText(food.getOffer4());
        holder.edtFood5.setText(food.getOffer5());
        holder.edtFood6.setText(food.getOffer6());
        holder.edtFood7.setText(food.getOffer7());


        // Listeners are replaced on every bind, so a recycled holder always acts on the current
        // food. The edit button's tag and the field's enabled state are not reset here, so they
        // carry over from the holder's earlier use.
        holder.imgEdit1.setOnClickListener(v -> onEditOffer1Clicked(holder, food, v));

        holder.imgEdit2.setOnClickListener(v -> onEditOffer2Clicked(holder, food, v));

        holder.imgEdit3.setOnClickListener(v -> onEditOffer3Clicked(holder, food, v));

        holder.imgEdit4.setOnClickListener(v -> onEditOffer4Clicked(holder, food, v));

        holder.imgEdit5.setOnClickListener(v -> onEditOffer5Clicked(holder, food, v));

        holder.imgEdit6.setOnClickListener(v -> onEditOffer6Clicked(holder, food, v));

        holder.imgEdit7.setOnClickListener(v -> onEditOffer7Clicked(holder, food, v));


        // Each delete button clears only its own slot, and it does so with no confirmation step.
        holder.imgDelete1.setOnClickListener(v -> onDeleteOffer1Clicked(holder, food, v));

        holder.imgDelete2.setOnClickListener(v -> onDeleteOffer2Clicked(holder, food, v));

        holder.imgDelete3.setOnClickListener(v -> onDeleteOffer3Clicked(holder, food, v));

        holder.imgDelete4.setOnClickListener(v -> onDeleteOffer4Clicked(holder, food, v));

        holder.imgDelete5.setOnClickListener(v -> onDeleteOffer5Clicked(holder, food, v));

        holder.imgDelete6.setOnClickListener(v -> onDeleteOffer6Clicked(holder, food, v));

        holder.imgDelete7.setOnClickListener(v -> onDeleteOffer7Clicked(holder, food, v));

        // Called after all the views are filled, so the row animates with its final content.
        runEnterAnimation(holder.itemView, position);

    }

    // The edit button's tag holds its mode: "edit" enables the field, "tick" saves it.
    private void onEditOffer4Clicked(FoodEditHolder holder, FoodItem food, View v) {
        // Example: the first tap reads "edit", switches the icon to the check mark and enables the
        // field. The second tap reads "tick", locks the field and saves. Any tag other than "edit"
        // takes the save branch.
        String btnState = (String) holder.imgEdit4.getTag();

        if (btnState.equals("edit")) {
            holder.imgEdit4.setImageResource(R.drawable.ic_check_mark);
            holder.imgEdit4.setTag("tick");
            holder.edtFood4.setEnabled(true);
            holder.imgEdit4.setImageResource(R.drawable.ic_check_mark);
        } else {
            holder.edtFood4.setEnabled(false);
            holder.imgEdit4.setImageResource(R.drawable.ic_pencil_edit);
            holder.imgEdit4.setTag("edit");

            // The text is read after the field is disabled, which is fine because disabling does
            // not change the content. The value is sent under slot key "offer4".
            sendFoodUpdate(holder.progressBar4, holder.imgEdit4, holder.imgDelete4, food.getId(), holder.edtFood4.getText().toString(), "offer4");
        }

    }

    /**
     * Follows the same edit/save toggle as slot 4, applied to slot 5's views and the "offer5" key.
     */
    private void onEditOffer5Clicked(FoodEditHolder holder, FoodItem food, View v) {
        String btnState = (String) holder.imgEdit5.getTag();

        if (btnState.equals("edit")) {
            holder.imgEdit5.setImageResource(R.drawable.ic_check_mark);
            holder.imgEdit5.setTag("tick");
            holder.edtFood5.setEnabled(true);
            holder.imgEdit5.setImageResource(R.drawable.ic_check_mark);
        } else {
            holder.edtFood5.setEnabled(false);
            holder.imgEdit5.setImageResource(R.drawable.ic_pencil_edit);
            holder.imgEdit5.setTag("edit");

            sendFoodUpdate(holder.progressBar5, holder.imgEdit5, holder.imgDelete5, food.getId(), holder.edtFood5.getText().toString(), "offer5");
        }

    }

    /**
     * Follows the same edit/save toggle as slot 4, applied to slot 6's views and the "offer6" key.
     */
    private void onEditOffer6Clicked(FoodEditHolder holder, FoodItem food, View v) {
        String btnState = (String) holder.imgEdit6.getTag();

        if (btnState.equals("edit")) {
            holder.imgEdit6.setImageResource(R.drawable.ic_check_mark);
            holder.imgEdit6.setTag("tick");
            holder.edtFood6.setEnabled(true);
            holder.imgEdit6.setImageResource(R.drawable.ic_check_mark);
        } else {
            holder.edtFood6.setEnabled(false);
            holder.imgEdit6.setImageResource(R.drawable.ic_pencil_edit);
            holder.imgEdit6.setTag("edit");

            sendFoodUpdate(holder.progressBar6, holder.imgEdit6, holder.imgDelete6, food.getId(), holder.edtFood6.getText().toString(), "offer6");
        }

    }

    /**
     * Follows the same edit/save toggle as slot 4, applied to slot 7's views and the "offer7" key.
     */
    private void onEditOffer7Clicked(FoodEditHolder holder, FoodItem food, View v) {
        String btnState = (String) holder.imgEdit7.getTag();

        if (btnState.equals("edit")) {
            holder.imgEdit7.setImageResource(R.drawable.ic_check_mark);
            holder.imgEdit7.setTag("tick");
            holder.edtFood7.setEnabled(true);
            holder.imgEdit7.setImageResource(R.drawable.ic_check_mark);
        } else {
            holder.edtFood7.setEnabled(false);
            holder.imgEdit7.setImageResource(R.drawable.ic_pencil_edit);
            holder.imgEdit7.setTag("edit");

            sendFoodUpdate(holder.progressBar7, holder.imgEdit7, holder.imgDelete7, food.getId(), holder.edtFood7.getText().toString(), "offer7");
        }

    }


    // Deleting an offer sends the literal text "null" as its new value.
    private void onDeleteOffer5Clicked(FoodEditHolder holder, FoodItem food, View v) {
        // The local FoodItem and the slot's visibility are left as they are, so the cleared text
        // stays on screen until the row is bound again from fresh data.
        sendFoodUpdate(holder.progressBar5, holder.imgEdit5, holder.imgDelete5, food.getId(), "null", "offer5");
    }

    private void onDeleteOffer6Clicked(FoodEditHolder holder, FoodItem food, View v) {
        sendFoodUpdate(holder.progressBar6, holder.imgEdit6, holder.imgDelete6, food.getId(), "null", "offer6");
    }

    private void onDeleteOffer7Clicked(FoodEditHolder holder, FoodItem food, View v) {
        sendFoodUpdate(holder.progressBar7, holder.imgEdit7, holder.imgDelete7, food.getId(), "null", "offer7");
    }


    /**
     * The slot 1 to 4 delete handlers match slots 5 to 7, each posting "null" under its own slot
     * key.
     */
    private void onDeleteOffer1Clicked(FoodEditHolder holder, FoodItem food, View v) {
        sendFoodUpdate(holder.progressBar1, holder.imgEdit1, holder.imgDelete1, food.getId(), "null", "offer1");

    }

    private void onDeleteOffer2Clicked(FoodEditHolder holder, FoodItem food, View v) {
        sendFoodUpdate(holder.progressBar2, holder.imgEdit2, holder.imgDelete2, food.getId(), "null", "offer2");
    }

    private void onDeleteOffer3Clicked(FoodEditHolder holder, FoodItem food, View v) {
        sendFoodUpdate(holder.progressBar3, holder.imgEdit3, holder.imgDelete3, food.getId(), "null", "offer3");
    }

    private void onDeleteOffer4Clicked(FoodEditHolder holder, FoodItem food, View v) {
        sendFoodUpdate(holder.progressBar4, holder.imgEdit4, holder.imgDelete4, food.getId(), "null", "offer4");
    }

    /**
     * Slot 1 toggle: an "edit" tag unlocks the field and shows the check mark, and any other tag
     * locks the field, restores the pencil and saves the text under "offer1".
     */
    private void onEditOffer1Clicked(FoodEditHolder holder, FoodItem food, View v) {
        String btnState = (String) holder.imgEdit1.getTag();

        if (btnState.equals("edit")) {
            holder.imgEdit1.setImageResource(R.drawable.ic_check_mark);
            holder.imgEdit1.setTag("tick");
            holder.edtFood1.setEnabled(true);
            holder.imgEdit1.setImageResource(R.drawable.ic_check_mark);
        } else {
            holder.edtFood1.setEnabled(false);
            holder.imgEdit1.setImageResource(R.drawable.ic_pencil_edit);
            holder.imgEdit1.setTag("edit");

            sendFoodUpdate(holder.progressBar1, holder.imgEdit1, holder.imgDelete1, food.getId(), holder.edtFood1.getText().toString(), "offer1");

        }

    }

    /**
     * Slot 2 toggle, the same as slot 1, saving under "offer2".
     */
    private void onEditOffer2Clicked(FoodEditHolder holder, FoodItem food, View v) {
        String btnState = (String) holder.imgEdit2.getTag();

        if (btnState.equals("edit")) {
            holder.imgEdit2.setImageResource(R.drawable.ic_check_mark);
            holder.imgEdit2.setTag("tick");
            holder.edtFood2.setEnabled(true);
            holder.imgEdit2.setImageResource(R.drawable.ic_check_mark);
        } else {
            holder.edtFood2.setEnabled(false);
            holder.imgEdit2.setImageResource(R.drawable.ic_pencil_edit);
            holder.imgEdit2.setTag("edit");

            sendFoodUpdate(holder.progressBar2, holder.imgEdit2, holder.imgDelete2, food.getId(), holder.edtFood2.getText().toString(), "offer2");
        }

    }

    /**
     * Slot 3 toggle, the same as slot 1, saving under "offer3".
     */
    private void onEditOffer3Clicked(FoodEditHolder holder, FoodItem food, View v) {
        String btnState = (String) holder.imgEdit3.getTag();

        if (btnState.equals("edit")) {
            holder.imgEdit3.setImageResource(R.drawable.ic_check_mark);
            holder.imgEdit3.setTag("tick");
            holder.edtFood3.setEnabled(true);
            holder.imgEdit3.setImageResource(R.drawable.ic_check_mark);
        } else {
            holder.edtFood3.setEnabled(false);
            holder.imgEdit3.setImageResource(R.drawable.ic_pencil_edit);
            holder.imgEdit3.setTag("edit");

            sendFoodUpdate(holder.progressBar3, holder.imgEdit3, holder.imgDelete3, food.getId(), holder.edtFood3.getText().toString(), "offer3");
        }

    }


    @Override
    public int getItemCount() {
        // One row per food record, with the seven offers of each record shown inside that single
        // row.
        return items.size();
    }

    private void runEnterAnimation(View view, int position) {
        // Only positions beyond the furthest one already animated play the slide. Example: after
        // rows 0 to 5 have animated, scrolling back to row 3 shows it without animation, while row
        // 6 still slides in.
        if (position > lastAnimatedPosition) {
            Animation animation =
                    AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            view.startAnimation(animation);
            lastAnimatedPosition = position;
        }
    }

    @Override
    public void onViewDetachedFromWindow(FoodEditHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Stops any slide still running when the row scrolls off, so the view does not resume a
        // stale animation when it is reused for another position.
        holder.itemView.clearAnimation();
    }

    /**
     * Holds the seven-slot views of one row. Each slot n has its own layout, text field, edit
     * button, delete button and progress bar, all matched by the same numeric suffix.
     */
    public static class FoodEditHolder extends RecyclerView.ViewHolder {
        LinearLayout lytFood1, lytFood2, lytFood3, lytFood4, lytFood5, lytFood6, lytFood7;
        EditText edtFood1, edtFood2, edtFood3, edtFood4, edtFood5, edtFood6, edtFood7;
        AppCompatImageView imgEdit1, imgEdit2, imgEdit3, imgEdit4, imgEdit5, imgEdit6, imgEdit7;
        AppCompatImageView imgDelete1, imgDelete2, imgDelete3, imgDelete4, imgDelete5, imgDelete6, imgDelete7;

        ProgressBar progressBar1 , progressBar2 , progressBar3 , progressBar4 , progressBar5, progressBar6 , progressBar7;

        /**
         * The view ids must exist in food_list_editable with the cast types used here, or binding
         * fails at runtime.
         */
        public FoodEditHolder(View v) {
            super(v);

            edtFood1 = (EditText) v.findViewById(R.id.edt_food1);
            edtFood2 = (EditText) v.findViewById(R.id.edt_food2);
            edtFood3 = (EditText) v.findViewById(R.id.edt_food3);
            edtFood4 = (EditText) v.findViewById(R.id.edt_food4);
            edtFood5 = (EditText) v.findViewById(R.id.edt_food5);
            edtFood6 = (EditText) v.findViewById(R.id.edt_food6);
            edtFood7 = (EditText) v.findViewById(R.id.edt_food7);

            imgEdit1 = (AppCompatImageView) v.findViewById(R.id.img_edit1);
            imgEdit2 = (AppCompatImageView) v.findViewById(R.id.img_edit2);
            imgEdit3 = (AppCompatImageView) v.findViewById(R.id.img_edit3);
            imgEdit4 = (AppCompatImageView) v.findViewById(R.id.img_edit4);
            imgEdit5 = (AppCompatImageView) v.findViewById(R.id.img_edit5);
            imgEdit6 = (AppCompatImageView) v.findViewById(R.id.img_edit6);
            imgEdit7 = (AppCompatImageView) v.findViewById(R.id.img_edit7);

            imgDelete1 = (AppCompatImageView) v.findViewById(R.id.img_delete1);
            imgDelete2 = (AppCompatImageView) v.findViewById(R.id.img_delete2);
            imgDelete3 = (AppCompatImageView) v.findViewById(R.id.img_delete3);
            imgDelete4 = (AppCompatImageView) v.findViewById(R.id.img_delete4);
            imgDelete5 = (AppCompatImageView) v.findViewById(R.id.img_delete5);
            imgDelete6 = (AppCompatImageView) v.findViewById(R.id.img_delete6);
            imgDelete7 = (AppCompatImageView) v.findViewById(R.id.img_delete7);

            lytFood1 = (LinearLayout) v.findViewById(R.id.lyt_food1);
            lytFood2 = (LinearLayout) v.findViewById(R.id.lyt_food2);
            lytFood3 = (LinearLayout) v.findViewById(R.id.lyt_food3);
            lytFood4 = (LinearLayout) v.findViewById(R.id.lyt_food4);
            lytFood5 = (LinearLayout) v.findViewById(R.id.lyt_food5);
            lytFood6 = (LinearLayout) v.findViewById(R.id.lyt_food6);
            lytFood7 = (LinearLayout) v.findViewById(R.id.lyt_food7);

            progressBar1 = (ProgressBar) v.findViewById(R.id.progress_bar1);
            progressBar2 = (ProgressBar) v.findViewById(R.id.progress_bar2);
            progressBar3 = (ProgressBar) v.findViewById(R.id.progress_bar3);
            progressBar4 = (ProgressBar) v.findViewById(R.id.progress_bar4);
            progressBar5 = (ProgressBar) v.findViewById(R.id.progress_bar5);
            progressBar6 = (ProgressBar) v.findViewById(R.id.progress_bar6);
            progressBar7 = (ProgressBar) v.findViewById(R.id.progress_bar7);
        }
    }


    /**
     * Posts one slot update and swaps the slot's buttons for its progress bar until a reply or
     * error arrives. offer is the new text (or "null" when deleting), and number is the slot key
     * such as "offer3".
     */
    private void sendFoodUpdate(ProgressBar progressBar, ImageView imgEdit, ImageView imgDelete,
                                String foodId, String offer, String number) {
        progressBar.setVisibility(View.VISIBLE);
        // Hiding both buttons blocks a second edit or delete on this slot while its request is in
        // flight.
        imgEdit.setVisibility(View.GONE);
        imgDelete.setVisibility(View.GONE);
        // The URL and the form field names come from string resources, so the server contract is
        // set in resources rather than here.
        AndroidNetworking.post(context.getString(R.string.update_food_url))
                .addBodyParameter(context.getString(R.string.key_food_id), foodId)
                .addBodyParameter(context.getString(R.string.key_offer), offer)
                .addBodyParameter(context.getString(R.string.key_number), number)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        // Both error and response restore the same view state, so the slot always
                        // becomes usable again after one outcome.
                        progressBar.setVisibility(View.GONE);
                        imgEdit.setVisibility(View.VISIBLE);
                        imgDelete.setVisibility(View.VISIBLE);
                        alertHelper.logError(anError);
                    }

                    @Override
                    public void onResponse(String data) {
                        Log.i("food", "response: " + data);
                        progressBar.setVisibility(View.GONE);
                        imgEdit.setVisibility(View.VISIBLE);
                        imgDelete.setVisibility(View.VISIBLE);

                        // The reply is matched exactly; any reply other than the two known strings
                        // is only logged above, and no toast is shown.
                        switch (data) {
                            case "successful":
                                alertHelper.showToast("با موفقیت انجام شد", Toast.LENGTH_LONG);
                                break;
                            case "failed":
                                alertHelper.showToast("متاسفانه مشکلی پیش آمده. بعدا امتحان کنید.", Toast.LENGTH_LONG);
                                break;

                        }
                    }
                });
    }
}
