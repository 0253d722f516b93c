/*
 * Lists one student's programs of a single type (exercise, food or supplement) and opens the one
 * the user picks. Subclasses call loadPrograms once their view exists. It sends a GET with the
 * student id, coach id and type, refills the shared programs list newest-first and attaches the
 * adapter, or shows an empty/error view instead. Tapping a row calls openProgram, which reads that
 * program's type field. A "text" value starts the matching activity with the order id; an "image"
 * value calls loadImages, which fetches image URLs and shows them in a pager dialog.
 * refreshPrograms reloads after a delay, and onCreateView must run first because it sets every
 * view field and userId.
 */
package app.program;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.ProgramPreviewAdapter;
import app.chat.DialogHelper;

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
import sfit.ir.bodybuilding_coach.activities.program.student_programs.ExerciseActivity;
import sfit.ir.bodybuilding_coach.activities.program.student_programs.FoodActivity;
import sfit.ir.bodybuilding_coach.activities.program.student_programs.SupplementActivity;
import sfit.ir.bodybuilding_coach.control.AppController;


/**
 * Every method other than onCreateView reads the view fields set there, so none of them may run
 * before the view is created.
 */
public class BaseProgramFragment extends Fragment {
    private String tag = BaseProgramFragment.class.getSimpleName();
    public RecyclerView recyclerView;
    private LinearLayout emptyLayout;
    /**
     * The adapter is built over this same list object, so loadPrograms clears and refills it in
     * place; replacing the reference would leave the adapter reading an old list.
     */
    public ArrayList<Program> programs;
    private ProgramPreviewAdapter adapter;
    /**
     * Holds only the latest list request from loadPrograms, which onStop cancels; image requests
     * from loadImages are not kept here.
     */
    private StringRequest request;
    private ImageView iconView;
    private TextView messageText;
    private Button retryButton;
    public SwipeRefreshLayout swipeRefresh;
    private LinearLayout progressLayout;
    /**
     * Read from the host activity in onCreateView and concatenated as text into the list URL, so a
     * missing activity leaves it null.
     */
    private String userId;
    /**
     * Reused by every image load and cleared at each response before being refilled.
     */
    private ArrayList<String> imageUrls;
    private DialogHelper dialogHelper;

    /**
     * true shows the progress layout and hides the list, false does the reverse; alpha is reset to
     * 1 in both branches so the layout is fully opaque whenever it appears.
     */
    private void showProgress(Boolean show) {
        if (show) {
            progressLayout.setVisibility(View.VISIBLE);
            progressLayout.setAlpha(1.0f);
            recyclerView.setVisibility(View.GONE);
        } else {
            progressLayout.setVisibility(View.GONE);
            progressLayout.setAlpha(1.0f);
            recyclerView.setVisibility(View.VISIBLE);
            ViewUtils.hide(progressLayout);
        }
    }

    /**
     * The retry button is made INVISIBLE rather than GONE, so it keeps its space in the layout but
     * offers no retry.
     */
    private void showEmpty(int icon, String message) {
        iconView.setImageResource(icon);
        messageText.setText(message);
        emptyLayout.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Turning refresh on is posted to the layout's queue so it takes effect after any pending
     * layout pass; turning it off is applied at once.
     */
    private void toggleRefresh(final boolean refresh) {
        if (!refresh) {
            swipeRefresh.setRefreshing(refresh);
            return;
        }
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(refresh);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout params are not resolved against container.
        final View rootView = AppController.inflater.inflate(R.layout.recycler_view_no_toolbar, null);

        dialogHelper = new DialogHelper(getActivity());

        emptyLayout = (LinearLayout) rootView.findViewById(R.id.lyt_no_item);
        iconView = (ImageView) rootView.findViewById(R.id.img_icon);
        messageText = (TextView) rootView.findViewById(R.id.txt_content);
        retryButton = (Button) rootView.findViewById(R.id.btn_retry);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        // Precondition: the host must be this activity type for the cast; a null activity only
        // leaves userId null.
        BodybuilderInformationActivity activity = (BodybuilderInformationActivity) getActivity();
        if (activity != null) {
            userId = activity.getStudentId();
        }
        imageUrls = new ArrayList<>();
        progressLayout = (LinearLayout) rootView.findViewById(R.id.lyt_progress);
        programs = new ArrayList<>();
        // The adapter is created over the still-empty list here but attached to the RecyclerView
        // only after a successful response in loadPrograms.
        adapter = new ProgramPreviewAdapter(getActivity(), programs);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(AppController.context);
        recyclerView.setLayoutManager(mLayoutManager);

        return rootView;
    }

    @Override
    public void onStop() {
        super.onStop();
        request.cancel();
    }

    /**
     * pos indexes programs in its displayed, reversed order. For the given programType, that
     * program's matching type field decides: "text" starts the matching activity with the order id
     * as an extra, "image" calls loadImages, and any other value shows a short toast. An
     * unrecognised programType does nothing.
     */
    public void openProgram(int pos, String programType) {
        Program program = programs.get(pos);
        Log.i(tag, "program : " + program.getProgramDate());
        switch (programType) {
            case "exercise":
                if (program.getExerciseType().equals("text")) {
                    Intent intent = new Intent(getActivity(), ExerciseActivity.class);
                    intent.putExtra(getString(R.string.key_order_id), program.getOrderId());
                    startActivity(intent);
                } else if (program.getExerciseType().equals("image")) {
                    loadImages(program.getOrderId(), programType);
                } else {
                    Toast.makeText(getActivity(), "برنامه قابل مشاهده نیست!", Toast.LENGTH_SHORT).show();
                }
                break;
            case "food":
                if (program.getFoodType().equals("text")) {
                    Intent intent = new Intent(getActivity(), FoodActivity.class);
                    intent.putExtra(getString(R.string.key_order_id), program.getOrderId());
                    startActivity(intent);
                } else if (program.getFoodType().equals("image")) {
                    loadImages(program.getOrderId(), programType);
                } else {
                    Toast.makeText(getActivity(), "برنامه قابل مشاهده نیست!", Toast.LENGTH_SHORT).show();
                }
                break;
            case "supplement":
                if (program.getSupplementType().equals("text")) {
                    Intent intent = new Intent(getActivity(), SupplementActivity.class);
                    intent.putExtra(getString(R.string.key_order_id), program.getOrderId());
                    startActivity(intent);
                } else if (program.getSupplementType().equals("image")) {
                    loadImages(program.getOrderId(), programType);
                } else {
                    Toast.makeText(getActivity(), "برنامه قابل مشاهده نیست!", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    public void loadPrograms(final String programType) {
        // display progressBar
        showProgress(true);
        Log.i("userId", "userId : " + userId);
        // Query values are appended as-is; for example userId 7, coach 3 and type "food" give
        // "?user_id=7&coach_id=3&type_of_program=food".
        request = new StringRequest(Request.Method.GET, getString(R.string.get_program_date_url) + "?user_id=" + userId
                + "&coach_id=" + MainActivity.coachId + "&type_of_program=" + programType,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Progress and the empty view are cleared before parsing. If parsing
                        // throws, the exception is only printed and setAdapter is skipped.
                        showProgress(false);
                        emptyLayout.setVisibility(View.GONE);
                        try {
                            programs.clear();
                            // parse programs from response
                            JSONArray jsonArray = new JSONArray(response);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // Each object needs all five keys; getString throws on a missing
                                // one, which ends the loop through the catch below.
                                programs.add(new Program(jsonObject.getString(getString(R.string.key_order_id)),
                                        jsonObject.getString(getString(R.string.key_program_date)),
                                        jsonObject.getString(getString(R.string.key_exercise_type)),
                                        jsonObject.getString(getString(R.string.key_food_type)),
                                        jsonObject.getString(getString(R.string.key_supplement_type))));
                            }
                            // The empty view, hidden above, is shown again only for an empty list.
                            if (programs.size() == 0) {
                                switch (programType) {
                                    case "exercise":
                                        showEmpty(R.drawable.ic_warning, getString(R.string.no_exercise));
                                        break;
                                    case "food":
                                        showEmpty(R.drawable.ic_warning, getString(R.string.no_food));
                                        break;
                                    case "supplement":
                                        showEmpty(R.drawable.ic_warning, getString(R.string.no_supplement));
                                        break;
                                }
                            }
                            // Reversed after the empty check, so server entries A, B, C are shown
                            // as C, B, A, and openProgram positions follow this order.
                            Collections.reverse(programs);
                            // Attaching the adapter again on each load makes the RecyclerView
                            // rebind from the refilled list instead of relying on a change
                            // notification.
                            recyclerView.setAdapter(adapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.i(tag, "program : " + programs);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showProgress(false);
                Log.e(tag, "Error : " + volleyError.getMessage());
                // Every listed error class shows the same no-connection icon and message; only the
                // log line differs. An error of any other class only hides progress.
                if (volleyError instanceof TimeoutError || volleyError instanceof NoConnectionError) {
                    Log.e(tag, "Error: Communication Error!");
                    showEmpty(R.drawable.ic_no_connection, getString(R.string.no_internet_connection));
                } else if (volleyError instanceof AuthFailureError) {
                    Log.e(tag, "Error: Authentication Error!");
                    showEmpty(R.drawable.ic_no_connection, getString(R.string.no_internet_connection));
                } else if (volleyError instanceof ServerError) {
                    Log.e(tag, "Error: Server Error!");
                    showEmpty(R.drawable.ic_no_connection, getString(R.string.no_internet_connection));
                } else if (volleyError instanceof NetworkError) {
                    Log.e(tag, "Error: Network Error!");
                    showEmpty(R.drawable.ic_no_connection, getString(R.string.no_internet_connection));
                } else if (volleyError instanceof ParseError) {
                    Log.e(tag, "Error: Parse Error!");
                    showEmpty(R.drawable.ic_no_connection, getString(R.string.no_internet_connection));
                }
            }
        });
        // set retry policy
        int socketTimeout = 5000;
        // A 5000 ms timeout with zero retries and a backoff multiplier of 1.0 means a slow server
        // fails after a single 5-second attempt.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1.0f);
        request.setRetryPolicy(policy);
        // setShouldCache(false) is called before queueing, the same as in loadImages.
        request.setShouldCache(false);
        // add to request queue
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Shares the progress layout with the list, so the list is hidden while the images load.
     */
    public void loadImages(final String orderId, final String programType) {
        // display progressBar
        showProgress(true);
        // get images of request
        String url = getString(R.string.get_program_images_url) + "?order_id=" + orderId + "&type_of_program=" + programType;
        // This local request shadows the field, so onStop only ever acts on the list request.
        Request<String> request = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The response can arrive after the fragment is detached; getString and
                        // the dialog need a host, so the response is dropped then.
                        if (!isAdded()) return;
                        showProgress(false);
                        imageUrls.clear();
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                imageUrls.add(jsonObject.getString(getString(R.string.key_program_image_url)));
                            }
                            Log.i(tag, "programImagesList : " + String.valueOf(imageUrls));
                            if (imageUrls.size() == 0) {
                                // An empty result still opens the pager, with one bundled resource
                                // URI as its only page.
                                imageUrls.add("android.resource://sfit.ir.bodybuilding_coach/2131231061");
                            }
                            dialogHelper.showImagePager(imageUrls);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(tag, "Error : " + error.getMessage());
                // A failed image load only logs and hides progress; the user sees no message.
                showProgress(false);
            }
        });
        request.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(request);
    }

    public void refreshPrograms(final String programType) {
        // refreshing
        toggleRefresh(true);
        // The Handler is bound to the calling thread's looper, so the reload runs on that thread
        // after 2000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delayed task can outlive the fragment, so it returns early if the fragment
                // has been detached by then.
                if (!isAdded()) return;
                loadPrograms(programType);
                // The spinner stops as soon as the request is queued, not when it completes; the
                // progress layout shown by loadPrograms covers the wait.
                toggleRefresh(false);
            }
        }, 2000);
    }
}
