/*
 * Shows a scrolling list of food items for one meal of the current order, loaded from a server as
 * a JSON array. The host activity supplies the order id when the fragment attaches. onViewCreated
 * then builds the progress bar, list and adapter, and subclasses call fetchMeal with a meal name
 * after that. A response refills the shared foodList and redraws the adapter, while an error shows
 * a toast; both paths hide the progress bar first.
 */
package app.meals;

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

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.adapter.FoodAdapter;
import app.chat.TextSource;
import model.FoodItem;
import com.android.volley.toolbox.JsonArrayRequest;
import util.ViewUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sfit.ir.bodybuilding_coach.R;
import sfit.ir.bodybuilding_coach.control.AppController;

public class MealListFragment extends Fragment {

    private String tag = MealListFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    private FoodAdapter adapter;
    private ArrayList<FoodItem> foodList;
    private ProgressBar progressBar;
    /**
     * Set in onAttach from the host and inserted into every request URL.
     */
    private String orderId;
    /**
     * The host activity held as a TextSource; onAttach fails if the host is not one.
     */
    private TextSource listener;

    public MealListFragment() {
    }

    /**
     * Swaps visibility between the spinner and the list, resetting alpha to full in both branches.
     */
    private void showLoading(Boolean isloading) {
        if (isloading) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setAlpha(1.0f);
            recyclerView.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            progressBar.setAlpha(1.0f);
            recyclerView.setVisibility(View.VISIBLE);
            ViewUtils.hide(progressBar);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(tag, "onCreateView");
        // Passing false leaves attaching the inflated layout to container to the fragment
        // framework.
        View view = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.i(tag, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        progressBar = view.findViewById(R.id.progress_bar);
        // fetchMeal clears and refills this same list object that is handed to the adapter here.
        foodList = new ArrayList<>();
        adapter = new FoodAdapter(getContext(), foodList);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Builds the URL from food_url plus order and meal parameters, so orderId 42 and meal lunch
     * give food_url?order_id=42&meal=lunch, then queues a GET for a JSON array.
     */
    public void fetchMeal(String mealName) {
        showLoading(Boolean.TRUE);

        /**
         * making volley's json array request
         * **/
        Request<JSONArray> req = new JsonArrayRequest(getString(R.string.food_url) + "?order_id=" + orderId + "&meal=" + mealName, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // A response can arrive after the fragment is detached, when getString and the
                // views are unusable, so it is dropped.
                if (!isAdded()) return;
                Log.d(tag, response.toString());
                showLoading(Boolean.FALSE);
                // Replaces rather than appends, so a repeated fetch does not duplicate items.
                foodList.clear();

                for (int i = 0; i < response.length(); i++) {
                    // Each element is parsed on its own: an element missing any of the seven keys
                    // is logged and skipped while the rest still load.
                    try {
                        JSONObject obj = response.getJSONObject(i);
                        FoodItem food = new FoodItem();
                        food.setOffer1(obj.getString(getString(R.string.key_offer1)));
                        food.setOffer2(obj.getString(getString(R.string.key_offer2)));
                        food.setOffer3(obj.getString(getString(R.string.key_offer3)));
                        food.setOffer4(obj.getString(getString(R.string.key_offer4)));
                        food.setOffer5(obj.getString(getString(R.string.key_offer5)));
                        food.setOffer6(obj.getString(getString(R.string.key_offer6)));
                        food.setOffer7(obj.getString(getString(R.string.key_offer7)));

                        // adding food to foods array
                        foodList.add(food);
                        Log.i(tag, "foodArrayList array : " + foodList);

                    } catch (JSONException e) {
                        Log.e(tag, "Json parsing error: " + e.getMessage());
                    }
                }

                // notifying adapter to sync the list with underlying data
                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same detach guard as the success path.
                if (!isAdded()) return;
                Log.e(tag, "Error: " + error.getMessage());
                showLoading(Boolean.FALSE);
                Toast.makeText(getContext(), getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
            }
        });

        // disable the cache for this request
        req.setShouldCache(false);

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(req);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.i(tag, "onAttach");
        try {
            // The host activity must implement TextSource; otherwise this rethrows with a message.
            listener = (TextSource) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement DataPullingInterface");
        }
        // Read once here, before onViewCreated, so the URL built by fetchMeal already carries the
        // order id.
        orderId = listener.getText();
        Log.i(tag, "order_id from foodFragment is : " + orderId);
    }
}
