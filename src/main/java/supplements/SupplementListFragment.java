/*
 * Lists the supplements of one order and lets the user remove them by swiping left. onAttach
 * requires the host activity to implement TextSource and takes the order id from it. onViewCreated
 * builds the list, adapter and swipe handling and then starts the load. The load fetches the
 * order's supplements, using only a cached reply when no network is reported, refills the shared
 * list and notifies the adapter. A swipe passes the row's position and id to the adapter's
 * deleteSupplement and shows the item's name in a snackbar. onItemDelete removes an entry by
 * position and hands the list back to the adapter.
 */
package supplements;

import android.app.Activity;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.SupplementAdapter2;
import app.chat.DialogHelper;
import app.chat.ItemDeleteListener;
import app.chat.SwipeCallback;
import app.chat.TextSource;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.interfaces.JSONArrayRequestListener;

import model.Supplement;

import com.androidnetworking.error.ANError;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sfit.ir.bodybuilding_coach.R;


public class SupplementListFragment extends Fragment implements ItemDeleteListener, SwipeCallback.OnSwipeListener {

    private String logTag = SupplementListFragment.class.getSimpleName();

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private SupplementAdapter2 adapter;

    private TextSource dataListener;
    /**
     * Set in onAttach, before the view exists, so it is ready when loadSupplements runs.
     */
    private String orderId;

    private DialogHelper presenter;
    /**
     * The same list object is passed to the adapter's constructor. This fragment changes it in
     * place through clear, add and remove.
     */
    private ArrayList<Supplement> supplements;

    /**
     * Loads the supplements of the current order from the server.
     */
    private void loadSupplements() {
        showLoading(true);
        String url = getString(R.string.supplement_url) + "?order_id=" + orderId;
        ANRequest.GetRequestBuilder jsonReq = new ANRequest.GetRequestBuilder<>(url);
        // When offline, the request is answered only from cache; with no cached reply it ends in
        // onError.
        if (!presenter.isNetworkAvailable())
            jsonReq.getResponseOnlyIfCached();
        jsonReq.build().getAsJSONArray(new JSONArrayRequestListener() {
            @Override
            public void onError(ANError error) {
                // On failure the list is shown again with whatever entries it already had.
                showLoading(false);
                presenter.logError(error);
            }

            @Override
            public void onResponse(JSONArray response) {
                // Stops when the fragment is no longer attached, since the getString calls below
                // need an attached fragment.
                if (!isAdded()) return;
                Log.d(logTag, response.toString());
                showLoading(false);
                // Cleared before parsing so a repeated load does not duplicate entries.
                supplements.clear();
                // Parsing json

                for (int i = 0; i < response.length(); i++) {
                    // Each element is parsed on its own, so a bad one is skipped and the rest are
                    // kept. For example, with three elements where the second lacks a dosage, two
                    // supplements are shown.
                    try {
                        JSONObject obj = response.getJSONObject(i);
                        Supplement supplement = new Supplement();
                        supplement.setSupplementId(obj.getString(getString(R.string.key_supplement_id)));
                        supplement.setSupplementName(obj.getString(getString(R.string.key_supplement_name)));
                        supplement.setTimeToEat(obj.getString(getString(R.string.key_time_to_eat)));
                        supplement.setDosage(obj.getString(getString(R.string.key_dosage)));
                        supplement.setDayToEat(obj.getString(getString(R.string.key_day_to_eat)));
                        supplement.setDescription(obj.getString(getString(R.string.key_description)));

                        supplements.add(supplement);
                        Log.i(logTag, "sendSupplement array : " + supplements);

                    } catch (JSONException e) {
                        Log.e(logTag, "Json parsing error: " + e.getMessage());
                    }
                }
                // One notification after the whole loop redraws the list once.
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The progress bar and the list are always shown alternately, never together.
     */
    private void showLoading(Boolean show) {
        if (show) {
            progressBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    public static SupplementListFragment newInstance() {

        return new SupplementListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(logTag, "onCreateView");
        return inflater.inflate(R.layout.fragment_recyclerview, container, false);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        // Only supplement rows are handled; any other holder type is ignored.
        if (viewHolder instanceof SupplementAdapter2.SupplementViewHolder) {
            // The name is read before deleteSupplement runs because removing the entry shifts the
            // positions that follow it.
            String name = supplements.get(viewHolder.getAdapterPosition()).getSupplementName();
            adapter.deleteSupplement(position, supplements.get(position).getSupplementId());
            FragmentActivity context = getActivity();
            Snackbar snackbar = Snackbar.make(Objects.requireNonNull(context).findViewById(android.R.id.content),
                    name + " \u0627\u0632 \u0644\u06cc\u0633\u062a \u062d\u0630\u0641 \u0634\u062f", Snackbar.LENGTH_LONG);
            // The action has no listener, so tapping it only closes the snackbar.
            snackbar.setAction("\u0628\u0631\u06af\u0631\u062f\u0627\u0646\u062f\u0646", null);
            snackbar.show();
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.i(logTag, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        // initialize dialog helper
        presenter = new DialogHelper(getActivity());

        // supplement arrayList
        supplements = new ArrayList<>();

        // adapter
        adapter = new SupplementAdapter2(getContext(), supplements, this);
        recyclerView = view.findViewById(R.id.recyclerView);
        progressBar = view.findViewById(R.id.progress_bar);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The list's size is fixed regardless of adapter changes.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        // Set left swipe action
        SwipeCallback swipeCallback = new SwipeCallback(0, ItemTouchHelper.LEFT, this);
        new ItemTouchHelper(swipeCallback).attachToRecyclerView(recyclerView);

        // A second helper for left swipes; its onSwiped does nothing and onChildDraw only uses the
        // default drawing.
        ItemTouchHelper.SimpleCallback itemTouchHelperCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Returning false means rows are never reordered by dragging.
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView,
                          RecyclerView.ViewHolder viewHolder, float dX,
                          float dY, int actionState, boolean isCurrentlyActive) {
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };

        new ItemTouchHelper(itemTouchHelperCallback).attachToRecyclerView(recyclerView);



        // Runs last because showLoading and the adapter need the views and the list created above.
        loadSupplements();
    }

    @Override
    public void onItemDelete(int position) {
        // Removes by position, so the position must still match this list; the same list is then
        // passed to updateData.
        supplements.remove(position);
        adapter.updateData(supplements);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.i(logTag, "onAttach");
        // making sure that the hosting activity has implemented
        // the data pulling interface
        try {
            // A host activity that does not implement TextSource fails here with a
            // ClassCastException whose message names the activity.
            dataListener = (TextSource) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement DataPullingInterface");
        }
        // pull out the order id
        orderId = dataListener.getText();
        Log.i(logTag, "order_id : " + orderId);
    }
}
