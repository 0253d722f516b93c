/*
 * Shows a program's supplements in a swipeable list loaded from the server. onAttach reads the
 * program id from the host activity, which must implement TextSource. onViewCreated then builds
 * the supplement list, adapter, views and swipe helpers before calling loadSupplements, which
 * needs all of them. The list object is created once and handed to the adapter, so the response
 * handler, onItemDelete and onSwiped all change the same list the adapter shows. showProgress
 * switches between the progress bar and the list around each request.
 */
package app.coach;

import android.app.Activity;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.SupplementAdapter2;
import app.chat.DialogHelper;
import app.chat.ItemDeleteListener;
import app.chat.SwipeCallback;
import app.chat.TextSource;

import model.Supplement;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.interfaces.JSONArrayRequestListener;

import com.androidnetworking.error.ANError;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sfit.ir.bodybuilding_coach.R;

public class CoachSupplementFragment extends Fragment implements ItemDeleteListener, SwipeCallback.OnSwipeListener {

    /**
     * Host activity cast in onAttach; its text is read once as the program id.
     */
    private TextSource listener;
    private SupplementAdapter2 adapter;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    /**
     * Created in onViewCreated and shared by reference with the adapter; each response refills it
     * in place so the adapter keeps seeing it.
     */
    private ArrayList<Supplement> supplements;
    private String logTag = CoachSupplementFragment.class.getSimpleName();
    /**
     * Set in onAttach, which runs before onViewCreated, so the request URL already carries the id;
     * a null text would be appended as the word null.
     */
    private String programId;
    /**
     * Supplies the network check, the no-connection snackbar and error logging.
     */
    private DialogHelper presenter;

    private void loadSupplements() {

        showProgress(true);

        // The id is appended as a raw query value, so id 42 gives the coach_supplement_url
        // resource followed by ?program_id=42.
        String url = getString(R.string.coach_supplement_url) + "?program_id=" + programId;

        ANRequest.GetRequestBuilder request = new ANRequest.GetRequestBuilder<>(url);

        // When offline, the request is limited to a cached response, so a list can still appear
        // without a network.
        if (!presenter.isNetworkAvailable()) request.getResponseOnlyIfCached();

        request.build().getAsJSONArray(new JSONArrayRequestListener() {

                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d(logTag, response.toString());
                        showProgress(false);
                        // Old entries are dropped first, so a repeated load replaces the list
                        // rather than appending to it.
                        supplements.clear();
                        for (int i = 0; i < response.length(); i++) {
                            // Each element is parsed on its own: a missing key skips just that
                            // supplement, and the loop goes on with the next one.
                            try {

                                JSONObject object = response.getJSONObject(i);
                                Supplement supplement = new Supplement();
                                // The keys come from string resources, and every one is read with
                                // getString, so all six must be present for the item to be added.
                                supplement.setId(object.getString(getString(R.string.key_supplement_id)));
                                supplement.setName(object.getString(getString(R.string.key_supplement_name)));
                                supplement.setTimeToEat(object.getString(getString(R.string.key_time_to_eat)));
                                supplement.setDosage(object.getString(getString(R.string.key_dosage)));
                                supplement.setDayToEat(object.getString(getString(R.string.key_day_to_eat)));
                                supplement.setDescription(object.getString(getString(R.string.key_description)));

                                supplements.add(supplement);

                                Log.i(logTag, "sendSupplement array : " + supplements);

                            } catch (JSONException e) {
                                Log.e(logTag, "Json parsing error: " + e.getMessage());
                            }
                        }
                        // Called once after the loop, so the adapter redraws with whatever items
                        // parsed, including none.
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(ANError anError) {
                        // On failure the loading ends and the no-connection snackbar is shown.
                        showProgress(false);
                        presenter.showNoInternetSnackbar();
                        presenter.logError(anError);
                    }
                }
        );

    }

    /**
     * The two views are always toggled opposite each other; a null Boolean would throw when
     * unboxed.
     */
    private void showProgress(Boolean show) {
        if (show) {
            progressBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Takes no arguments; the program id arrives later from the host in onAttach.
     */
    public static CoachSupplementFragment newInstance() {
        return new CoachSupplementFragment();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(logTag, "onCreateView");
        // The inflated view is not attached here; its children are looked up in onViewCreated.
        View view = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        return view;
    }

    /**
     * Called when an item is swiped away: removes it through the adapter
     * and shows a snackbar naming the removed item.
     *
     * @param viewHolder view holder
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, final int direction, final int position) {

        // Other holder types are ignored, so neither a delete nor a snackbar happens for them.
        if (viewHolder instanceof SupplementAdapter2.SupplementViewHolder) {

            // name of the removed item for the message
            String name = supplements.get(viewHolder.getAdapterPosition()).getName();

            // remove the item from recycler view
            adapter.deleteSupplement(position, supplements.get(position).getId());

            // showing snackBar with an undo label (no action attached)
            Snackbar snackbar = Snackbar
                    .make(Objects.requireNonNull(getActivity()).findViewById(android.R.id.content),
                            name + " از لیست حذف شد", Snackbar.LENGTH_LONG);
            snackbar.setAction("برگرداندن", null);
            snackbar.show();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.i(logTag, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);

        // Order matters: the list must exist before the adapter, and both must exist before the
        // swipe helpers and the load that use them.
        presenter = new DialogHelper(getActivity());
        supplements = new ArrayList<>();
        adapter = new SupplementAdapter2(getContext(), supplements, this);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);

        // config recyclerView  with related elements like Adapter , LayoutManger ...
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        // config how items can be swiped in the recyclerView
        SwipeCallback simpleItemTouchCallback = new SwipeCallback(
                0, ItemTouchHelper.LEFT, this);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        // Swipes reach onSwiped through this callback, with this fragment as listener.
        itemTouchHelper.attachToRecyclerView(recyclerView);

        ItemTouchHelper.SimpleCallback callback = new ItemTouchHelper.SimpleCallback(0,
                ItemTouchHelper.LEFT
        ) {

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                  RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }


            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView,
                               RecyclerView.ViewHolder viewHolder,
                               float dX, float dY, int actionState, boolean isCurrentlyActive) {
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

            }
        };

        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerView);

        // Runs last, so the views, list and adapter that the callbacks touch are ready.
        loadSupplements();
    }

    @Override
    public void onItemDelete(int position) {
        // Removes by position from the shared list, then updateData hands the same list back to
        // the adapter; an out-of-range index throws.
        supplements.remove(position);
        adapter.updateData(supplements);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        Log.i(logTag, "onAttach");

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception.
        try {
            // A host that does not implement TextSource fails attachment with a ClassCastException
            // naming the activity.
            listener = (TextSource) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement DataPullingInterface");
        }

        // Read once per attach; a later change in the host is not seen until the fragment attaches
        // again.
        programId = listener.getText();

        Log.i(logTag, "program_id : " + programId);
    }
}
