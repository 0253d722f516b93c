/*
 * Shows the supplements for one order, fetched as a JSON array over HTTP. When attached, the
 * fragment reads the order id from its host, which must implement DataPullingInterface. Once the
 * view exists, it builds the list, adapter and views, then queues a non-cached Volley request. A
 * response refills the shared list in place and notifies the adapter, while a failure shows a
 * no-connection toast. Both callbacks do nothing if the fragment is no longer added.
 */
package app.supplement.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.SupplementAdapter;
import callback.DataPullingInterface;

import model.Supplement2;

import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.toolbox.JsonArrayRequest;

import sfit.ir.bodybuilding_coach.R;
import sfit.ir.bodybuilding_coach.control.AppController;

import util.ViewUtils;

public class SupplementFragment extends Fragment {

    private DataPullingInterface listener;

    private SupplementAdapter adapter;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    /**
     * The same list object is handed to the adapter, so it is cleared and refilled in place rather
     * than replaced.
     */
    private ArrayList<Supplement2> supplements;
    private String orderId;

    private final String TAG = SupplementFragment.class.getSimpleName();

    private void loadSupplements() {
        showLoading(true);
        // The order id is appended as a query parameter. It is set in onAttach, which runs before
        // onViewCreated calls this method.
        JsonArrayRequest request = new JsonArrayRequest(this.getString(R.string.supplement_url) + "?order_id=" + this.orderId,
                this::populateSupplements, this::onLoadError);
        // Caching is off, so each load asks the server again.
        request.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(request);
    }

    private void populateSupplements(JSONArray array) {
        // The response can arrive after the fragment is detached, and getString and the views need
        // it attached, so such a late result is dropped.
        if (!isAdded()) return;
        Log.d(TAG, array.toString());
        this.showLoading(false);
        this.supplements.clear();
        for (int i = 0; i < array.length(); i++) {
            // Parse errors are caught per element. If the second of three objects lacks one of the
            // five keys, it is logged and skipped, and two supplements are shown.
            try {
                JSONObject obj = array.getJSONObject(i);
                Supplement2 supplement = new Supplement2();
                // The JSON key names come from string resources.
                supplement.setName(obj.getString(this.getString(R.string.key_supplement_name)));
                supplement.setTimeToEat(obj.getString(this.getString(R.string.key_time_to_eat)));
                supplement.setDosage(obj.getString(this.getString(R.string.key_dosage)));
                supplement.setDayToEat(obj.getString(this.getString(R.string.key_day_to_eat)));
                supplement.setDescription(obj.getString(this.getString(R.string.key_description)));

                this.supplements.add(supplement);
                Log.i(TAG,"sendSupplement array : "+ this.supplements);

            } catch (JSONException e) {
                Log.e(TAG, "Json parsing error: " + e.getMessage());
            }
        }
        // A single notify after the loop redraws the whole list, including when the array was
        // empty.
        this.adapter.notifyDataSetChanged();
    }

    /**
     * A failed load hides the progress bar and says there is no connection.
     */
    private void onLoadError(VolleyError error) {
        if (!isAdded()) return;
        Log.e(TAG, "Error: " + error.getMessage());
        this.showLoading(false);
        Toast.makeText(this.getContext(), this.getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
    }

    /**
     * One flag chooses which of the progress bar and the list is visible. Alpha is set back to
     * full in both branches.
     */
    private void showLoading(Boolean visible) {
        if (visible) {
            this.progressBar.setVisibility(View.VISIBLE);
            this.progressBar.setAlpha(1.0f);
            this.recyclerView.setVisibility(View.GONE);
        } else {
            this.progressBar.setVisibility(View.GONE);
            this.progressBar.setAlpha(1.0f);
            this.recyclerView.setVisibility(View.VISIBLE);
            ViewUtils.hide(this.progressBar);
        }
    }

    public static SupplementFragment newInstance() {
        return new SupplementFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_recyclerview, parent, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.i(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        this.supplements = new ArrayList<Supplement2>();
        adapter = new SupplementAdapter(this.getContext(), this.supplements);

        this.recyclerView = view.findViewById(R.id.recyclerView);
        this.progressBar = view.findViewById(R.id.progress_bar);

        recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        // Every view creation starts a new request, so a recreated view loads the list again.
        this.loadSupplements();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.i(TAG, "onAttach");
        // A host that does not implement the interface fails here, with an exception naming that
        // host.
        try {
            listener = (DataPullingInterface) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement DataPullingInterface");
        }
        // The id is read once per attach and reused by every later load.
        orderId = listener.getOrderId();
        Log.i(TAG, "order_id from SupplementFragment is : " + orderId);
    }

}
