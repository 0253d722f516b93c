/*
 * Shows the exercises of one program day in a RecyclerView, fetched from a server as a JSON array.
 * onAttach reads the program id from the host, which must implement TextSource. onViewCreated
 * builds the list, adapter and views. loadExercises must run after that, as subclasses do; it
 * requests the day's exercises and refills the list. A progress bar replaces the list while a
 * request is pending.
 */
package workout;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ExerciseAdapter;
import app.chat.DialogHelper;
import app.chat.TextSource;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.interfaces.JSONArrayRequestListener;

import model.Exercise;

import com.androidnetworking.error.ANError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sfit.ir.bodybuilding_coach.R;


/**
 * This class gets the list of the exercises of a day of the program.
 * So this fragment is the base fragment for all days.
 **/
public class ExerciseListFragment extends Fragment {

    private String tag = ExerciseListFragment.class.getSimpleName();
    private ArrayList<Exercise> exercises;
    private ExerciseAdapter adapter;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextSource listener;
    private String programId;
    private DialogHelper errorHandler;

    /**
     * Uses views found in onViewCreated, so it must not run before that.
     */
    private void showLoading(Boolean isLoading) {
        if (isLoading) {
            progressBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i(tag, "onCreateView");
        View rootView = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Log.i(tag, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        errorHandler = new DialogHelper(getActivity());
        // onResponse later clears and refills this list before calling notifyDataSetChanged.
        exercises = new ArrayList<Exercise>();

        adapter = new ExerciseAdapter(getActivity(), exercises);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    /** Loads the list of the exercises of the given day of the program.
     * @param day the day sent to the server
     */

    void loadExercises(String day) {
        showLoading(true);
        // For program id 42 and day "first" this appends "?program_id=42&day=first" to the
        // configured base URL.
        String url = getString(R.string.coach_exercise_url) + "?program_id=" + programId + "&day="+day;
        final ANRequest.GetRequestBuilder request = new ANRequest.GetRequestBuilder<>(url);
        // Offline, only a cached response is accepted.
        if (!errorHandler.isNetworkAvailable()) {
            request.getResponseOnlyIfCached();
        }
        // get exercise list from server
        request.build().getAsJSONArray(new JSONArrayRequestListener() {
            @Override
            public void onResponse(JSONArray response) {
                // A response that arrives after detaching is dropped, since getString needs an
                // attached fragment.
                if (!isAdded()) return;
                Log.d(tag, response.toString());
                showLoading(false);
                // Clearing first makes each load replace the list rather than append to it.
                exercises.clear();
                for (int i = 0; i < response.length(); i++) {
                    // A missing key or bad item skips only that item; items parsed earlier are
                    // kept.
                    try {
                        JSONObject item = response.getJSONObject(i);
                        Exercise e = new Exercise();
                        // JSON keys come from string resources.
                        e.setTypeOfMovement(item.getString(getString(R.string.key_type_of_movement)));
                        e.setSets(item.getString(getString(R.string.key_sets)));
                        e.setRepetitions(item.getString(getString(R.string.key_repetitions)));
                        e.setExerciseSystems(item.getString(getString(R.string.key_exercise_systems)));
                        e.setDescription(item.getString(getString(R.string.key_exercise_description)));

                        exercises.add(e);
                        Log.i(tag, "exercises array : " + String.valueOf(exercises));

                    } catch (JSONException exception) {
                        Log.e(tag, "Json parsing error: " + exception.getMessage());
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(ANError error) {
                // The list shown again keeps whatever it held before the request.
                showLoading(false);
                errorHandler.logError(error);
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.i(tag, "onAttach");
        // Throws ClassCastException at attach time when the host is not a TextSource. programId is
        // read once here, before loadExercises needs it.
        try {
            listener = (TextSource) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement DataPullingInterface");
        }
        programId = listener.getText();
        Log.i(tag, "program_id : " + programId);

    }
}
