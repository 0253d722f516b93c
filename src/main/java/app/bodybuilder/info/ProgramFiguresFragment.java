/*
 * Shows the dates on which a student's figure photos were taken and opens an image pager for a
 * chosen date. onCreateView builds the views, reads the student id from the host activity and
 * wires row taps, then fetchPrograms loads the dates into the list the adapter already wraps.
 * Tapping a row passes that row's date to fetchFigureImages, which loads the photo URLs and hands
 * them to DialogHelper's pager. Both requests share one field, so the onStop cancel reaches
 * whichever request was started last.
 */
package app.bodybuilder.info;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ProgramPreviewAdapter;

import app.chat.DialogHelper;
import app.chat.RecyclerItemClickListener;

import model.Program;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import util.StatusBarUtils;
import util.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.toolbox.StringRequest;

import sfit.ir.bodybuilding_coach.R;
import sfit.ir.bodybuilding_coach.activities.BodybuilderInformationActivity;
import sfit.ir.bodybuilding_coach.activities.MainActivity;
import sfit.ir.bodybuilding_coach.control.AppController;


public class ProgramFiguresFragment extends Fragment {

    /**
     * Built over the same programs instance, so filling that list in place is what the adapter
     * displays.
     */
    private ProgramPreviewAdapter programAdapter;
    private RecyclerView recyclerView;
    private String logTag = ProgramFiguresFragment.class.getSimpleName();
    /**
     * Row positions from the click listener index straight into this list, so its order must stay
     * the order the adapter shows.
     */
    private ArrayList<Program> programs;
    /**
     * Reused across taps and cleared by each images response before it is refilled.
     */
    private ArrayList<String> figureUrls;
    private LinearLayout progressLayout;
    /**
     * Stays null if no activity is attached when the view is created, and is then sent as the text
     * null in both URLs.
     */
    private String userId;
    /**
     * Holds only the most recent request, which is the one onStop cancels.
     */
    private StringRequest request;
    private ActionBar actionBar;
    private DialogHelper imageViewer;

    /**
     * The view is passed through so the callbacks can find the empty-state widgets inside this
     * fragment's layout.
     */
    private void fetchPrograms(final View view) {
        setLoading(true);
        // The coach id is read from a static on MainActivity at call time, so it must already be
        // set before this fragment loads.
        String url = getString(R.string.get_student_figure_image_date_url) + "?user_id=" + userId +
                "&coach_id=" + MainActivity.coachId;
        request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Clearing first keeps a repeated load from appending duplicate rows.
                        programs.clear();
                        setLoading(false);
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject dateObject = jsonArray.getJSONObject(i);

                                // A missing key throws JSONException, which skips setAdapter below
                                // and leaves any rows parsed so far unshown.
                                String date = dateObject.getString(getString(R.string.key_date));
                                programs.add(new Program(date));
                            }

                            // The adapter is still attached afterwards, so the empty-state layout
                            // appears alongside a zero-row list.
                            if(programs.size() == 0)
                                showEmptyState(view, R.drawable.ic_warning, getString(R.string.no_figure));
                            // Shows the server's order backwards: a response of a, b, c becomes
                            // rows c, b, a, and click positions index this reversed list.
                            Collections.reverse(programs);

                            recyclerView.setAdapter(programAdapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.i(logTag, "program : " + programs);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                setLoading(false);
                Log.e(logTag, "Error : " + error.getMessage());
                // Volley's NoConnectionError extends NetworkError, so it is caught here first;
                // every recognised type shows the same message, and any other VolleyError subtype
                // is only logged.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Log.e(logTag, "Error: Communication Error!");
                showEmptyState(view, R.drawable.ic_no_connection, getString(R.string.no_internet_connection));
                } else if (error instanceof AuthFailureError) {
                    Log.e(logTag, "Error: Authentication Error!");
                    showEmptyState(view, R.drawable.ic_no_connection, getString(R.string.no_internet_connection));
                } else if (error instanceof ServerError) {
                    Log.e(logTag, "Error: Server Error!");
                    showEmptyState(view, R.drawable.ic_no_connection, getString(R.string.no_internet_connection));
                } else if (error instanceof NetworkError) {
                    Log.e(logTag, "Error: Network Error!");
                    showEmptyState(view, R.drawable.ic_no_connection, getString(R.string.no_internet_connection));
                } else if (error instanceof ParseError) {
                    Log.e(logTag, "Error: Parse Error!");
                    showEmptyState(view, R.drawable.ic_no_connection, getString(R.string.no_internet_connection));
                }
            }
        });
        // A 5000 ms timeout with zero retries means one attempt; the 1.0 backoff multiplier then
        // has no retry to act on.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0F));

        // Skipping the cache makes every load fetch the current date list.
        request.setShouldCache(false);
        // Reassigning request drops the handle to any earlier call, and onStop cancels only the latest
        // one.
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * The date arrives with slashes already replaced by underscores; the two-argument
     * StringRequest issues a GET with Volley's default retry policy, unlike fetchPrograms.
     */
    private void fetchFigureImages(String date) {

        setLoading(true);
        String url = getString(R.string.get_student_figure_images_url) + "?user_id=" + userId +
                "&date=" + date;

        request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // getString and the view updates need an attached fragment, so a late response is
                // dropped.
                if (!isAdded()) return;
                setLoading(false);
                figureUrls.clear();
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject figureObject = jsonArray.getJSONObject(i);
                        String figureUrl = figureObject.getString(getString(R.string.key_figure_url));

                        figureUrls.add(figureUrl);
                    }
                    Log.i(logTag, "studentFigureImagesList : " + figureUrls);
                    if(figureUrls.size() == 0){
                        // Fall back to a bundled placeholder image when there are no figures
                        figureUrls.add("android.resource://sfit.ir.bodybuilding_coach/2131231061");
                    }

                    // The pager receives the shared list instance that the next response will
                    // clear.
                    imageViewer.showImagePager(figureUrls);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(logTag, "Error : " + error.getMessage());
                // A failure only ends the loading state: no empty-state layout and no pager are
                // shown.
                setLoading(false);
            }
        });
        request.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Casts the host to AppCompatActivity, so this fragment works only inside one.
     */
    private void setupToolbar(View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_chevron_right);
        toolbar.setTitleTextColor(Color.WHITE);

        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("عکس های فیگوری");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        StatusBarUtils.setColor(getActivity(), R.color.colorPrimary);
    }

    /**
     * Swaps the progress layout and the list, so only one of them is visible at a time; alpha is
     * reset to 1 in both branches.
     */
    private void setLoading(Boolean loading) {
        if (loading) {
            progressLayout.setVisibility(View.VISIBLE);
            progressLayout.setAlpha(1);
            recyclerView.setVisibility(View.GONE);
        } else {
            progressLayout.setVisibility(View.GONE);
            progressLayout.setAlpha(1);
            recyclerView.setVisibility(View.VISIBLE);
            ViewUtils.hide(progressLayout);
        }
    }

    /**
     * Takes no arguments; the student id comes from the host activity in onCreateView.
     */
    public static ProgramFiguresFragment newInstance() {
        return new ProgramFiguresFragment();
    }

    /**
     * The retry button is made INVISIBLE rather than GONE, so it keeps its space, and the list
     * behind is not hidden.
     */
    private void showEmptyState(View view, int id, String message) {
        LinearLayout lytNoItem = view.findViewById(R.id.lyt_no_item);
        ImageView imgIcon = view.findViewById(R.id.img_icon);
        TextView txtContent = view.findViewById(R.id.txt_content);
        Button btnRetry = view.findViewById(R.id.btn_retry);
        imgIcon.setImageResource(id);
        txtContent.setText(message);
        lytNoItem.setVisibility(View.VISIBLE);
        btnRetry.setVisibility(View.INVISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Wrapping the activity in the AppCompat theme makes the inflated views use it whatever
        // theme the host has.
        ContextThemeWrapper context = new ContextThemeWrapper(getActivity(), androidx.appcompat.R.style.Theme_AppCompat);
        LayoutInflater localInflater = inflater.cloneInContext(context);
        View view = localInflater.inflate(R.layout.recycler_view_no_swipe_refresh, container, false);
        imageViewer = new DialogHelper(getActivity());

        // Throws ClassCastException if the fragment is hosted by any other activity type.
        BodybuilderInformationActivity bodybuilderInformationActivity = (BodybuilderInformationActivity) getActivity();
        if (bodybuilderInformationActivity != null) {
            userId = bodybuilderInformationActivity.getStudentId();
        }

        // Both lists must exist before the adapter is built, because the adapter is given this
        // exact instance.
        programs = new ArrayList<>();
        figureUrls = new ArrayList<>();
        programAdapter = new ProgramPreviewAdapter(getActivity(), programs);

        /**
         * RecyclerView
         * */
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        // The layout manager is built on the application instance from AppController rather than
        // on the activity.
        RecyclerView.LayoutManager recyclerViewLayoutManager = new LinearLayoutManager(AppController.instance);
        recyclerView.setLayoutManager(recyclerViewLayoutManager);

        progressLayout = view.findViewById(R.id.lyt_progress);

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(),
                recyclerView, new RecyclerItemClickListener.ItemClickCallback() {
            @Override
            public void onItemClick(View view, int position) {

                // Valid because the adapter displays this same list in the same order.
                Program program = programs.get(position);
                Log.i(logTag, "program : " + program.getDate());

                // A date such as a/b/c becomes a_b_c before it is placed in the query string.
                String date = program.getDate().replace("/", "_");

                fetchFigureImages(date);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
        // fetchPrograms must run after recyclerView and progressLayout are assigned, since
        // setLoading uses both straight away.
        setupToolbar(view);
        fetchPrograms(view);
        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Volley's cancel stops the listeners of that request from being called; an earlier
        // request already replaced in the field is not cancelled.
        request.cancel();
    }
}
