/*
 * Shared base of the program-preview tabs. onCreateView builds the list, empty-state and progress
 * views and reads the student id from the host activity; subclasses then call loadPrograms,
 * refresh and openItem with a type string. loadPrograms fetches a JSON array of programs for the
 * student, coach and type, stores them reversed in programs and rebinds the adapter, switching
 * between progress layout, list and empty state. openItem opens a text viewer or calls loadImages,
 * which shows the order's image URLs in a pager dialog. onStop cancels the latest program request.
 */
package app.preview.ui;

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

import app.adapter.ProgramAdapter;
import app.chat.DialogHelper;
import app.chat.ItemDeleteListener;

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
import com.android.volley.toolbox.StringRequest;

import util.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


import sfit.ir.bodybuilding_coach.R;
import sfit.ir.bodybuilding_coach.activities.MainActivity;
import sfit.ir.bodybuilding_coach.activities.program.preview_editable.PreviewProgramsActivity;
import sfit.ir.bodybuilding_coach.activities.program.student_programs.ExerciseActivity;
import sfit.ir.bodybuilding_coach.activities.program.student_programs.FoodActivity;
import sfit.ir.bodybuilding_coach.activities.program.student_programs.SupplementActivity;
import sfit.ir.bodybuilding_coach.control.AppController;


public class ProgramListFragment extends Fragment implements ItemDeleteListener {
    private String tag = ProgramListFragment.class.getSimpleName();
    /**
     * Reused by every loadImages call and cleared before each parse, so earlier images do not
     * carry over.
     */
    private ArrayList<String> imageUrls;
    /**
     * The same list object is handed to the adapter in onCreateView, and positions given to
     * openItem and onItemDelete index into it in its displayed, reversed order.
     */
    public ArrayList<Program> programs;
    /**
     * Holds the most recent loadPrograms request; onStop needs it to exist, which both subclasses
     * ensure by calling loadPrograms from onViewCreated.
     */
    private StringRequest programRequest;
    /**
     * Public, like swipeRefresh and recyclerView, so subclasses can attach listeners in
     * onViewCreated, which runs after onCreateView has created them.
     */
    public ProgramAdapter adapter;
    private DialogHelper dialogHelper;
    public RecyclerView recyclerView;
    private LinearLayout emptyLayout;
    private LinearLayout progressLayout;
    public SwipeRefreshLayout swipeRefresh;
    private ImageView emptyIcon;
    private TextView emptyText;
    private Button retryButton;

    private String userId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = AppController.inflater.inflate(R.layout.recycler_view_no_toolbar, null);
        dialogHelper = new DialogHelper(getActivity());

        emptyLayout = (LinearLayout) rootView.findViewById(R.id.lyt_no_item);
        emptyIcon = (ImageView) rootView.findViewById(R.id.img_icon);
        emptyText = (TextView) rootView.findViewById(R.id.txt_content);
        retryButton = (Button) rootView.findViewById(R.id.btn_retry);

        swipeRefresh = rootView.findViewById(R.id.swipe_refresh_layout);

        if (getActivity() != null) {
            // Fails unless getActivity() is a PreviewProgramsActivity. When it is null, userId stays null
            // and is sent as "null" in the request URL.
            userId = ((PreviewProgramsActivity) getActivity()).getStudentId();
        }
        imageUrls = new ArrayList<>();
        progressLayout = (LinearLayout) rootView.findViewById(R.id.lyt_progress);
        programs = new ArrayList<>();
        adapter = new ProgramAdapter(getActivity(), this, programs);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(llm);

        return rootView;

    }

    @Override
    public void onStop() {
        super.onStop();
        // Only the latest program request is cancelled, so its listeners do not run after the
        // fragment stops; image requests are left running.
        programRequest.cancel();
    }

    /**
     * Dispatches on the tab's type: a "text" program starts the matching read-only activity from
     * the student_programs package with its order id, an "image" program goes to loadImages, and
     * any other value shows a toast; an unknown type string does nothing. For example, a food row
     * of type "image" calls loadImages(orderId, "food").
     */
    void openItem(int position, String program_type) {
        Program program = programs.get(position);
        Log.i(tag, "program : " + program.getProgramDate());
        switch (program_type) {
            case "supplement": {
                if (program.getSupplementType().equals("text")) {
                    Intent intent = new Intent(getActivity(), SupplementActivity.class);
                    intent.putExtra(getString(R.string.key_order_id), program.getOrderId());
                    startActivity(intent);
                } else if (program.getSupplementType().equals("image")) {
                    loadImages(program.getOrderId(), program_type);
                } else Toast.makeText(getActivity(), "برنامه قابل مشاهده نیست!", Toast.LENGTH_SHORT).show();
                break;
            }
            case "food": {
                if (program.getFoodType().equals("text")) {
                    Intent intent = new Intent(getActivity(), FoodActivity.class);
                    intent.putExtra(getString(R.string.key_order_id), program.getOrderId());
                    startActivity(intent);
                } else if (program.getFoodType().equals("image")) {
                    loadImages(program.getOrderId(), program_type);
                } else Toast.makeText(getActivity(), "برنامه قابل مشاهده نیست!", Toast.LENGTH_SHORT).show();
                break;
            }
            case "exercise": {
                if (program.getExerciseType().equals("text")) {
                    Intent intent = new Intent(getActivity(), ExerciseActivity.class);
                    intent.putExtra(getString(R.string.key_order_id), program.getOrderId());
                    startActivity(intent);
                } else if (program.getExerciseType().equals("image")) {
                    loadImages(program.getOrderId(), program_type);
                } else Toast.makeText(getActivity(), "برنامه قابل مشاهده نیست!", Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }

    /**
     * load images from web service*/
    public void loadImages(String orderId, String program_type) {

        // The progress layout stays up until either listener hides it; the order id and the tab's
        // type string go into the URL as order_id and type_of_program.
        setLoading(Boolean.TRUE);
        String loadImagesUrl = getString(R.string.get_program_images_url) + "?order_id=" + orderId
                + "&type_of_program=" + program_type;

        Request<String> imagesRequest = new StringRequest(loadImagesUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        setLoading(Boolean.FALSE);

                        imageUrls.clear();
                        try {
                            // The reply must be a JSON array of objects, each holding one image
                            // URL under key_program_image_url; a two-object reply gives the pager
                            // two URLs in reply order.
                            JSONArray list = new JSONArray(response);
                            for (int i = 0; i < list.length(); ++i) {
                                JSONObject c = list.getJSONObject(i);
                                imageUrls.add(c.getString(getString(R.string.key_program_image_url)));
                            }

                            Log.i(tag, "programImagesList : " + imageUrls);

                            // An empty array still opens the pager, with one fixed resource URI as
                            // its only page.
                            if (imageUrls.size() == 0) {
                                imageUrls.add("android.resource://sfit.ir.bodybuilding_coach/2131231061");
                            }
                            dialogHelper.showImagePager(imageUrls);

                        } catch (JSONException je) {
                            // A parse failure leaves any URLs read before it in imageUrls and
                            // opens no pager.
                            je.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors only hide the progress layout; nothing is shown to the user.
                Log.e(tag, "Error : " + error.getMessage());
                setLoading(Boolean.FALSE);
            }
        });
        // Caching is off so each tap fetches the current list; no retry policy is set here, so
        // Volley's default applies, unlike in loadPrograms.
        imagesRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(imagesRequest);
    }

    /**
     * Shows or hides the progress layout in place of the list
     */
    private void setLoading(Boolean isOn) {
        // Alpha is set to 1 in both branches, so the progress layout is fully opaque the next time
        // it is shown.
        if (isOn) {
            progressLayout.setVisibility(View.VISIBLE);
            progressLayout.setAlpha(1f);
            recyclerView.setVisibility(View.GONE);
        } else {
            progressLayout.setVisibility(View.GONE);
            progressLayout.setAlpha(1f);
            recyclerView.setVisibility(View.VISIBLE);
            ViewUtils.reset(progressLayout);
        }
    }

    /**
     * Turning the indicator off applies at once, while turning it on is posted to the layout's
     * message queue and applies only when that runnable runs.
     */
    private void setRefreshing(boolean refreshing) {
        if (!refreshing) swipeRefresh.setRefreshing(refreshing);
        else { // Signal SwipeRefreshLayout to start the progress indicator
            swipeRefresh.post(new Runnable() {
                @Override public void run() {
                    swipeRefresh.setRefreshing(refreshing);
                }
            });
        }
    }

    /**
     * The retry button is made INVISIBLE, so it is hidden but keeps its space in the empty-state
     * layout.
     */
    private void showEmptyState(int iconId, String text){
        emptyIcon.setImageResource(iconId);
        emptyText.setText(text);
        emptyLayout.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Requests the preview programs for userId, MainActivity.coachId and the given type, then
     * refills programs and rebinds the adapter on success, or shows an empty state on failure. The
     * progress layout covers the list until a listener runs.
     */
    public void loadPrograms(final String programType) {

        setLoading(Boolean.TRUE);

        Log.i("userId", "userId : " + userId);

        String daily_program_date_url =
                getString(R.string.get_preview_program_date_url)
                        + "?user_id=" + userId
                        + "&coach_id=" + MainActivity.coachId
                        + "&type_of_program=" + programType;

        // Each call replaces programRequest, so onStop cancels only the latest request.
        programRequest = new StringRequest(Request.Method.GET,
                daily_program_date_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i(tag, "response: " + response);

                        // Loading is hidden before parsing, so the list becomes visible even when
                        // the reply turns out to be empty or malformed.
                        setLoading(Boolean.FALSE);

                        try {
                            // A reply that fails to parse leaves the list empty; see the catch.
                            programs.clear();

                            JSONArray list = new JSONArray(response);
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject c = list.getJSONObject(i);
                                // Each object supplies five strings, in this order: order id,
                                // program date, exercise type, food type and supplement type; a
                                // missing key throws JSONException and takes the catch path.
                                programs.add(new Program(
                                        c.getString(getString(R.string.key_order_id)),
                                        c.getString(getString(R.string.key_program_date)),
                                        c.getString(getString(R.string.key_exercise_type)),
                                        c.getString(getString(R.string.key_food_type)),
                                        c.getString(getString(R.string.key_supplement_type))
                                ));
                            }
                            // The adapter is still set below, so the empty state and an empty list
                            // are shown together; a list with programs hides an earlier empty state.
                            if(programs.size() == 0){
                                showEmptyState(R.drawable.ic_warning, getString(R.string.no_preview));
                            } else emptyLayout.setVisibility(View.GONE);
                            // Reversal puts the server's last entry first: a reply [A, B, C] is
                            // shown as C, B, A, and list positions follow that order.
                            Collections.reverse(programs);
                            recyclerView.setAdapter(adapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Entries parsed before the failure are dropped, and the list is bound
                            // empty under the no-connection state.
                            programs.clear();
                            recyclerView.setAdapter(adapter);
                            showEmptyState(R.drawable.ic_no_connection, getString(R.string.no_internet_connection));
                        }
                    }

                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        setLoading(Boolean.FALSE);

                        Log.e(tag, "Error : " + error.getMessage());
                        // Volley's NoConnectionError is a subclass of NetworkError, so testing it
                        // first decides which log line appears; every branch shows the same
                        // no-connection state. A VolleyError of no listed class only hides the
                        // loading layout, and this path never clears programs, so a list from an
                        // earlier load stays visible.
                        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                            Log.e(tag, "Error: Communication Error!");
                            showEmptyState(R.drawable.ic_no_connection, getString(R.string.no_internet_connection));
                        } else if (error instanceof AuthFailureError) {
                            Log.e(tag, "Error: Authentication Error!");
                            showEmptyState(R.drawable.ic_no_connection, getString(R.string.no_internet_connection));
                        } else if (error instanceof ServerError) {
                            Log.e(tag, "Error: Server Error!");
                            showEmptyState(R.drawable.ic_no_connection, getString(R.string.no_internet_connection));
                        } else if (error instanceof NetworkError) {
                            Log.e(tag, "Error: Network Error!");
                            showEmptyState(R.drawable.ic_no_connection, getString(R.string.no_internet_connection));
                        } else if (error instanceof ParseError) {
                            Log.e(tag, "Error: Parse Error!");
                            showEmptyState(R.drawable.ic_no_connection, getString(R.string.no_internet_connection));
                        }
                    }
                });

        // 5 second timeout without retries
        programRequest.setRetryPolicy(new DefaultRetryPolicy(5_000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        programRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(programRequest);
    }


    @Override
    public void onItemDelete(int position) {
        // Removes the row at the displayed position and hands the list to the adapter; a position
        // outside the list throws IndexOutOfBoundsException.
        programs.remove(position);
        adapter.updatePrograms(programs);
    }


    /**
     * Reloads the programs after 2 seconds while the refresh indicator is shown*/
    public void refresh(final String programType) {
        // The indicator is cleared right after loadPrograms queues its request, not when the reply
        // arrives; during the load the progress layout covers the list.
        setRefreshing(true);
        // Bound to the calling thread's looper, so the delayed reload runs on the main thread when
        // called from the swipe listener.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadPrograms(programType);
                setRefreshing(false);
            }
        }, 2000);
    }



}
