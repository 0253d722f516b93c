/*
 * Lets a coach build a six-day workout program one day at a time and send each exercise to the
 * server under the program id passed in the launching intent. Exercises enter in two ways. They
 * can be typed in the top form and posted one by one through saveExercise. They can also be picked
 * in a full-screen dialog whose list adapter writes checked movements, spinner positions and typed
 * sets, repetitions and descriptions into shared maps, which showWorkoutDialog turns into one JSON
 * array for sendExercises. Each successful reply adds ExerciseItem rows to the exercises list
 * shown by SendExerciseAdapter. The back and next controls step dayIndex between 1 and 6, redraw
 * the dots, title and day key, and empty the shown list; on the sixth day next opens a closing
 * dialog instead.
 */
package sfit.ir.bodybuilding_coach.activities.program;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.SendExerciseAdapter;
import app.chat.DialogHelper;
import app.chat.ItemDeleteListener;
import app.chat.ItemTouchCallback;

import model.ExerciseItem;
import model.MovementItem;

import com.androidnetworking.error.ANError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sfit.ir.bodybuilding_coach.R;

import locale.LocaleHelper;

/**
 * Implements ItemDeleteListener and the swipe listener so the exercise adapter and the swipe
 * helper can report removals back to this activity, which owns the exercises list they act on.
 */
public class SendExerciseActivity extends AppCompatActivity implements ItemDeleteListener, ItemTouchCallback.SwipeListener {
    private final String logTag = SendExerciseActivity.class.getSimpleName();

    /**
     * Manual-entry form fields; the movement field gets autocomplete suggestions from the
     * movements string array set up in onCreate.
     */
    public AppCompatAutoCompleteTextView movementInput;
    private EditText setsInput,
            repetitionsInput,
            descriptionInput;
    /**
     * Read from the launching intent's extras in onCreate; it stays null when there are no extras,
     * and is sent as it is with every request.
     */
    private String programId;
    /**
     * Server key of the current day, kept in step with dayIndex by setDay; saveExercise and
     * sendExercises read it at send time, so exercises are filed under whichever day is showing.
     */
    private String day = "first";
    /**
     * Ranges from 1 to 6: nextDay only raises it below 6 and previousDay only lowers it above 1.
     */
    private int dayIndex = 1; // to go to next and last days

    // RecyclerView
    private ArrayList<ExerciseItem> exercises = new ArrayList<>();
    /**
     * Built in onCreate over the same exercises list, and refreshed through setExercises after
     * each add or delete.
     */
    private SendExerciseAdapter adapter;
    private RecyclerView recyclerView;

    private LinearLayout backLayout;
    /**
     * Its text doubles as state: the next click compares it with the END string to choose between
     * advancing a day and showing the done dialog.
     */
    private TextView nextText;

    private DialogHelper dialogHelper;

    // Spinner
    private Spinner systemsSpinner;
    private ArrayAdapter<CharSequence> systemsAdapter;
    /**
     * Text of the item chosen in the form's spinner, updated by the spinner listener; saveExercise
     * sends it and stores it on the new item.
     */
    private String selectedSystem; // To store the selected exercise system

    // Movements shown in the workout dialog
    private ArrayList<MovementItem> workouts;
    /**
     * Movement ids checked in the workout dialog, in check order; that order fixes both the JSON
     * array sent and how returned ids are matched in sendExercises.
     */
    ArrayList<Integer> selectedWorkoutIds = new ArrayList<>();
    /**
     * Description, sets and repetitions typed in dialog rows, all keyed by movement id minus one;
     * a movement with id 12 stores its text under key 11.
     */
    Map<Integer, String> descriptions = new HashMap<>();
    Map<Integer, String> sets = new HashMap<>();
    Map<Integer, String> repetitions = new HashMap<>();
    /**
     * Spinner position per movement, keyed by the plain movement id (12 stays 12); positions index
     * exerciseSystems because both come from the same exercise_systems array.
     */
    Map<Integer, Integer> spinnerSelections = new HashMap<>();
    /**
     * Names from the exercise_systems array, loaded in onCreate; used to turn a saved spinner
     * position back into the system name that is sent.
     */
    List<String> exerciseSystems;

    // Intro to explain menu
    private void showSpotlight(View view, String title, String details, String usageId, boolean showArc) {
        // Builds and shows one intro overlay pointing at view, with the heading, details, colors
        // and font set here; usageId is handed to the library to identify the intro, and showArc
        // toggles the arc drawn around the target.
        new com.wooplr.spotlight.SpotlightView.Builder(this).introAnimationDuration(100L).enableRevealAnimation(false).performClick(false).fadeinTextDuration(100L).headingTvColor(Color.parseColor("#eb273f")).headingTvSize(18)
                .headingTvText(title).subHeadingTvColor(Color.parseColor("#ffffff")).subHeadingTvSize(16).subHeadingTvText(details).maskColor(Color.parseColor("#dc000000")).target(view).targetPadding(0).lineAnimDuration(100L)
                .lineAndArcColor(Color.parseColor("#eb273f")).dismissOnTouch(true).dismissOnBackPress(true).enableDismissAfterShown(true).usageId(usageId)
                .setTypeface(Typeface.createFromAsset(getAssets(), "IRANSansMobile.ttf")).showTargetArc(showArc).show();
    }


    /**
     * Inflates the toolbar menu and gives three items ImageView action views with their own click
     * listeners, so taps on add, list and insert-row are handled by those listeners; help and home
     * are left to onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_add_exercise, menu);

        // The casts rely on the menu resource declaring ImageView action views for these three
        // items.
        ImageView menuAdd = (ImageView) menu.findItem(R.id.action_add).getActionView();
        ImageView menuList = (ImageView) menu.findItem(R.id.action_list).getActionView();
        ImageView menuShowInsertExerciseRow = (ImageView) menu.findItem(R.id.action_show_insert_exercise_row).getActionView();

        menuAdd.setImageResource(R.drawable.fab_add);
        menuList.setImageResource(R.drawable.ic_list_menu);
        menuShowInsertExerciseRow.setImageResource(R.drawable.ic_arrow_drop);

        //Set padding
        menuAdd.setPadding(30, 0, 30, 0);
        menuList.setPadding(30, 0, 30, 0);
        menuShowInsertExerciseRow.setPadding(30, 0, 30, 0);

        // User intro
        showSpotlight(menuList, "افزودن حرکت از لیست", "با این گزینه می توانید حرکات خود را از لیست پیدا کرده و انتخاب کنید.", "list", true);
        showSpotlight(menuShowInsertExerciseRow, "افزودن حرکت به صورت دستی", "با لمس روی این دکمه می توانید حرکت مورد نظر خود را نوشته و با زدن دکمه + حرکت را به لیست اضافه کنید.", "insert_exercise_row", true);

        // Click on menu
        menuAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Add posts whatever is typed in the manual form, after validation.
                submitExercise();
            }
        });

        // Click on menu
        menuList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // List opens the movement picker dialog, whose selections are sent as one batch.
                showWorkoutDialog();
            }
        });

        menuShowInsertExerciseRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens or closes the manual entry layout lyt_exercise through DialogHelper.
                dialogHelper.toggleExpand(view, findViewById(R.id.lyt_exercise));
            }
        });

        return true;
    }

    /**
     * Home finishes the activity and help shows the five help strings joined into one text; every
     * case then also falls through to the superclass call.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_help:
                dialogHelper.showHelpDialog(
                        getString(R.string.help_send_exercise1) +
                                getString(R.string.help_send_exercise2) +
                                getString(R.string.help_send_exercise3) +
                                getString(R.string.help_send_exercise4) +
                                getString(R.string.help_send_exercise5));
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    // Submit the exercise typed manually
    private void submitExercise() {

        // Reattaches the main adapter to the list before the form is read.
        recyclerView.setAdapter(adapter);
        String movement = movementInput.getText().toString();
        String exerciseDays = day;
        String exerciseSets = setsInput.getText().toString();
        String exerciseRepetitions = repetitionsInput.getText().toString();
        String description = descriptionInput.getText().toString();

        // Send only if the required inputs are filled
        if (validateInputs(movement, exerciseSets, exerciseRepetitions)) {
            // Nothing is sent unless movement, sets and repetitions are all non-empty; the day key
            // captured above is the one showing when add was tapped.
            saveExercise(movement, exerciseDays, exerciseSets, exerciseRepetitions, description);
        }
    }

    /**
     * Sends exercises to server
     */
    private void sendExercises(JSONArray array) {

        // Posts the selected movements as one JSON string under the "array" parameter, along with
        // the program id and current day key. The reply is read as a JSON array of new exercise
        // ids, one per sent object and in the same order.
        AndroidNetworking.post(getString(R.string.send_exercise_with_array_url))
                .addBodyParameter(getString(R.string.key_program_id), programId)
                .addBodyParameter(getString(R.string.key_days), day)
                .addBodyParameter("array", array.toString())// to send array

                .build().getAsJSONArray(new JSONArrayRequestListener() {
            @Override
            public void onError(ANError anError) {
                // On a network error only a snackbar is shown; the selection maps are left as they
                // are, since the clearing below runs only in onResponse.
                dialogHelper.showErrorSnackbar();
            }

            @Override
            public void onResponse(JSONArray response) {
                Log.i(logTag, "response : " + response);

                if (response.equals(getString(R.string.response_error))) {
                    dialogHelper.showToast(getString(R.string.error), Toast.LENGTH_LONG);
                } else {
                    try {
                        // Walks the selected ids in send order and finds the movement with each id
                        // in workouts, so response.getInt(i) pairs with the i-th selected id:
                        // selecting ids 7 then 3 gives 7 the first returned id and 3 the second. A
                        // selected id with no matching workout row adds no item.
                        for (int i = 0; i < selectedWorkoutIds.size(); i++) {
                            for (int j = 0; j < workouts.size(); j++) {
                                if (Integer.parseInt(workouts.get(j).getId()) == selectedWorkoutIds.get(i)) {
                                    ExerciseItem myExerciseItem = new ExerciseItem();
                                    myExerciseItem.setId(String.valueOf(response.getInt(i)));
                                    myExerciseItem.setTypeOfMovement(workouts.get(j).getName());
                                    // The spinner position is looked up by the plain id, while
                                    // description, sets and repetitions below use id minus one,
                                    // matching how the dialog rows stored them.
                                    myExerciseItem.setExerciseSystems(exerciseSystems.get(spinnerSelections.get(selectedWorkoutIds.get(i))));
                                    myExerciseItem.setDescription(descriptions.get(selectedWorkoutIds.get(i) - 1));
                                    myExerciseItem.setSets(sets.get(selectedWorkoutIds.get(i) - 1));
                                    myExerciseItem.setRepetitions(repetitions.get(selectedWorkoutIds.get(i) - 1));
                                    exercises.add(myExerciseItem);
                                }

                            }
                        }

                        // add all data in adapter to show it in recyclerView
                        adapter.setExercises(exercises);

                    } catch (JSONException e) {
                        // getInt throws when an index is missing or not an integer; the loop then
                        // stops, items already added stay in exercises, and the adapter is not
                        // refreshed here.
                        e.printStackTrace();
                    }

                }

                // All selection state is cleared after any reply so the next dialog opening starts
                // with empty maps.
                selectedWorkoutIds.clear();
                spinnerSelections.clear();
                descriptions.clear();
                sets.clear();
                repetitions.clear();
            }


        });
    }

    /**
     * Posts one typed exercise with the current spinner system and, on success, adds it to the
     * list using the server's reply string as its id. The list is hidden behind the progress
     * layout for the length of the request and restored in both callbacks.
     */
    public void saveExercise(final String myMovement, final String myDays, final String mySets, final String myRepetitions, final String myDescription) {
        findViewById(R.id.recycler_view).setVisibility(View.INVISIBLE);
        findViewById(R.id.lyt_progress).setVisibility(View.VISIBLE);
        AndroidNetworking.post(getString(R.string.send_exercise_url))
                .addBodyParameter(getString(R.string.key_program_id), programId)
                .addBodyParameter(getString(R.string.key_type_of_movement), myMovement)
                .addBodyParameter(getString(R.string.key_days), myDays)
                .addBodyParameter(getString(R.string.key_sets), mySets)
                .addBodyParameter(getString(R.string.key_repetitions), myRepetitions)
                .addBodyParameter(getString(R.string.key_exercise_systems), selectedSystem)
                .addBodyParameter(getString(R.string.key_exercise_description), myDescription).build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        findViewById(R.id.recycler_view).setVisibility(View.VISIBLE);
                        findViewById(R.id.lyt_progress).setVisibility(View.INVISIBLE);
                        dialogHelper.logError(anError);
                        dialogHelper.showErrorSnackbar();
                    }

                    @Override
                    public void onResponse(String response) {
                        findViewById(R.id.recycler_view).setVisibility(View.VISIBLE);
                        findViewById(R.id.lyt_progress).setVisibility(View.INVISIBLE);

                        // A reply equal to the error string shows a toast and adds nothing; any
                        // other text is taken as the new item's id.
                        if (response.equals(getString(R.string.response_error))) {
                            dialogHelper.showToast(getString(R.string.error), Toast.LENGTH_LONG);
                        } else {
                            ExerciseItem myExerciseItem = new ExerciseItem();
                            myExerciseItem.setId(response);
                            myExerciseItem.setTypeOfMovement(myMovement);
                            myExerciseItem.setSets(mySets);
                            myExerciseItem.setRepetitions(myRepetitions);
                            myExerciseItem.setExerciseSystems(selectedSystem);
                            myExerciseItem.setDescription(myDescription);
                            exercises.add(myExerciseItem);

                            // add all data in adapter to show it in recyclerView
                            adapter.setExercises(exercises);

                            // reset layout
                            movementInput.setText("");
                            // Only movement and description are cleared; sets and repetitions keep
                            // their values for the next entry.
                            descriptionInput.setText("");
                        }
                    }
                });
    }

    /**
     * Lists movements in the workout dialog, each row with a checkbox, tutorial image, system
     * spinner and sets, repetitions and description fields. Apart from the checked flag on each
     * MovementItem, row input is written to the activity's maps so it survives row recycling and
     * filtering. allItems holds the full list and filteredItems the rows currently shown.
     */
    public class WorkoutListAdapter extends RecyclerView.Adapter<WorkoutListAdapter.WorkoutViewHolder> implements Filterable {
        private final Context context;
        private final List<MovementItem> allItems;
        private List<MovementItem> filteredItems;
        private DialogHelper dialogHelper;
        private ArrayAdapter<CharSequence> systemsAdapter;

        public WorkoutListAdapter(Context context, ArrayList<MovementItem> items) {
            this.context = context;
            // Both fields start as the same list object passed by the caller, the activity's
            // workouts, until a filter replaces filteredItems.
            this.allItems = items;
            this.filteredItems = items;
        }

        @Override
        public WorkoutViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.workout_list, parent, false);
            // Each new view holder recreates the helper from the context, which must be an
            // AppCompatActivity for the cast.
            dialogHelper = new DialogHelper((AppCompatActivity) context);
            return new WorkoutViewHolder(v);
        }

        @Override
        public void onBindViewHolder(WorkoutViewHolder holder, final int position) {
            // Rows are read from filteredItems, so positions refer to the filtered view, not to
            // allItems.
            final MovementItem item = filteredItems.get(position);

            holder.movementName.setText(item.getName());
            holder.movementImage.setImageURI(Uri.parse(item.getImageUrl()));

            holder.movementImage.setOnClickListener(view -> {
                // A tutorial URL equal to the text "null" gets a toast; any other value opens the
                // video player with the movement's name and description.
                if (item.getTutorialUrl().equals("null"))
                    dialogHelper.showToast("این حرکت فعلا بدون توضیحات و آموزش است.", Toast.LENGTH_SHORT);
                else
                    dialogHelper.showVideoPlayer(item.getTutorialUrl(), item.getName(), item.getDescription());
            });


            // A new spinner adapter is built for each bind from the same array that fills
            // exerciseSystems, so positions line up with that list.
            systemsAdapter = ArrayAdapter.createFromResource(context, R.array.exercise_systems, android.R.layout.simple_spinner_item);
            systemsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            holder.systemsSpinner.setAdapter(systemsAdapter);

            Log.e(logTag, "mSpinnerSelectedItem : " + spinnerSelections);
            // Restores the saved spinner position for this movement id, so a recycled row shows
            // the choice made earlier for this movement and not the previous row's.
            if (spinnerSelections.containsKey(Integer.valueOf(filteredItems.get(position).getId()))) {
                holder.systemsSpinner.setSelection(spinnerSelections.get(Integer.valueOf(filteredItems.get(position).getId())));
            }

            holder.systemsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    Log.i("Selected item : ", "spinner_exercise_systems : " + holder.systemsSpinner.getSelectedItem().toString());
                    // Records the chosen position under the id of the movement at the bound
                    // position.
                    spinnerSelections.put(Integer.valueOf(filteredItems.get(position).getId()), holder.systemsSpinner.getSelectedItemPosition());
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });

            // The old listener is removed first so that restoring the checked state on a recycled
            // holder does not run the previous row's listener and add or remove ids.
            holder.checkBox.setOnCheckedChangeListener(null);
            //if true, your checkbox will be selected, else unselected
            if (item.isChecked()) {
                holder.checkBox.setChecked(true);
                holder.detailsLayout.setVisibility(View.VISIBLE);
            } else if (!item.isChecked()) {
                holder.checkBox.setChecked(false);
                holder.detailsLayout.setVisibility(View.GONE);
            }

            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked) {
                        // holder.getAdapterPosition() is used here instead of position, because position is
                        // captured when the row is bound and can be out of date after a later
                        // change.
                        filteredItems.get(holder.getAdapterPosition()).setChecked(true);
                        dialogHelper.setExpanded(holder.detailsLayout, true);
                        //add selected workouts Id to the list to send it to the server
                        selectedWorkoutIds.add(Integer.parseInt(filteredItems.get(position).getId()));
                        Log.e(logTag, "workoutIdArrayList : " + selectedWorkoutIds);

                    } else {
                        filteredItems.get(holder.getAdapterPosition()).setChecked(false);
                        dialogHelper.setExpanded(holder.detailsLayout, false);
                        //remove selected workouts Id from the list
                        for (int i = 0; i < selectedWorkoutIds.size(); i++) {
                            // Removes entries equal to this movement's id; remove shifts later
                            // entries one place left.
                            if (selectedWorkoutIds.get(i).equals(Integer.valueOf(filteredItems.get(position).getId()))) {
                                selectedWorkoutIds.remove(i);
                            }
                        }
                        Log.e(logTag, "workoutIdArrayList : " + selectedWorkoutIds);
                    }
                }
            });

            // The keyboard's next action moves focus from sets to repetitions within the same row.
            holder.setsInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                    if (id == EditorInfo.IME_ACTION_NEXT) {
                        holder.repetitionsInput.requestFocus();
                        return true;
                    }
                    return false;
                }
            });

            // Fields are refilled from the maps using id minus one and cleared when no entry
            // exists, so recycled rows do not keep another movement's text.
            if (descriptions.containsKey(Integer.parseInt(item.getId()) - 1)) {
                holder.descriptionInput.setText(descriptions.get(Integer.parseInt(item.getId()) - 1));
            } else
                holder.descriptionInput.setText("");

            if (sets.containsKey(Integer.parseInt(item.getId()) - 1)) {
                holder.setsInput.setText(sets.get(Integer.parseInt(item.getId()) - 1));
            } else
                holder.setsInput.setText("");

            if (repetitions.containsKey(Integer.parseInt(item.getId()) - 1)) {
                holder.repetitionsInput.setText(repetitions.get(Integer.parseInt(item.getId()) - 1));
            } else
                holder.repetitionsInput.setText("");
        }

        @Override
        public int getItemCount() {
            // Counts only the rows left by the current filter.
            return filteredItems.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Delegates to the default, so all rows share one view type.
            return super.getItemViewType(position);
        }

        @Override
        public Filter getFilter() {
            // A new filter is made on each call; it keeps rows whose name contains the query,
            // comparing both in lower case, so "press" keeps "Bench Press" and drops "Squat". An
            // empty query returns allItems itself rather than a copy.
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    String charString = charSequence.toString();
                    List<MovementItem> shownItems;
                    if (charString.isEmpty()) {
                        shownItems = allItems;
                    } else {
                        List<MovementItem> filteredList = new ArrayList<>();
                        for (MovementItem row : allItems) {
                            if (row.getName().toLowerCase().contains(charString.toLowerCase())) {
                                filteredList.add(row);
                            }
                        }
                        shownItems = filteredList;
                    }

                    FilterResults filterResults = new FilterResults();
                    filterResults.values = shownItems;
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    // filteredItems is assigned only here, on the UI thread.
                    filteredItems = (ArrayList<MovementItem>) filterResults.values;
                    // Rebinds every row, which restores each one's saved values from the maps.
                    notifyDataSetChanged();
                }
            };
        }

        /**
         * Finds the row views once and attaches text watchers that write description, sets and
         * repetitions into the activity maps under the id of the row's current filtered item minus
         * one. The watchers read getAdapterPosition at each change, so they follow the holder as
         * it is rebound to other movements.
         */
        public class WorkoutViewHolder extends RecyclerView.ViewHolder {
            TextView movementName;
            SimpleDraweeView movementImage;
            CheckBox checkBox;
            Spinner systemsSpinner;
            EditText setsInput, repetitionsInput, descriptionInput;
            LinearLayout detailsLayout;

            public WorkoutViewHolder(View itemView) {
                super(itemView);
                movementName = itemView.findViewById(R.id.txt_movement_name);
                movementImage = itemView.findViewById(R.id.img_workout);
                LinearLayout lyt_parent = itemView.findViewById(R.id.lyt_parent);
                checkBox = itemView.findViewById(R.id.chk_movement);
                systemsSpinner = itemView.findViewById(R.id.spinner_exercise_systems);
                setsInput = itemView.findViewById(R.id.edt_sets);
                repetitionsInput = (EditText) itemView.findViewById(R.id.edt_number_of_repetitions);
                descriptionInput = (EditText) itemView.findViewById(R.id.edt_description);
                detailsLayout = itemView.findViewById(R.id.lyt_movement_details);

                descriptionInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                        // Empty text is not written, so deleting a field's text leaves the last
                        // non-empty value in the map.
                        if (!s.toString().equals("")) {
                            descriptions.put(Integer.parseInt(filteredItems.get(getAdapterPosition()).getId()) - 1, s.toString());
                        }
                        Log.e(logTag, "mDescriptionArray : " + descriptions);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
                setsInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                        // Same rule as the description watcher: only non-empty sets text is
                        // stored.
                        if (!s.toString().equals("")) {
                            sets.put(Integer.parseInt(filteredItems.get(getAdapterPosition()).getId()) - 1, s.toString());
                        }
                        Log.e(logTag, "mSetsArray : " + sets);

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });

                repetitionsInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                        // Same rule for repetitions: only non-empty text is stored, under id minus
                        // one.
                        if (!s.toString().equals("")) {
                            repetitions.put(Integer.parseInt(filteredItems.get(getAdapterPosition()).getId()) - 1, s.toString());
                        }
                        Log.e(logTag, "mRepetitionsArray : " + repetitions);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
            }
        }
    }

    /**
     * Shows next day of exercise
     */
    private void nextDay(int day) {
        // Moves dayIndex forward only below day 6, so calling it on day 6 leaves 6; callers pass
        // dayIndex itself.
        if (day < 6) {
            dayIndex = day + 1;
        }
    }

    /**
     * Show previous day of exercise sending
     */
    private void previousDay(int day) {
        // Moves dayIndex back only above day 1, so calling it on day 1 leaves 1.
        if (day > 1) {
            dayIndex = day - 1;
        }
    }

    /**
     * Sets the toolbar title and the day key for a day number
     */
    private void setDay(int day) {
        // Maps days 1 to 6 to a Persian toolbar title and the server day key; any other value
        // changes neither, so both stay as they were.
        switch (day) {
            case 1:
                getSupportActionBar().setTitle("روز اول");
                this.day = "first";
                break;
            case 2:
                getSupportActionBar().setTitle("روز دوم");
                this.day = "second";
                break;
            case 3:
                getSupportActionBar().setTitle("روز سوم");
                this.day = "third";
                break;
            case 4:
                getSupportActionBar().setTitle("روز چهارم");
                this.day = "forth";
                break;
            case 5:
                getSupportActionBar().setTitle("روز پنجم");
                this.day = "fifth";
                break;
            case 6:
                getSupportActionBar().setTitle("روز ششم");
                this.day = "sixth";
                break;
        }
    }

    /**
     * Draws the day dots and highlights the one of the given day. for example with day 3 the third dot is highlighted
     */
    private void updateDots(int day) {
        //selected day
        int currentDay = day - 1;

        // Rebuilds all six dots on each call after removing the old ones, tints every dot grey,
        // then tints index day minus one with the primary color; with day 3, currentDay is 2 and
        // the third dot is highlighted.
        final int totalOfDays = 6;
        ImageView[] dots = new ImageView[totalOfDays];

        LinearLayout mDotLayout = (LinearLayout) findViewById(R.id.layoutDots);
        mDotLayout.removeAllViews();

        for (int i = 0; i < dots.length; i++) {
            dots[i] = new ImageView(this);

            // Each dot is 15 by 15 with 10 on every margin; these LayoutParams values are raw
            // pixels, not dp.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(15, 15));
            lp.setMargins(10, 10, 10, 10);

            dots[i].setLayoutParams(lp);
            dots[i].setImageResource(R.drawable.shape_circle);
            dots[i].setColorFilter(getResources().getColor(R.color.grey_20), PorterDuff.Mode.SRC_IN);
            mDotLayout.addView(dots[i]);
        }

        dots[currentDay].setImageResource(R.drawable.shape_circle);
        dots[currentDay].setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);

    }

    /**
     * Check if inputs are not empty
     */
    private Boolean validateInputs(String myMovement, String mySets, String myRepetitions) {

        // matches("") is true only for the empty string, so a field holding spaces passes. Each
        // empty field gets its own error message, and the result is true only when none of the
        // three is empty.
        if (myMovement.matches(""))
            movementInput.setError("لطفا نام حرکت را وارد کنید");

        if (mySets.matches(""))
            setsInput.setError("لطفا تعداد ست ها را وارد کنید");

        if (myRepetitions.matches(""))
            repetitionsInput.setError("لطفا تعداد تکرار را وارد کنید");

        return !(myMovement.matches("") || mySets.matches("") || myRepetitions.matches(""));

    }

    /**
     * Manages next and back days button and also initialise dots with day number
     */
    private void setupNavigation() {
        // The order matters: step dayIndex, then redraw dots, set title and day key, update the
        // buttons and empty the list, so later sends use the new day key.
        findViewById(R.id.lyt_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                previousDay(dayIndex);
                updateDots(dayIndex);
                setDay(dayIndex);
                updateNavButtons(dayIndex);
                clearExercises();
            }
        });

        findViewById(R.id.lyt_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On the last day updateNavButtons has set the label to END, so this click opens
                // the done dialog instead of advancing; the label is the only check for being on
                // the last day.
                if(nextText.getText().equals(getString(R.string.END))){
                    showDoneDialog(R.drawable.ic_tick, getString(R.string.END));

                }else{
                    // From day 5, nextDay sets 6, setDay picks the sixth key and title, and
                    // updateNavButtons switches the label to END.
                    nextDay(dayIndex);
                    updateDots(dayIndex);
                    setDay(dayIndex);
                    updateNavButtons(dayIndex);
                    clearExercises();
                }
            }
        });

        //init dots
        updateDots(dayIndex);
    }

    /**
     * Sets the title for day 1, matching the starting dayIndex and day key; the home arrow is
     * handled as finish in onOptionsItemSelected.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_chevron_right);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("روز اول");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Opens a full-screen dialog listing the activity's workouts, loaded through
     * DialogHelper.loadWorkouts with the "all" category. Selections accumulate in the activity's
     * maps while it is open; close discards them, and submit builds one JSON object per selected
     * id and passes the array to sendExercises.
     */
    public void showWorkoutDialog() {
        final Dialog dialog = new Dialog(SendExerciseActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_workout);
        dialog.setCancelable(true);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        dialog.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing throws away every selection so the next opening starts with empty maps.
                selectedWorkoutIds.clear();
                spinnerSelections.clear();
                descriptions.clear();
                sets.clear();
                repetitions.clear();
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONObject myWorkoutJSON;
                JSONArray myWorkoutArray = new JSONArray();


                // Submitting with nothing checked only shows a toast and keeps the dialog open.
                if (selectedWorkoutIds.isEmpty()) {
                    dialogHelper.showToast("هنوز حرکتی را انتخاب نکرده اید", Toast.LENGTH_SHORT);

                } else {
                    // One JSON object is added per selected id in selection order, even when no
                    // workout row matches and the object stays empty, so the array stays aligned
                    // with selectedWorkoutIds.
                    for (int i = 0; i < selectedWorkoutIds.size(); i++) {
                        myWorkoutJSON = new JSONObject();
                        try {
                            for (int j = 0; j < workouts.size(); j++) {
                                if (Integer.parseInt(workouts.get(j).getId()) == selectedWorkoutIds.get(i)) {
                                    myWorkoutJSON.put(getString(R.string.key_movement_name), workouts.get(j).getName());

                                    // A missing description, sets or repetitions value is sent as
                                    // "0"; id 12 with only sets typed as "4" sends sets "4" and
                                    // "0" for the other two.
                                    if (descriptions.get(selectedWorkoutIds.get(i) - 1) == null)
                                        myWorkoutJSON.put(getString(R.string.key_description_url), "0");
                                    else
                                        myWorkoutJSON.put(getString(R.string.key_description_url), descriptions.get(selectedWorkoutIds.get(i) - 1));

                                    if (sets.get(selectedWorkoutIds.get(i) - 1) == null)
                                        myWorkoutJSON.put(getString(R.string.key_sets), "0");
                                    else
                                        myWorkoutJSON.put(getString(R.string.key_sets), sets.get(selectedWorkoutIds.get(i) - 1));

                                    if (repetitions.get(selectedWorkoutIds.get(i) - 1) == null)
                                        myWorkoutJSON.put(getString(R.string.key_repetitions), "0");
                                    else
                                        myWorkoutJSON.put(getString(R.string.key_repetitions), repetitions.get(selectedWorkoutIds.get(i) - 1));

                                    // The system name comes from the spinner position saved under
                                    // the plain id.
                                    myWorkoutJSON.put(getString(R.string.key_exercise_systems), exerciseSystems.get(spinnerSelections.get(selectedWorkoutIds.get(i))));
                                } //if workout id

                            } //for workouts
                        } catch (JSONException e) {
                            // A JSON error leaves that object partly filled, and it is still added
                            // below.
                            e.printStackTrace();
                        }
                        myWorkoutArray.put(myWorkoutJSON);
                    }

                    Log.i(logTag, "jsonArray : " + myWorkoutArray.toString());
                    // The dialog is dismissed as soon as the request starts, before the reply
                    // arrives.
                    sendExercises(myWorkoutArray);
                    dialog.dismiss();
                }
            }
        });

        RecyclerView recyclerView = dialog.findViewById(R.id.recycler_view);

        // A local adapter and list for the dialog; both hide the activity's fields of the same
        // names inside this method.
        final WorkoutListAdapter adapter = new WorkoutListAdapter(this, workouts);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Search
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) dialog.findViewById(R.id.action_search);
        // The searchable info is set only when the search service is available.
        if (null != searchManager) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        }
        // Removes the width cap so the search box can span the dialog.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        //listening to search query text
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Both submit and every text change run the filter, so the list narrows as the user
            // types; returning false leaves the default handling to SearchView.
            @Override
            public boolean onQueryTextSubmit(String s) {
                // filter recycler view
                adapter.getFilter().filter(s);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // filter recycler view
                adapter.getFilter().filter(s);
                return false;
            }
        });

        final ImageButton filterImage = dialog.findViewById(R.id.img_filter);
        final ImageButton helpImage = dialog.findViewById(R.id.img_help);

        // Tints the filter and help buttons black.
        final int color = getResources().getColor(R.color.black);
        filterImage.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        helpImage.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        filterImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The filter button opens the category menu, which reloads this same list,
                // progress bar, workouts and adapter.
                showFilterMenu(view, recyclerView, (ProgressBar) dialog.findViewById(R.id.progress_bar), workouts, adapter);
            }
        });

        helpImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogHelper.showHelpDialog(getString(R.string.help_dialog_workout1)
                        + getString(R.string.help_dialog_workout2)
                        + getString(R.string.help_dialog_workout3)
                        + getString(R.string.help_dialog_workout4)
                );
            }
        });

        // The first load uses the "all" category.
        dialogHelper.loadWorkouts("all", recyclerView, (ProgressBar) dialog.findViewById(R.id.progress_bar), workouts, adapter);

        dialog.show();
        // The full-screen size prepared on the copied attributes is applied to the window after
        // show.
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Each menu item reloads the dialog list through loadWorkouts with a fixed category key passed
     * unchanged; an id not listed reloads nothing, and the click is reported as handled either
     * way.
     */
    private void showFilterMenu(View view, final RecyclerView recyclerView, final ProgressBar progressBar, final ArrayList<MovementItem> workouts, final WorkoutListAdapter adapter) {
        PopupMenu popup = new PopupMenu(SendExerciseActivity.this, view);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_gardan:
                        dialogHelper.loadWorkouts("gardan", recyclerView, progressBar, workouts, adapter);
                        break;
                    case R.id.action_posht_bazu:
                        dialogHelper.loadWorkouts("posht_bazu", recyclerView, progressBar, workouts, adapter);
                        break;
                    case R.id.action_zir_baghal:
                        dialogHelper.loadWorkouts("zir_baghal", recyclerView, progressBar, workouts, adapter);
                        break;
                    case R.id.action_posht:
                        dialogHelper.loadWorkouts("posht", recyclerView, progressBar, workouts, adapter);
                        break;
                    case R.id.action_kamar:
                        dialogHelper.loadWorkouts("kamar", recyclerView, progressBar, workouts, adapter);
                        break;
                    case R.id.action_sarshane:
                        dialogHelper.loadWorkouts("sarshane", recyclerView, progressBar, workouts, adapter);
                        break;
                    case R.id.action_havazi:
                        dialogHelper.loadWorkouts("havazi", recyclerView, progressBar, workouts, adapter);
                        break;
                    case R.id.action_poshte_pa:
                        dialogHelper.loadWorkouts("poshte_pa", recyclerView, progressBar, workouts, adapter);
                        break;
                    case R.id.action_jolo_bazu:
                        dialogHelper.loadWorkouts("jolo_bazu", recyclerView, progressBar, workouts, adapter);
                        break;
                    case R.id.action_saed:
                        dialogHelper.loadWorkouts("saed", recyclerView, progressBar, workouts, adapter);
                        break;
                    case R.id.action_sagh_pa:
                        dialogHelper.loadWorkouts("sagh_pa", recyclerView, progressBar, workouts, adapter);
                        break;
                    case R.id.action_jolo_pa:
                        dialogHelper.loadWorkouts("jolo_pa", recyclerView, progressBar, workouts, adapter);
                        break;
                    case R.id.action_sine:
                        dialogHelper.loadWorkouts("sine", recyclerView, progressBar, workouts, adapter);
                        break;
                    case R.id.action_ran:
                        dialogHelper.loadWorkouts("ran", recyclerView, progressBar, workouts, adapter);
                        break;
                    case R.id.action_shekam:
                        dialogHelper.loadWorkouts("shekam", recyclerView, progressBar, workouts, adapter);
                        break;
                }

                return true;
            }
        });

        // The menu is inflated after the listener is set and just before it is shown, anchored to
        // the tapped view.
        popup.inflate(R.menu.menu_movement_filter);
        popup.show();
    }

    /**
     * Shows a dialog telling the program was sent completely
     */
    private void showDoneDialog(int icon, String title) {
        // Shows a wrap-content dialog with the given icon and title and a fixed success message;
        // its button closes the dialog and ends the activity. It is reached only from the next
        // control on the last day.
        final Dialog dialog = new Dialog(SendExerciseActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_warning);
        dialog.setCancelable(true);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The button routes to closeDialogAndFinish, so dismissing also leaves the activity.
        dialog.findViewById(R.id.bt_close).setOnClickListener(view -> closeDialogAndFinish(dialog, view));
        ((ImageView) dialog.findViewById(R.id.icon)).setImageResource(icon);
        ((TextView) dialog.findViewById(R.id.title)).setText(title);
        ((TextView) dialog.findViewById(R.id.content)).setText("برنامه تمرینی شما به طور کامل با موفقیت فرستاده شد.");
        ((Button) dialog.findViewById(R.id.bt_close)).setText("باشه");
        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    // to close done dialog and finish the activity
    private void closeDialogAndFinish(Dialog dialog, View view) {
        // The dialog is dismissed before finish so its window is not left attached to a finishing
        // activity.
        dialog.dismiss();
        finish();
    }

    /**
     * Configure back button and text of next days button
     */
    private void updateNavButtons(int day) {
        // Only days 1, 2, 5 and 6 change anything: 1 hides back, 2 shows it, 5 sets the label to
        // NEXT and 6 to END. Days 3 and 4 keep the previous state, which holds because single
        // steps always pass through 2 or 5 before reaching them.
        switch (day) {
            case 1:
                backLayout.setVisibility(View.INVISIBLE);
                break;
            case 2:
                backLayout.setVisibility(View.VISIBLE);
                break;
            case 5:
                nextText.setText(getString(R.string.NEXT));
                break;
            case 6:
                nextText.setText(getString(R.string.END));
                break;
        }
    }

    /**
     * Called by ItemTouchCallback when a row is swiped left. The name and item are read from
     * exercises before the adapter deletes the row, because positions shift afterward; deletion
     * goes through deleteExercise with the row's position and server id.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, final int position) {
        if (viewHolder instanceof SendExerciseAdapter.SendExerciseViewHolder) {
            // get the removed item name to display it in snack bar
            String name = exercises.get(viewHolder.getAdapterPosition()).getTypeOfMovement();

            // backup of removed item
            final ExerciseItem deletedItem = exercises.get(viewHolder.getAdapterPosition());
            final int deletedIndex = viewHolder.getAdapterPosition();

            // remove the item from recycler view
            adapter.deleteExercise(position, exercises.get(position).getId());

            // showing snack bar with Undo option
            Snackbar snackbar = Snackbar
                    .make(findViewById(android.R.id.content), name + " از لیست حذف شد", Snackbar.LENGTH_LONG);
            snackbar.setAction("برگرداندن", null);
            snackbar.show();

        }
    }

    /**
     * Empties the shown list when the day changes; nothing is sent to the server here.
     */
    public void clearExercises() {
        exercises.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Wraps the base context with LocaleHelper so this activity's resources come from the context
     * that helper returns.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrap(newBase));
    }

    /**
     * Removes the row and hands the list back to the adapter; position must be a valid index in
     * exercises.
     */
    @Override
    public void onItemDelete(int position) {
        exercises.remove(position);
        adapter.setExercises(exercises);
    }


    /**
     * The helper is created first because menu and click handlers use it, and back is hidden since
     * day 1 has no previous day.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_exercise);
        dialogHelper = new DialogHelper(this);

        backLayout = findViewById(R.id.lyt_back);
        backLayout.setVisibility(View.INVISIBLE);

        systemsSpinner = findViewById(R.id.spinner_exercise_systems);
        movementInput = findViewById(R.id.edtTypeOfMovement);
        setsInput = findViewById(R.id.edt_sets);
        repetitionsInput = findViewById(R.id.edt_number_of_repetitions);
        descriptionInput = findViewById(R.id.edt_description);
        nextText = findViewById(R.id.txtNext);


        // get program id from last activity
        Bundle extras = getIntent().getExtras();
        // Without extras programId stays null and requests carry no program id value.
        if (extras != null) {
            Log.i(logTag, "key_program_id : " + extras.get(getString(R.string.key_program_id)));
            programId = extras.getString(getString(R.string.key_program_id));
        }

        // The toolbar must be set before anything calls getSupportActionBar, which setDay does
        // from the navigation handlers.
        setupToolbar();
        setupNavigation();


        // RecyclerView
        exercises = new ArrayList<>();
        workouts = new ArrayList<>();
        recyclerView = findViewById(R.id.recycler_view);
        // The adapter is built on the fresh exercises list assigned just above, replacing the one
        // from the field initializer, and gets this activity as its delete listener.
        adapter = new SendExerciseAdapter(this, exercises, this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);

        // Get Exercise Systems
        exerciseSystems = Arrays.asList(getResources().getStringArray(R.array.exercise_systems));

        // Set focus on sets edit text when click on next button in soft keyboard.
        movementInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's next action moves focus from movement to sets.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    setsInput.requestFocus();
                    return true;
                }
                return false;
            }
        });

        // Set focus on Repetitions edit text when click on next button in soft keyboard.
        setsInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's next action moves focus from sets to repetitions.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    repetitionsInput.requestFocus();
                    return true;
                }
                return false;
            }
        });

        // Toggle the soft keyboard from the description edit text.
        descriptionInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // The done action on the description field toggles the soft keyboard and reports
                // the action handled; other actions are left to the default.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (null != imm) {
                        imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
                    }
                    handled = true;
                }
                return handled;
            }
        });

        // swipe delete
        ItemTouchCallback simpleItemTouchCallback = new ItemTouchCallback(0, ItemTouchHelper.LEFT, this);
        // Left swipes are routed to this activity's onSwiped through ItemTouchCallback.
        new ItemTouchHelper(simpleItemTouchCallback).attachToRecyclerView(recyclerView);

        // second swipe callback, only draws the swiped rows
        ItemTouchHelper.SimpleCallback itemTouchHelperCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Rows can only be swiped, never dragged to a new place.
                return false;
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                // Draws the default swipe translation of the row.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
            }
        };

        // A second helper with this callback is attached to the same list; its onSwiped above does
        // nothing.
        new ItemTouchHelper(itemTouchHelperCallback).attachToRecyclerView(recyclerView);

        // AutoCompleteTextView
        String[] movements = getResources().getStringArray(R.array.movements);
        ArrayAdapter movementsAdapter = new ArrayAdapter<String>
                (this, android.R.layout.simple_list_item_1, movements);

        // Suggests movement names from the movements array while the user types.
        movementInput.setAdapter(movementsAdapter);


        // Spinner Systems
        // Create an ArrayAdapter using the string array and a default spinner layout
        systemsAdapter = ArrayAdapter.createFromResource(this,
                R.array.exercise_systems, android.R.layout.simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        systemsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        systemsSpinner.setAdapter(systemsAdapter);

        systemsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the chosen system text for the next manual send.
                selectedSystem = systemsSpinner.getSelectedItem().toString();
                Log.i("Selected item : ", "spinner_exercise_systems : " + selectedSystem);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }
}
