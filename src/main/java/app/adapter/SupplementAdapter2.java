/*
 * Shows a list of supplement records as editable rows in a RecyclerView and sends each row's edits
 * and deletions to a server. Every bound row starts locked, and tapping its edit icon switches
 * between unlocked and locked. Locking again checks the inputs, turns the two day checkboxes into
 * a day code and posts the update with AndroidNetworking, with a progress bar in place of the icon
 * until the reply. Outside code calls deleteSupplement with a position and id, and a successful
 * reply is passed on to the ItemDeleteListener. The network callbacks all use the shared
 * messageHelper for toasts and error logging, and every bind replaces it.
 */
package app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.DialogHelper;
import app.chat.ItemDeleteListener;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.interfaces.StringRequestListener;

import com.androidnetworking.error.ANError;

import model.Supplement;

import java.util.ArrayList;


import sfit.ir.bodybuilding_coach.R;
import sfit.ir.bodybuilding_coach.control.AppController;

public class SupplementAdapter2 extends RecyclerView.Adapter<SupplementAdapter2.SupplementViewHolder> {
    //context
    private final Context context;
    //elements
    private final ItemDeleteListener deleteListener;
    /**
     * Read by position in onBindViewHolder and in onEditClick, and replaced as a whole by
     * updateData; a null list makes getItemCount report zero rows.
     */
    private ArrayList<Supplement> supplements;
    private final TouchListener touchListener = null;
    /**
     * Rebuilt on every onBindViewHolder from context cast to AppCompatActivity, so the adapter
     * must be created with such an activity as its context.
     */
    private DialogHelper messageHelper;

    public SupplementAdapter2(Context context, ArrayList<Supplement> supplements, ItemDeleteListener deleteListener) {
        this.supplements = supplements;
        this.deleteListener = deleteListener;
        this.context = context;
    }

    /**
     * Only ACTION_DOWN is forwarded, and only when touchListener is set; getActionMasked removes
     * the pointer index bits, so a press is recognized by its action alone. Returning false leaves
     * the event unconsumed, so the foreground layout's normal touch handling still runs.
     */
    private boolean handleTouch(SupplementViewHolder holder, View view, MotionEvent motionEvent) {
        switch (MotionEventCompat.getActionMasked(motionEvent)) {
            case MotionEvent.ACTION_DOWN:
                if (touchListener != null)
                    touchListener.onTouchDown(holder);
                break;
        }
        return false;
    }

    // The first click unlocks the row for editing, the second one locks it again and saves the changes
    private void onEditClick(SupplementViewHolder holder,View view) {
        // The tag string holds the row's lock state: "edit" means locked and any other tag is
        // treated as unlocked; onBindViewHolder always sets it, so the cast finds a String.
        if (((String) holder.editImage.getTag()).equals("edit")) {
            holder.editImage.setImageResource(R.drawable.ic_check_mark);
            holder.editImage.setTag("tick");
            holder.supplementNameInput.setEnabled(true);
            holder.timeInput.setEnabled(true);
            holder.dosageInput.setEnabled(true);
            holder.descriptionInput.setEnabled(true);
            holder.exerciseDayCheck.setClickable(true);
            holder.restDayCheck.setClickable(true);
        } else {
            holder.editImage.setImageResource(R.drawable.ic_pencil_edit);
            holder.editImage.setTag("edit");
            holder.supplementNameInput.setEnabled(false);
            holder.timeInput.setEnabled(false);
            holder.dosageInput.setEnabled(false);
            holder.descriptionInput.setEnabled(false);
            holder.exerciseDayCheck.setClickable(false);
            holder.restDayCheck.setClickable(false);

            // Only name, time and dosage must be filled and the description may stay empty; the
            // inputs are already locked at this point, so after a failed check the user has to tap
            // again to unlock and fix them.
            if (!holder.supplementNameInput.getText().toString().isEmpty() && !holder.timeInput.getText().toString().isEmpty()
                    && !holder.dosageInput.getText().toString().isEmpty()) {
                // Both boxes map to "training_rest_day", matching the mapping in onBindViewHolder.
                // If neither box is checked, nothing is sent and the user is asked to pick a day.
                if (holder.exerciseDayCheck.isChecked() && holder.restDayCheck.isChecked()) {
                    // getAdapterPosition gives the row's current place in the list, which can
                    // differ from the bind position once earlier rows are removed (bound at 3, row
                    // 1 deleted, now 2), so the id sent belongs to the record the row shows now.
                    updateSupplement(holder.progressBar, holder.editImage, supplements.get(holder.getAdapterPosition()).getId(), holder.supplementNameInput.getText().toString(), holder.timeInput.getText().toString(), holder.dosageInput.getText().toString(), holder.descriptionInput.getText().toString(), "training_rest_day");
                } else if (holder.restDayCheck.isChecked()) {
                    updateSupplement(holder.progressBar, holder.editImage, supplements.get(holder.getAdapterPosition()).getId(), holder.supplementNameInput.getText().toString(), holder.timeInput.getText().toString(), holder.dosageInput.getText().toString(), holder.descriptionInput.getText().toString(), "rest_day");
                } else if (holder.exerciseDayCheck.isChecked()) {
                    updateSupplement(holder.progressBar, holder.editImage, supplements.get(holder.getAdapterPosition()).getId(), holder.supplementNameInput.getText().toString(), holder.timeInput.getText().toString(), holder.dosageInput.getText().toString(), holder.descriptionInput.getText().toString(), "training_day");
                } else {
                    messageHelper.showToast("لطفا روز تمرینی یا استراحتی را مشخص کنید", Toast.LENGTH_SHORT);
                }
            } else {
                // messageHelper is only assigned in onBindViewHolder, so it is non-null once any
                // row has been bound.
                messageHelper.showToast("لطفا جاهای خالی را پر کنید.", Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Hides the edit button while the request is in flight so the row cannot be saved twice at
     * once, and both callbacks show it again. Each body parameter key is read from a string
     * resource, and the day is the code chosen in onEditClick.
     */
    private void updateSupplement(final ProgressBar progressBar, final ImageView editButton,
                                  String supplementId, String supplementName, String timeToEat, String dosage,
                                  String description, String day) {
        progressBar.setVisibility(View.VISIBLE);
        editButton.setVisibility(View.INVISIBLE);

        AndroidNetworking
                .post(context.getString(R.string.update_supplement_url))
                .addBodyParameter(context.getString(R.string.key_supplement_id), supplementId)
                .addBodyParameter(context.getString(R.string.key_supplement_name), supplementName)
                .addBodyParameter(context.getString(R.string.key_time_to_eat), timeToEat)
                .addBodyParameter(context.getString(R.string.key_dosage), dosage)
                .addBodyParameter(context.getString(R.string.key_day_to_eat), day)
                .addBodyParameter(context.getString(R.string.key_description), description)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        progressBar.setVisibility(View.INVISIBLE);
                        editButton.setVisibility(View.VISIBLE);
                        // Only the replies "successful" and "failed" produce a toast; any other
                        // text just restores the button and progress bar.
                        switch (response) {
                            case "successful":
                                messageHelper.showToast("با موفقیت ویرایش شد", Toast.LENGTH_LONG);
                                break;
                            case "failed":
                                messageHelper.showToast("متاسفانه مشکلی پیش آمده. بعدا امتحان کنید.", Toast.LENGTH_LONG);
                                break;
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // A network or HTTP failure restores the views in the same way before
                        // showing the error snackbar and logging the error.
                        progressBar.setVisibility(View.INVISIBLE);
                        editButton.setVisibility(View.VISIBLE);
                        messageHelper.showErrorSnackbar();
                        messageHelper.logError(anError);
                    }
                });
    }

    /**
     * Sends the id as the supplement_id query parameter of a GET, with the URL read through
     * AppController.instance rather than context. The adapter's own list is not changed here; on
     * "successful" the listener gets the position captured at call time, even if rows have shifted
     * since, "error" is logged and any other reply is ignored.
     */
    public void deleteSupplement(final int position, final String supplementId) {
        AndroidNetworking
                .get(AppController.instance.getString(R.string.delete_supplement_url) +
                        "?supplement_id=" + supplementId)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        if (response.equals("successful")) {
                            deleteListener.onItemDelete(position);
                        } else if (response.equals("error")) {
                            Log.e("SendSupplementAdapter", "response_error : " + response);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // This fails with a NullPointerException if no row has been bound yet,
                        // because messageHelper is still unset.
                        messageHelper.logError(anError);
                    }
                });
    }

    public void updateData(ArrayList<Supplement> supplements) {
        Log.d("notifyData ", "" + supplements.size());
        this.supplements = supplements;
        // Rebinding every row also relocks any row that was being edited, because onBindViewHolder
        // resets the edit state.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final SupplementViewHolder holder, final int position) {
        messageHelper = new DialogHelper((AppCompatActivity) context);
        Log.d("onBindViewHolder ", "" + supplements.size());
        holder.supplementNameInput.setText(supplements.get(position).getName());
        holder.timeInput.setText(supplements.get(position).getTimeToEat());
        holder.dosageInput.setText(supplements.get(position).getDosage());

        // Both boxes are cleared first because a recycled holder may still hold another row's
        // checks; a day value outside the three cases leaves both unchecked.
        holder.exerciseDayCheck.setChecked(false);
        holder.restDayCheck.setChecked(false);
        switch (supplements.get(position).getDayToEat()) {
            case "training_rest_day":
                holder.exerciseDayCheck.setChecked(true);
                holder.restDayCheck.setChecked(true);
                break;
            case "rest_day":
                holder.restDayCheck.setChecked(true);
                break;
            case "training_day":
                holder.exerciseDayCheck.setChecked(true);
                break;
        }

        // The server returns the literal text "null" for a missing description, and it is shown
        // as an empty field with a placeholder hint, so saving without editing sends no text.
        if (supplements.get(position).getDescription().equals("null")) {
            holder.descriptionInput.setText("");
            holder.descriptionInput.setHint("توضیح");
        } else
            holder.descriptionInput.setText(supplements.get(position).getDescription());

        // The lambda captures this holder, and setting it on every bind replaces the listener left
        // from the holder's previous row.
        holder.foregroundLayout.setOnTouchListener((view, motionEvent) -> handleTouch(holder, view, motionEvent));

        // Suggestion lists for the three auto-complete fields come from array resources, and new
        // adapters are built on every bind.
        ArrayAdapter<CharSequence> namesAdapter = ArrayAdapter.createFromResource(context, R.array.supplements, android.R.layout.simple_spinner_item);
        namesAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        holder.supplementNameInput.setAdapter(namesAdapter);

        ArrayAdapter<CharSequence> timesAdapter = ArrayAdapter.createFromResource(context, R.array.time_to_eat, android.R.layout.simple_spinner_item);
        timesAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        holder.timeInput.setAdapter(timesAdapter);

        ArrayAdapter<CharSequence> dosagesAdapter = ArrayAdapter.createFromResource(context, R.array.dosage, android.R.layout.simple_spinner_item);
        dosagesAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        holder.dosageInput.setAdapter(dosagesAdapter);
        // The row is locked again on bind, so a recycled holder keeps no "tick" tag or enabled
        // inputs from another row.
        holder.editImage.setImageResource(R.drawable.ic_pencil_edit);
        holder.editImage.setTag("edit");
        holder.supplementNameInput.setEnabled(false);
        holder.timeInput.setEnabled(false);
        holder.dosageInput.setEnabled(false);
        holder.descriptionInput.setEnabled(false);
        holder.exerciseDayCheck.setClickable(false);
        holder.restDayCheck.setClickable(false);
        // Set on every bind so the click acts on this holder; the previous listener is replaced
        // rather than added to.
        holder.editImage.setOnClickListener((view)->onEditClick(holder,view));
    }

    @Override
    public SupplementViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself, while parent
        // still supplies the layout parameters.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.supplement_row, parent, false);
        return new SupplementViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return supplements != null ? supplements.size() : 0;
    }

    /**
     * Looks up the row's views once by id; crossImage and backgroundLayout are only found as
     * locals and not kept, so the adapter reaches the inputs, checkboxes, edit icon, progress bar
     * and foreground layout through the fields.
     */
    public static class SupplementViewHolder extends RecyclerView.ViewHolder {

        private final AppCompatAutoCompleteTextView supplementNameInput;
        CheckBox exerciseDayCheck;
        CheckBox restDayCheck;
        private final AppCompatAutoCompleteTextView timeInput;
        private final AppCompatAutoCompleteTextView dosageInput;
        private final AppCompatAutoCompleteTextView descriptionInput;
        ImageView editImage;
        ProgressBar progressBar;
        public LinearLayout foregroundLayout;

        SupplementViewHolder(View view) {
            super(view);

            progressBar = view.findViewById(R.id.progress_bar);
            supplementNameInput = view.findViewById(R.id.txt_supplement_name);
            timeInput = view.findViewById(R.id.txt_time_to_eat);
            dosageInput = view.findViewById(R.id.txt_dosage);
            descriptionInput = view.findViewById(R.id.txt_description);
            ImageView crossImage = view.findViewById(R.id.crossImage);
            editImage = view.findViewById(R.id.img_edit);
            exerciseDayCheck = view.findViewById(R.id.chk_exercise_day);
            restDayCheck = view.findViewById(R.id.chk_rest_day);
            foregroundLayout = view.findViewById(R.id.view_foreground);
            RelativeLayout backgroundLayout = view.findViewById(R.id.view_background);
        }

    }

    /**
     * Callback for a press on a row's foreground layout, passed the holder of the touched row.
     */
    public interface TouchListener {
        void onTouchDown(RecyclerView.ViewHolder viewHolder);
    }
}
