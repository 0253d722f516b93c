/*
 * Shows the exercise list for one day of a workout program, loaded from a server as a JSON array.
 * Calls must come in order: onAttach reads the program id from the host activity, onViewCreated
 * builds the list, adapter and swipe handling, and subclasses then call loadExercises with their
 * day value. loadExercises fills the list that the adapter shares. A left swipe reaches onSwiped,
 * which asks the adapter to delete the item. The adapter holds this fragment as its
 * ItemDeleteListener, and onItemDelete removes the entry from the shared list.
 */
package app.workout.days;

import android.app.Activity;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.SendExerciseAdapter;
import app.chat.DialogHelper;
import app.chat.ItemDeleteListener;
import app.chat.ItemTouchCallback;
import app.chat.TextSource;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.interfaces.JSONArrayRequestListener;

import model.ExerciseItem;

import com.androidnetworking.error.ANError;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sfit.ir.bodybuilding_coach.R;


public class ExerciseListFragment extends Fragment implements ItemDeleteListener, ItemTouchCallback.SwipeListener {

    private String logTag = ExerciseListFragment.class.getSimpleName();

    /**
     * Host activity cast to TextSource in onAttach; it is the only source of the program id.
     */
    private TextSource listener;

    /**
     * Checks the network and logs request errors for loadExercises.
     */
    private DialogHelper presenter;

    private ArrayList<ExerciseItem> exercises;

    private SendExerciseAdapter exerciseAdapter;

    private RecyclerView recyclerView;

    private ProgressBar progressBar;

    /**
     * Set once in onAttach and appended to every request URL; a null from getText becomes the text
     * "null" in the URL.
     */
    private String programId;

    /**
     * Shows either the progress bar or the list, never both; true hides the list while a request
     * runs.
     */
    private void showLoading(Boolean status) {
        if (status) {
            progressBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        Log.i(logTag, "onCreateView");

        // The view is not attached here because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_recyclerview, container, false);

        return view;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, final int position) {
        // Only exercise rows react to a swipe; any other holder type is ignored.
        if (viewHolder instanceof SendExerciseAdapter.SendExerciseViewHolder) {
            // The name is read before the delete call, since after deletion that entry may no
            // longer be in the list.
            String itemName = exercises.get(viewHolder.getAdapterPosition()).getTypeOfMovement();
            // The adapter gets both the position and the server id of the exercise to delete.
            exerciseAdapter.deleteExercise(position, exercises.get(position).getExerciseId());

            // showing snack bar with Undo option
            Snackbar snackbar = Snackbar
                    .make(requireActivity().findViewById(android.R.id.content), itemName + " از لیست حذف شد", Snackbar.LENGTH_LONG);
            // The action has no click listener, so pressing it only dismisses the snackbar.
            snackbar.setAction("برگرداندن", null);
            snackbar.show();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.i(logTag, "onViewCreated");

        super.onViewCreated(view, savedInstanceState);

        // Built from the activity, so it must run after onAttach.
        presenter = new DialogHelper(getActivity());

        // A new list is made each time the view is created. The same list is handed to the
        // adapter, cleared and refilled by loadExercises, and shrunk by onItemDelete.
        exercises = new ArrayList<>();

        // The adapter gets the same list object that loadExercises later clears and refills, so
        // in-place changes show after a notify call.
        exerciseAdapter = new SendExerciseAdapter(getActivity(), exercises, this);

        recyclerView = view.findViewById(R.id.recyclerView);
        progressBar = view.findViewById(R.id.progress_bar);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Rows are swapped in place, so the RecyclerView's own size does not depend on its content
        // and it can skip re-measuring.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(exerciseAdapter);

        // No drag directions and only a left swipe; each swipe is sent to this fragment's
        // onSwiped.
        ItemTouchCallback itemTouchHelperCallback = new ItemTouchCallback(0, ItemTouchHelper.LEFT, this);
        new ItemTouchHelper(itemTouchHelperCallback).attachToRecyclerView(recyclerView);

        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

            }

            @Override
            public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };
        new ItemTouchHelper(simpleItemTouchCallback).attachToRecyclerView(recyclerView);
    }

    void loadExercises(String day) {
        showLoading(true);
        // Parameters are appended without encoding: for program id 12 and day "first" the URL ends
        // in "?program_id=12&day=first".
        String url =
                getString(R.string.coach_exercise_url) +
                        "?program_id=" + programId +
                        "&day=" + day;

        ANRequest.GetRequestBuilder request = new ANRequest.GetRequestBuilder(url);

        // without a connection the request is told to use the cache
        if (!presenter.isNetworkAvailable()) {
            request.getResponseOnlyIfCached();
        }

        request.build().getAsJSONArray(new JSONArrayRequestListener() {
            @Override
            public void onError(ANError error) {
                // On failure the spinner is hidden and the list keeps its earlier content.
                showLoading(false);
                presenter.logError(error);
            }

            @Override
            public void onResponse(JSONArray response) {
                // getString needs an attached fragment, so a response that arrives after detach is
                // dropped here.
                if (!isAdded()) return;
                Log.d(logTag, response.toString());

                showLoading(false);
                // Clearing first makes a repeated load replace the list instead of appending
                // duplicates.
                exercises.clear();

                for (int i = 0; i < response.length(); i++) {
                    // Each object is parsed on its own: a missing key throws JSONException, so
                    // only that item is skipped and the rest are still added.
                    try {
                        JSONObject jsonObject = response.getJSONObject(i);

                        ExerciseItem exerciseItem = new ExerciseItem();

                        exerciseItem.setExerciseId(jsonObject.getString(getString(R.string.key_exercise_id)));
                        exerciseItem.setTypeOfMovement(jsonObject.getString(getString(R.string.key_type_of_movement)));
                        exerciseItem.setSets(jsonObject.getString(getString(R.string.key_sets)));
                        exerciseItem.setRepetitions(jsonObject.getString(getString(R.string.key_repetitions)));
                        exerciseItem.setExerciseSystems(jsonObject.getString(getString(R.string.key_exercise_systems)));
                        exerciseItem.setExerciseDescription(jsonObject.getString(getString(R.string.key_exercise_description)));

                        exercises.add(exerciseItem);

                        Log.i(logTag, "exercises array : " + exercises);
                    } catch (JSONException e) {
                        Log.e(logTag, "Json parsing error: " + e.getMessage());
                    }
                }

                // One full refresh after the loop, since the whole list may have changed.
                exerciseAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onItemDelete(int position) {
        // Removes by index; a position outside the list throws IndexOutOfBoundsException.
        exercises.remove(position);
        exerciseAdapter.setExercises(exercises);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.i(logTag, "onAttach");

        try {
            // The host activity must implement TextSource; otherwise attaching fails with a
            // ClassCastException.
            listener = (TextSource) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement DataPullingInterface");
        }

        // Read once at attach time; every later load uses this value.
        programId = listener.getText();
        Log.i(logTag, "program_id : " + programId);
    }
}
