/*
 * Shows a workout program's exercises as rows that can be dragged and edited in place, saving
 * changes back to the server. Each row starts read-only; its edit button toggles between an "edit"
 * and a "tick" mode kept in the button's tag. The first tap enables the inputs, and the second
 * disables them and sends the values through updateExercise if movement, sets and repetitions are
 * filled. A successful save writes the values into the list's ExerciseItem, while deleteExercise
 * leaves removing the row to the ItemDeleteListener. messageHelper is created on bind and used by
 * the other methods for toasts and errors.
 */
package app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.DialogHelper;
import app.chat.ItemDeleteListener;

import model.ExerciseItem;

import com.androidnetworking.error.ANError;

import java.util.ArrayList;

import sfit.ir.bodybuilding_coach.R;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.interfaces.StringRequestListener;

public class SendExerciseAdapter extends RecyclerView.Adapter<SendExerciseAdapter.SendExerciseViewHolder> {

    private ArrayList<ExerciseItem> exercises;
    /**
     * Only assigned in onBindViewHolder, so toasts and error reports from edit, update and delete
     * depend on at least one row having been bound.
     */
    private DialogHelper messageHelper;
    private Context context;
    private ItemDeleteListener actionListener;
    /**
     * Starts null; while it stays null, touching a row's foreground starts no drag.
     */
    private OnStartDragListener dragListener=null;

    public SendExerciseAdapter(final Context context, final ArrayList<ExerciseItem> exerciseItems, final ItemDeleteListener actionListener) {
        this.context = context;
        this.exercises = exerciseItems;
        this.actionListener = actionListener;
    }

    /**
     * Returns false so the touch is not consumed and the row's views still receive the event after
     * the drag starts.
     */
    private boolean onTouchDown(SendExerciseViewHolder holder,View v, MotionEvent event) {


        if (MotionEventCompat.getActionMasked(event) ==
                MotionEvent.ACTION_DOWN) {
            if (dragListener != null) {
                dragListener.startDrag(holder);
            }
        }
        return false;
    }

    private void onEditClick(SendExerciseViewHolder holder,View v) {

        // The tag holds the mode: "edit" means the row is read-only now, so this tap enters
        // editing. The tag is set on every bind, so the cast does not see null.
        if (((String) holder.editButton.getTag()).equals("edit")) {
            holder.editButton.setImageResource(R.drawable.ic_check_mark);
            holder.editButton.setTag("tick");

            //array adapter for movement auto completetext view.
            final ArrayAdapter<CharSequence> movement_adapter = ArrayAdapter.createFromResource(context,
                    R.array.movements, android.R.layout.simple_spinner_item);
            movement_adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
            // Suggestion adapters are attached only when editing starts, so a read-only row offers
            // no dropdown.
            holder.movementInput.setAdapter(movement_adapter);

            //array adapter for systems auto completetext view.
            final ArrayAdapter<CharSequence> system_adapter = ArrayAdapter.createFromResource(context,
                    R.array.exercise_systems, android.R.layout.simple_spinner_item);
            system_adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
            holder.systemsInput.setAdapter(system_adapter);

            holder.movementInput.setEnabled(true);
            holder.systemsInput.setEnabled(true);
            holder.setsInput.setEnabled(true);
            holder.repetitionsInput.setEnabled(true);
            holder.descriptionInput.setEnabled(true);
        } else // else if it is tick than edit
        {
            holder.editButton.setImageResource(R.drawable.ic_pencil_edit);
            holder.editButton.setTag("edit");
            // Inputs are locked again before the save is sent, whether or not it later succeeds.
            holder.movementInput.setEnabled(false);
            holder.systemsInput.setEnabled(false);
            holder.setsInput.setEnabled(false);
            holder.repetitionsInput.setEnabled(false);
            holder.descriptionInput.setEnabled(false);

            //check inputs are filled
            if (!holder.movementInput.getText().toString().isEmpty() && !holder.setsInput.getText().toString().isEmpty()
                    && !holder.repetitionsInput.getText().toString().isEmpty())
                updateExercise(holder.progressBar, holder.editButton,
                        exercises.get(holder.getAdapterPosition()),
                        holder.movementInput.getText().toString(),
                        holder.setsInput.getText().toString(),
                        holder.repetitionsInput.getText().toString(),
                        holder.systemsInput.getText().toString(),
                        holder.descriptionInput.getText().toString()
                );
            else
                messageHelper.showToast("لطفا جاهای خالی را پر کنید.", Toast.LENGTH_SHORT);

        }
    }

    public void deleteExercise(final int position, final String exerciseId) {
        // The exercise id is concatenated into the URL string rather than added with
        // addQueryParameter.
        AndroidNetworking.delete(context.getString(R.string.delete_exercise_url)
                + "?exercise_id=" + exerciseId).build().getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                if (response.equals("successful")) {
                    // The adapter does not remove the row itself; the listener receives the
                    // position and must update the list and notify.
                    actionListener.onItemDelete(position);

                } else if (response.equals("error"))
                    Log.e("SendExerciseAdapter", "response_error : " + response);

            }

            @Override
            public void onError(ANError error) {
                messageHelper.logError(error);
            }
        });
    }

    private void updateExercise(final ProgressBar progressBar, final ImageView editButton,
                               final ExerciseItem exercise,
                               String movement,
                               String sets,
                               String repetitions,
                               String systems,
                               String description) {

        // The progress bar takes the edit button's place while the request runs, and an invisible
        // button receives no clicks, so the save cannot be triggered twice; both callbacks swap
        // them back.
        progressBar.setVisibility(View.VISIBLE);
        editButton.setVisibility(View.INVISIBLE);

        AndroidNetworking.get(context.getString(R.string.update_exercise_url))
                .addQueryParameter(context.getString(R.string.key_exercise_id), exercise.getId())
                .addQueryParameter(context.getString(R.string.key_type_of_movement), movement)
                .addQueryParameter(context.getString(R.string.key_sets), sets)
                .addQueryParameter(context.getString(R.string.key_repetitions), repetitions)
                .addQueryParameter(context.getString(R.string.key_exercise_systems), systems)
                .addQueryParameter(context.getString(R.string.key_exercise_description), description)
                .build().getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                progressBar.setVisibility(View.INVISIBLE);
                editButton.setVisibility(View.VISIBLE);
                // A reply other than "successful" or "failed" only restores the button and shows
                // no message.
                switch (response) {
                    case "successful":
                        // The list keeps the saved values, so a rebound row shows them.
                        exercise.setTypeOfMovement(movement);
                        exercise.setSets(sets);
                        exercise.setRepetitions(repetitions);
                        exercise.setExerciseSystems(systems);
                        exercise.setDescription(description);
                        messageHelper.showToast("با موفقیت ویرایش شد", Toast.LENGTH_LONG);
                        break;
                    case "failed":
                        messageHelper.showToast("متاسفانه مشکلی پیش آمده. بعدا امتحان کنید.", Toast.LENGTH_LONG);
                        break;
                }
            }

            @Override
            public void onError(ANError error) {
                progressBar.setVisibility(View.INVISIBLE);
                editButton.setVisibility(View.VISIBLE);
                messageHelper.showErrorSnackbar();
            }
        });
    }


    public void setExercises(ArrayList<ExerciseItem> exercises) {
        Log.d("notifyData ", "" + exercises.size());
        // The new list is stored by reference and every row is rebound.
        this.exercises = exercises;
        this.notifyDataSetChanged();
    }
    @Override
    public void onBindViewHolder(final SendExerciseViewHolder holder, final int position) {

        // The context must be an AppCompatActivity or this cast throws; each bind replaces the
        // previous DialogHelper with a new one.
        messageHelper = new DialogHelper((AppCompatActivity) context);
        Log.d("onBindViewHolder ", "" + exercises.size());
        holder.movementInput.setText(exercises.get(position).getMovement());
        holder.setsInput.setText(exercises.get(position).getSets());
        holder.systemsInput.setText(exercises.get(position).getSystems());
        holder.repetitionsInput.setText(exercises.get(position).getRepetitions());
        holder.systemsInput.setText(exercises.get(position).getSystems());
        holder.descriptionInput.setText(exercises.get(position).getDescription());

        // The row is read-only again on bind, so a recycled holder keeps no edit mode from
        // another row.
        holder.editButton.setImageResource(R.drawable.ic_pencil_edit);
        holder.editButton.setTag("edit");
        holder.movementInput.setEnabled(false);
        holder.systemsInput.setEnabled(false);
        holder.setsInput.setEnabled(false);
        holder.repetitionsInput.setEnabled(false);
        holder.descriptionInput.setEnabled(false);

        // The listener is set on each bind so it captures the current holder; onTouchDown forwards
        // a touch-down to dragListener.
        holder.foregroundLayout.setOnTouchListener((v, event) -> onTouchDown(holder, v, event));

        holder.editButton.setOnClickListener(v -> onEditClick(holder, v));

    }



    @Override
    public SendExerciseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.send_exercise_row, parent, false);
        return new SendExerciseViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return exercises != null ? exercises.size() : 0;
    }

    /**
     * Looks up the row's inputs, edit button, progress bar and the foreground layout that starts
     * drags once per inflated layout.
     */
    public static class SendExerciseViewHolder extends RecyclerView.ViewHolder {

        private final AppCompatAutoCompleteTextView movementInput, systemsInput;
        private final AppCompatEditText setsInput, repetitionsInput, descriptionInput;
        ImageView editButton;
        ProgressBar progressBar;
        public LinearLayout foregroundLayout;

        SendExerciseViewHolder(View itemView) {
            super(itemView);

            progressBar = itemView.findViewById(R.id.progress_bar);

            //input fields
            movementInput = itemView.findViewById(R.id.txt_type_of_movement);
            setsInput = itemView.findViewById(R.id.txt_sets);
            repetitionsInput = itemView.findViewById(R.id.txt_number_of_repetitions);

            ImageView delete_image = itemView.findViewById(R.id.crossImage);
            editButton = itemView.findViewById(R.id.img_edit);

            systemsInput = itemView.findViewById(R.id.txt_exercise_systems);
            descriptionInput = itemView.findViewById(R.id.txt_description);

            foregroundLayout = itemView.findViewById(R.id.view_foreground);
            RelativeLayout backgroundLayout = itemView.findViewById(R.id.view_background);
        }
    }

    // notified when a row's foreground is touched down, to start dragging it
    public interface OnStartDragListener {

         void startDrag(RecyclerView.ViewHolder viewHolder);
    }


}
