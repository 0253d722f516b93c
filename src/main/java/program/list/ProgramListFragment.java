/*
 * Lists a coach's programs of one type, fetched from the server as a JSON array, and either opens
 * a program's screen or, when the fragment was given a user and an order, offers to copy that
 * program into the order. onCreateView chooses the layout based on whether arguments exist, binds
 * the views and wires the adapter's click callback. loadPrograms and refreshPrograms must only run
 * after onCreateView, because they touch the views it binds. The programs list is the one handed
 * to the adapter at creation; each load clears, refills and reverses it, and onItemDelete removes
 * from that same list.
 */
package program.list;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.interfaces.StringRequestListener;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.chat.DialogHelper;
import app.chat.ItemDeleteListener;
import app.chat.PersianCalendar;

import app.adapter.ProgramListAdapter;

import model.Program;

import com.androidnetworking.error.ANError;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sfit.ir.bodybuilding_coach.R;
import sfit.ir.bodybuilding_coach.activities.MainActivity;
import sfit.ir.bodybuilding_coach.activities.program.coach_programs.ExerciseActivity;
import sfit.ir.bodybuilding_coach.activities.program.coach_programs.FoodActivity;
import sfit.ir.bodybuilding_coach.activities.program.coach_programs.SupplementActivity;
import sfit.ir.bodybuilding_coach.control.AppController;


/**
 * This fragment performs parsing arguments and creates recycler view
 */


public class ProgramListFragment extends Fragment implements ItemDeleteListener {

    private DialogHelper messageHelper;
    private RecyclerView recyclerView;
    private ArrayList<Program> programs;
    private ProgramListAdapter adapter;
    private TextView contentText;
    private Button retryButton;
    private String TAG = ProgramListFragment.class.getSimpleName();
    private ImageView iconImage;
    /**
     * Set only from fragment arguments. When both userId and orderId are non-null, a click opens
     * the view/send bottom sheet instead of the program.
     */
    private String userId;
    private String orderId;
    public SwipeRefreshLayout swipeRefreshLayout;
    private ProgressBar progressBar;
    private LinearLayout noItemLayout;
    /**
     * Comes from the arguments and is sent as the program type when copying. loadPrograms takes
     * its own parameter instead of this field.
     */
    private String programType;
    /**
     * Created only when arguments are present. showBottomSheet depends on it and is reached only
     * when userId and orderId came from those arguments.
     */
    private BottomSheetBehavior bottomSheetBehavior;
    private View bottomSheetView;

    /**
     * Sends the given program to the selected user's order
     */

    private void sendProgram(Program program) {

        // Today's value from PersianCalendar's todayProvider is sent as the date of the copied
        // program.
        PersianCalendar persianCalendar = new PersianCalendar();
        String programDate = persianCalendar.todayProvider.getToday();

        // Sends the coach id from MainActivity, the selected user and order, and the program's
        // fields. The type sent is the fragment's programType argument, not program.getType().
        AndroidNetworking.post(getString(R.string.copy_program_url))
                .addBodyParameter(getString(R.string.key_coach_id), MainActivity.coachId)
                .addBodyParameter(getString(R.string.key_user_id), userId)
                .addBodyParameter(getString(R.string.key_order_id), orderId)
                .addBodyParameter(getString(R.string.key_program_id), program.getId())
                .addBodyParameter(getString(R.string.key_program_date), programDate)
                .addBodyParameter(getString(R.string.key_title), program.getTitle())
                .addBodyParameter(getString(R.string.key_program_description), program.getDescription())
                .addBodyParameter(getString(R.string.key_period), program.getPeriod())
                .addBodyParameter(getString(R.string.key_program_type), programType)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        messageHelper.logError(anError);
                    }

                    @Override
                    public void onResponse(String response) {
                        // There are three outcomes. The success response string shows a tick
                        // dialog, and the error response string shows a long toast. Any other body
                        // is shown unchanged in the dialog as the server's message.
                        if(response.equals(getString(R.string.response_successful))){
                            messageHelper.showWarning(R.drawable.ic_tick,"","برنامه مورد نظر با موفقیت ثبت شد. اکنون میتوانید سفارش مورد نظر را چک کرده و تایید نهایی را انجام دهید.","باشه");
                        }
                        else if(response.equals(getString(R.string.response_error))){
                            messageHelper.showToast("برنامه مورد نظر فرستاده نشد. لطفا بعدا امتحان کنید.",Toast.LENGTH_LONG);

                        }else{
                            messageHelper.showWarning(R.drawable.ic_tick,"",response,"باشه");
                        }
                    }
                });
    }

    /**
     * Opens the activity matching the program's type
     */

    private void openProgram(Program program){

        // A type other than exercise, food or supplement matches no case, so the click does
        // nothing.
        switch (program.getType()) {

            case "exercise":
                Intent intentExercise = new Intent(getContext(), ExerciseActivity.class);
                intentExercise.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentExercise.putExtra(getString(R.string.key_program_id), program.getId());
                startActivity(intentExercise);
                break;
            case "food":
                Intent intentFood = new Intent(getContext(), FoodActivity.class);
                intentFood.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentFood.putExtra(getString(R.string.key_program_id), program.getId());
                startActivity(intentFood);
                break;
            case "supplement":
                Intent intentSupplement = new Intent(getContext(), SupplementActivity.class);
                intentSupplement.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentSupplement.putExtra(getString(R.string.key_program_id), program.getId());
                startActivity(intentSupplement);
                break;

        }

    }

    private void onProgramClick(View view, Program program) {

        // Without both ids the list is browse-only. With both, the fragment is choosing a program
        // for an order, so the user picks between viewing and sending.
        if (userId == null || orderId == null){
            openProgram(program);
        }else {
            showBottomSheet(program);
        }

    }

    private void showBottomSheet(Program program){

        // Collapses the bottom sheet in the layout if it is expanded, before the separate dialog
        // opens.
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        }

        // A new sheet view and dialog are built on every click, so each pair of listeners captures
        // the program that was clicked.
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_list_send_program, null);

        TextView viewProgramText = (TextView) view.findViewById(R.id.txt_image);
        viewProgramText.setText("مشاهده ی برنامه");

        TextView sendProgramText = (TextView) view.findViewById(R.id.txt_text);
        sendProgramText.setText("ارسال برنامه");

        view.findViewById(R.id.lyt_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openProgram(program);
                // bottomSheetDialog is the field assigned below before show(), so it already holds
                // this dialog by the time a tap can arrive.
                bottomSheetDialog.cancel();
            }
        });


        view.findViewById(R.id.lyt_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendProgram(program);
                bottomSheetDialog.cancel();
            }
        });

        bottomSheetDialog = new BottomSheetDialog(getContext());
        bottomSheetDialog.setContentView(view);

        // The translucent status flag is added only on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bottomSheetDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        bottomSheetDialog.show();

    }

    private BottomSheetDialog bottomSheetDialog;

    /**
     * Shows the icon and message in the no-item layout with the retry button hidden. The typeface
     * is loaded from assets on every call.
     */
    private void showEmptyState(int iconId, String text) {
        iconImage.setImageResource(iconId);
        contentText.setText(text);
        noItemLayout.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.INVISIBLE);
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "IRANSansMobile.ttf");
        contentText.setTypeface(tf);
    }

    /**
     * Turning the spinner off applies at once. Turning it on is posted to the layout's message
     * queue instead of being applied in the calling frame.
     */
    private void setRefreshing(final boolean refreshing) {

        if (!refreshing) {
            swipeRefreshLayout.setRefreshing(refreshing);
        } else {
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(refreshing);
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView;
        messageHelper = new DialogHelper(getActivity());
        programs = new ArrayList<>();
        adapter = new ProgramListAdapter(getActivity(), this, programs);

         // With arguments, the layout that holds the bottom sheet is used and user_id, order_id
         // and type are read. Without arguments, the plain swipe-refresh list is used and those
         // fields stay null.
         if (getArguments() != null) {

            rootView = AppController.layoutInflater.inflate(R.layout.my_program_fragment, null);

            bottomSheetView = rootView.findViewById(R.id.bottom_sheet);
            bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetView);

            userId = getArguments().getString("user_id");
            orderId = getArguments().getString("order_id");
            programType = getArguments().getString("type");

             Log.i("bundle", "type: " + programType + " user_id: " + userId + " order_id: " + orderId);

        } else {
            rootView = AppController.layoutInflater.inflate(R.layout.recycler_view_with_swipe_referesh, null);
        }

        // These lookups run for either layout, so both layouts need these ids.
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        noItemLayout = (LinearLayout) rootView.findViewById(R.id.lyt_no_item);
        iconImage = (ImageView) rootView.findViewById(R.id.img_icon);
        contentText = (TextView) rootView.findViewById(R.id.txt_content);
        retryButton = (Button) rootView.findViewById(R.id.btn_retry);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);

        // Every row click from the adapter is routed through onProgramClick, which picks between
        // open and the bottom sheet.
        adapter.setOnProgramClickListener((view, program) -> onProgramClick(view, program));

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);

        return rootView;
    }

    @Override
    public void onItemDelete(int position) {
        // position must be a valid index into programs, or remove throws
        // IndexOutOfBoundsException. The adapter is then given the updated list.
        programs.remove(position);
        adapter.updatePrograms(programs);
    }


    /**
     * Requests all programs of the given type and binds them to the list,
     * showing an empty state when there are none
     */

    public void loadPrograms(String programType) {
        // Hides the list and shows the progress bar until one of the callbacks calls
        // showLoading(false).
        showLoading(true);

        // The coach id and type are appended as query parameters. For example, coach id 7 and type
        // food give the base URL followed by ?coach_id=7&program_type=food.
        String url = getString(R.string.get_my_program_date_url) + "?coach_id=" + MainActivity.coachId + "&program_type=" + programType;

        AndroidNetworking.get(url)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        // A failed request leaves the list as it was and shows the no-connection
                        // empty state.
                        showLoading(false);
                        showEmptyState(R.drawable.ic_no_connection, getString(R.string.no_internet_connection));
                        messageHelper.logError(anError);
                    }

                    @Override
                    public void onResponse(String response) {

                        Log.i(TAG, "response : " + response);

                        showLoading(false);
                        // Hides any empty state left from a previous load before parsing the new
                        // response.
                        noItemLayout.setVisibility(View.INVISIBLE);

                        try {
                            // Clearing first makes a reload replace the entries rather than append
                            // to them.
                            programs.clear();
                            JSONArray array = new JSONArray(response);


                            for (int i = 0; i < array.length(); i++) {

                                JSONObject jsonObject = array.getJSONObject(i);
                                // Each element needs all six keys. A missing key makes getString
                                // throw JSONException, which sends control to the catch block.
                                programs.add(new Program(jsonObject.getString(getString(R.string.key_program_id)), jsonObject.getString(getString(R.string.key_program_type)), jsonObject.getString(getString(R.string.key_program_date)), jsonObject.getString(getString(R.string.key_title_url)), jsonObject.getString(getString(R.string.key_description_url)), jsonObject.getString(getString(R.string.key_period))));
                            }

                            // An empty array picks a message by the requested type. Any other type
                            // leaves the empty state hidden and the list blank.
                            if (programs.size() == 0) {
                                switch (programType) {
                                    case "exercise":
                                        showEmptyState(R.drawable.ic_warning, getString(R.string.no_exercise_program));
                                        break;

                                    case "food":
                                        showEmptyState(R.drawable.ic_warning, getString(R.string.no_food_program));
                                        break;

                                    case "supplement":
                                        showEmptyState(R.drawable.ic_warning, getString(R.string.no_supplement_program));
                                        break;
                                }
                            }

                            // Reversed in place so the last element of the server array appears
                            // first. For example, an array A, B, C is shown as C, B, A. The
                            // adapter is then attached to the list again.
                            Collections.reverse(programs);
                            recyclerView.setAdapter(adapter);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Entries parsed before the failure are dropped; the list is bound empty
                            // and the failure shown as for a failed request.
                            programs.clear();
                            recyclerView.setAdapter(adapter);
                            showEmptyState(R.drawable.ic_no_connection, getString(R.string.no_internet_connection));
                        }

                    }
                });
    }


    public void showLoading(Boolean loading) {

        // The progress bar and the list are never shown together: loading hides the list, and
        // finishing hides the bar.
        if (loading) {
            progressBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    public void refreshPrograms(final String programType) {
        setRefreshing(true);
        // Waits 2000 ms before reloading. isAdded stops the reload if the fragment was detached in
        // the meantime, when getString would throw IllegalStateException. The swipe spinner stops
        // right after the request starts, and the progress bar from showLoading covers the rest of
        // the wait.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) return;
                loadPrograms(programType);
                setRefreshing(false);
            }
        }, 2000);
    }

}
