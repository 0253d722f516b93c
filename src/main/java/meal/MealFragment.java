/*
 * Shows one meal's food list for the program named by the host activity, as a progress bar that
 * gives way to a scrolling list. The lifecycle sets the order: onAttach reads the program id from
 * the activity, and onCreateView inflates the layout. onViewCreated then builds the helper, list
 * and adapter, and a subclass calls fetchFoods with its meal name. The response replaces the
 * contents of the foods list given to the adapter and asks the adapter to redraw.
 */
package meal;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.FoodEditAdapter;
import app.chat.DialogHelper;
import app.chat.TextSource;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.interfaces.JSONArrayRequestListener;

import model.FoodItem;

import com.androidnetworking.error.ANError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sfit.ir.bodybuilding_coach.R;


/**
 * The base fragment for all meals
 */

public class MealFragment extends Fragment {

    private RecyclerView              recyclerView;
    /**
     * Created in onViewCreated and handed to the adapter; fetchFoods clears and refills it, so it
     * must exist before any fetch.
     */
    private ArrayList<FoodItem>       foods;
    private FoodEditAdapter           adapter;
    private ProgressBar               progressBar;
    private TextSource                listener;
    private DialogHelper              helper;
    /**
     * Built from MealFragment itself, so every subclass logs under the same tag.
     */
    private String tag       = MealFragment.class.getSimpleName();
    /**
     * Set in onAttach from the activity's text and concatenated into the request URL as is.
     */
    private String programId;

    /**
     * Shows exactly one of the two views; GONE rather than INVISIBLE means the hidden one takes no
     * layout space. Needs both views from onViewCreated.
     */
    private void showProgress(Boolean b) {
        if (b) {
            progressBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        Log.i(tag, "onCreateView");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater
                .inflate(R.layout.fragment_recyclerview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.i(tag, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        helper = new DialogHelper(getActivity());
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        foods = new ArrayList<>();
        adapter = new FoodEditAdapter(getContext(), foods);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Lets the RecyclerView skip re-measuring itself when items change, as its size comes from
        // the layout and not from its contents.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Must run after onViewCreated, which creates the views, helper and adapter used here. With
     * program id 12 and meal "lunch", the request goes to the base food URL followed by
     * ?program_id=12&meal=lunch.
     */
    public void fetchFoods(String meal) {
        showProgress(true);
        String url = getString(R.string.coach_food_url) + "?program_id=" + programId + "&meal=" + meal;
        ANRequest.GetRequestBuilder req = new ANRequest.GetRequestBuilder(url);
        // With no network, the library is told to answer only from its response cache, so a list
        // loaded before can still show offline.
        if (!helper.isNetworkAvailable()) {
            req.getResponseOnlyIfCached();
        }
        req.build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        helper.logError(anError);
                    }

                    @Override
                    public void onResponse(JSONArray jsonArray) {
                        Log.d(tag, jsonArray.toString());
                        showProgress(false);
                        // Clearing first makes a repeated fetch replace the list rather than
                        // append to it.
                        foods.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each element is parsed on its own: a missing key or a non-object
                            // element logs an error and skips only that item. Two good elements
                            // and one bad one yield two foods.
                            try {
                                JSONObject jsonobject = jsonArray.getJSONObject(i);
                                FoodItem foodItem = new FoodItem();
                                // The JSON key names come from string resources rather than
                                // literals.
                                foodItem.setId(jsonobject.getString(getString(R.string.key_food_id)));
                                foodItem.setOffer1(jsonobject.getString(getString(R.string.key_offer1)));
                                foodItem.setOffer2(jsonobject.getString(getString(R.string.key_offer2)));
                                foodItem.setOffer3(jsonobject.getString(getString(R.string.key_offer3)));
                                foodItem.setOffer4(jsonobject.getString(getString(R.string.key_offer4)));
                                foodItem.setOffer5(jsonobject.getString(getString(R.string.key_offer5)));
                                foodItem.setOffer6(jsonobject.getString(getString(R.string.key_offer6)));
                                foodItem.setOffer7(jsonobject.getString(getString(R.string.key_offer7)));
                                foods.add(foodItem);
                                Log.i(tag, "foodArrayList array : " + foods.toString());
                            } catch (JSONException e) {
                                Log.e(tag, "Json parsing error: " + e.getMessage());
                            }
                        }
                        // A single refresh after the loop covers every added item, and also an
                        // empty array, which leaves the list cleared.
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.i(tag, "onAttach");
        try {
            // The host activity must implement TextSource; any other activity fails here with a
            // ClassCastException before the fragment is used.
            listener = (TextSource) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement DataPullingInterface");
        }
        // Read once per attach, so every fetch uses the program id that was current when the
        // fragment attached.
        programId = listener.getText();
        Log.i(tag, "program_id : " + programId);
    }
}
