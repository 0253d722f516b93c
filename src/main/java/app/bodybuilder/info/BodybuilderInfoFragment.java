/*
 * Shows one bodybuilder's profile in a collapsing-toolbar screen. The user id and photo URL come
 * from the hosting activity, and the other details come from a server as a JSON array fetched with
 * Volley. onCreateView sets up the toolbar and binds every TextView before loadUserInfo starts,
 * because setLoading and the request callbacks write to those fields. A progress layout shows
 * while the request is pending. The success listener turns each JSON field into a labelled line,
 * falling back to a resource label when the server sends null, and the error listener shows a
 * snackbar whose retry runs the load again.
 */
package app.bodybuilder.info;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import app.chat.DialogHelper;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.snackbar.Snackbar;

import util.StatusBarUtils;
import util.ViewUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.toolbox.JsonArrayRequest;

import sfit.ir.bodybuilding_coach.R;
import sfit.ir.bodybuilding_coach.activities.BodybuilderInformationActivity;
import sfit.ir.bodybuilding_coach.control.AppController;

public class BodybuilderInfoFragment extends Fragment {

    /**
     * Read from the host activity in onCreateView and appended to the request URL without
     * encoding, so a null id is sent as the text null.
     */
    private String userId;
    /**
     * Read again when the picture is tapped, so the viewer gets whatever value the field holds at
     * click time.
     */
    private String profileImageUrl;
    private TextView fullNameText;
    private TextView ageText;
    private TextView heightText;
    private TextView weightText;
    private TextView cigaretteText;
    private TextView teaText;
    private TextView jobText;
    private TextView diseaseText;
    private TextView waistText;
    private TextView thighText;
    private TextView armText;
    private TextView neckText;
    private TextView chestText;
    private TextView cityText;
    private TextView stateText;
    private TextView workoutText;
    private TextView sleepText;
    private TextView legText;
    private TextView recordText;
    private TextView bloodText;
    private TextView energyText;
    private TextView stressText;
    private TextView descriptionText;
    private TextView levelText;
    private LinearLayout userInfoLayout;
    private LinearLayout progressLayout;
    /**
     * Holds only the most recent request, which is the one onStop cancels; onCreateView assigns it
     * through loadUserInfo before onStop can run.
     */
    private JsonArrayRequest userInfoRequest;
    private TextView sportsText;
    private TextView tasteText;
    private RelativeLayout relativeLayout;
    private ActionBar actionBar;
    private String logTag = BodybuilderInfoFragment.class.getSimpleName();
    /**
     * Created with the activity on each onCreateView and used only to show the profile photo full
     * size on tap.
     */
    private DialogHelper imageViewer;

    public BodybuilderInfoFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Wraps the inflater in the AppCompat theme so the layout's AppCompat and Material widgets
        // inflate with the theme attributes they require, whatever theme the host uses.
        inflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), androidx.appcompat.R.style.Theme_AppCompat));
        View view = inflater.inflate(R.layout.activity_student_information, container, false);

        imageViewer = new DialogHelper(getActivity());

        // The cast runs before the null check, so the host must be a
        // BodybuilderInformationActivity; the check only covers a fragment with no activity, and
        // in that case both fields stay null.
        BodybuilderInformationActivity bodybuilderInformationActivity = (BodybuilderInformationActivity) getActivity();
        if (bodybuilderInformationActivity != null) {
            userId = bodybuilderInformationActivity.getStudentId();
            profileImageUrl = bodybuilderInformationActivity.getUserPhoto();
        }

        // bindViews must run before loadUserInfo, because setLoading immediately uses
        // progressLayout and userInfoLayout; the offset listener below also scales relativeLayout,
        // which bindViews sets.
        setupToolbar(view);
        bindViews(view);

        SimpleDraweeView userImage = view.findViewById(R.id.imgSetProfile);
        // The drawee view loads the image from the URL string itself; a null URL leaves it without
        // an image.
        userImage.setImageURI(profileImageUrl);
        view.findViewById(R.id.imgSetProfile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageViewer.showImage(profileImageUrl);
            }
        });

        // Started once per view creation; every callback writes into views of the layout just
        // inflated.
        loadUserInfo();

        final CollapsingToolbarLayout collapsingToolbar = view.findViewById(R.id.collapsing_toolbar);
        AppBarLayout appBarLayout = view.findViewById(R.id.app_bar_layout);

        // The header image container scales with how far the app bar has collapsed. maxScroll is
        // twice the collapsing toolbar's minimum height, so percentage runs from 1 when fully
        // expanded down toward 0.5 at an offset of -maxScroll/2. For example, with maxScroll 400
        // and offset -100 the scale is 300/400 = 0.75.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int maxScroll = ViewCompat.getMinimumHeight(collapsingToolbar) * 2;
                float percentage = (float) (maxScroll + verticalOffset) / maxScroll;

                // Both axes get the same clamped value, so the header shrinks evenly and keeps its
                // proportions.
                float scaleX = percentage;
                // This is written as !(scaleX >= 0) rather than scaleX < 0 so that NaN is also
                // clamped to 0.
                if (!(scaleX >= 0)) {
                    scaleX = 0;
                }

                relativeLayout.setScaleX(scaleX);

                float scaleY = percentage;
                if (!(scaleY >= 0)) {
                    scaleY = 0;
                }
                relativeLayout.setScaleY(scaleY);
            }
        });

        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
        // A cancelled Volley request delivers neither callback, so no listener touches these views
        // after the fragment stops.
        userInfoRequest.cancel();
    }

    private void loadUserInfo() {
        // The info layout stays hidden until one of the two callbacks calls setLoading(false).
        setLoading(true);

        // The URL is the resource base plus one query parameter. The body must be a JSON array for
        // JsonArrayRequest; anything else reaches the error listener as a ParseError.
        userInfoRequest = new JsonArrayRequest(getString(R.string.get_user_information_url) + "?user_id=" + userId, new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(JSONArray jsonArray) {
                // Called before parsing, so the info layout becomes visible even when the array is
                // empty, leaving the layout's own placeholder texts in place.
                setLoading(false);
                Log.d(logTag, jsonArray.toString());

                //parsing json
                String name = "";
                // Each value starts as "" rather than "null", so a field whose key was never read
                // does not match the "null" checks below. It is shown with its prefix and an empty
                // value.
                String family = "";
                String age = "";
                String height = "";
                String weight = "";
                String record = "";
                String level = "";
                String sports = "";
                String state = "";
                String city = "";
                String job = "";
                String cigarette = "";
                String tea = "";
                String sleep = "";
                String stress = "";
                String energy = "";
                String blood = "";
                String taste = "";
                String waist = "";
                String arm = "";
                String neck = "";
                String thigh = "";
                String leg = "";
                String chest = "";
                String workoutPerWeek = "";
                String disease = "";
                String description = "";

                // Every element overwrites the same locals and then the same views, so with
                // several elements only the last one stays visible; an empty array sets no text at
                // all.
                for (int i = 0; i < jsonArray.length(); i++) {

                    try {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        // Keys come from string resources, so server field names are changed
                        // there. For a JSON null, getString returns the text "null", which the
                        // display checks test for; a missing key throws JSONException.
                        name = jsonObject.getString(getString(R.string.key_user_name));
                        family = jsonObject.getString(getString(R.string.key_user_family));
                        age = jsonObject.getString(getString(R.string.key_user_age));
                        height = jsonObject.getString(getString(R.string.key_user_height));
                        weight = jsonObject.getString(getString(R.string.key_user_weight));
                        record = jsonObject.getString(getString(R.string.key_user_record));
                        level = jsonObject.getString(getString(R.string.key_user_level));
                        sports = jsonObject.getString(getString(R.string.key_user_sports));
                        state = jsonObject.getString(getString(R.string.key_user_state));
                        city = jsonObject.getString(getString(R.string.key_user_city));
                        // The address value is read and dropped, but a missing address key still
                        // throws, so job and every later field go unread for this element.
                        jsonObject.getString(getString(R.string.key_user_address));
                        job = jsonObject.getString(getString(R.string.key_user_job));
                        cigarette = jsonObject.getString(getString(R.string.key_user_cigarette));
                        tea = jsonObject.getString(getString(R.string.key_user_tea));
                        sleep = jsonObject.getString(getString(R.string.key_user_sleep));
                        stress = jsonObject.getString(getString(R.string.key_user_stress));
                        energy = jsonObject.getString(getString(R.string.key_user_energy));
                        blood = jsonObject.getString(getString(R.string.key_user_blood));
                        taste = jsonObject.getString(getString(R.string.key_user_taste));
                        waist = jsonObject.getString(getString(R.string.key_user_waist));
                        arm = jsonObject.getString(getString(R.string.key_user_arm));
                        neck = jsonObject.getString(getString(R.string.key_user_neck));
                        thigh = jsonObject.getString(getString(R.string.key_user_thigh));
                        leg = jsonObject.getString(getString(R.string.key_user_leg));
                        chest = jsonObject.getString(getString(R.string.key_user_chest));
                        workoutPerWeek = jsonObject.getString(getString(R.string.key_user_workout));
                        disease = jsonObject.getString(getString(R.string.key_user_disease));
                        description = jsonObject.getString(getString(R.string.key_user_other));

                    } catch (JSONException e) {
                        // Parsing errors are only logged, and the display code below still runs
                        // with whatever was read before the failing key. For example, if the tea
                        // key is absent, name through cigarette are filled. Tea, sleep and the
                        // rest keep "" (or the previous element's values), and most of them show
                        // their prefix with nothing after it.
                        Log.e(logTag, "Json parsing error: " + e.getMessage());
                    }

                    //display information
                    if (name.equals("null") && family.equals("null")) {
                        // The name is blank only when both parts are "null"; if just one is, it is
                        // printed literally, so name A with a null family shows "A null".
                        fullNameText.setText("");
                    } else {
                        fullNameText.setText(name + " " + family);
                    }
                    if (age.equals("null")) {
                        // Each field below follows one pattern: a JSON null falls back to the
                        // plain resource label, and any other value is shown after a fixed prefix,
                        // some with a unit suffix.
                        ageText.setText(getString(R.string.age));
                    } else {
                        ageText.setText("سن : " + age);
                    }
                    if (height.equals("null")) {
                        heightText.setText(getString(R.string.height));
                    } else {
                        heightText.setText("قد : " + height);
                    }
                    if (weight.equals("null")) {
                        weightText.setText(getString(R.string.weight));
                    } else {
                        weightText.setText("وزن : " + weight);
                    }
                    if (record.equals("null")) {
                        recordText.setText(getString(R.string.record));
                    } else {
                        recordText.setText("سابقه ورزشی : " + record + " سال");
                    }
                    if (level.equals("null")) {
                        levelText.setText(getString(R.string.level));
                    } else {
                        // The level code goes through getLevelLabel, so an unknown code still
                        // shows a label rather than the raw server value.
                        levelText.setText("سطح : " + getLevelLabel(level));
                    }
                    if (sports.equals("null")) {
                        sportsText.setText(getString(R.string.sports));
                    } else {
                        sportsText.setText("رشته ورزشی : " + sports);
                    }
                    if (state.equals("null")) {
                        stateText.setText(getString(R.string.state));
                    } else {
                        stateText.setText("استان : " + state);
                    }
                    if (city.equals("null")) {
                        cityText.setText(getString(R.string.city));
                    } else {
                        cityText.setText("شهر : " + city);
                    }
                    if (job.equals("null")) {
                        jobText.setText(getString(R.string.job));
                    } else {
                        jobText.setText("شغل : " + job);
                    }
                    if (blood.equals("null")) {
                        bloodText.setText(getString(R.string.blood));
                    } else {
                        bloodText.setText("گروه خونی : " + blood);
                    }
                    if (tea.equals("null")) {
                        teaText.setText("چای یا قهوه");
                    } else {
                        teaText.setText("آب: " + tea + " لیوان در روز");
                    }
                    if (sleep.equals("null")) {
                        sleepText.setText(getString(R.string.sleep));
                    } else {
                        sleepText.setText("خواب شبانه روزی : " + sleep + " ساعت");
                    }
                    if (waist.equals("null")) {
                        waistText.setText(getString(R.string.waist));
                    } else {
                        waistText.setText("دور کمر : " + waist);
                    }
                    if (arm.equals("null")) {
                        armText.setText(getString(R.string.arm));
                    } else {
                        armText.setText("دور بازو : " + arm);
                    }
                    if (neck.equals("null")) {
                        neckText.setText(getString(R.string.neck));
                    } else {
                        neckText.setText("دور گردن : " + neck);
                    }
                    if (thigh.equals("null")) {
                        thighText.setText(getString(R.string.thigh));
                    } else {
                        thighText.setText("دور ران : " + thigh);
                    }
                    if (leg.equals("null")) {
                        legText.setText(getString(R.string.leg));
                    } else {
                        legText.setText("دور ساق : " + leg);
                    }
                    if (chest.equals("null")) {
                        chestText.setText(getString(R.string.chest));
                    } else {
                        chestText.setText("دور سینه : " + chest);
                    }
                    if (workoutPerWeek.equals("null")) {
                        workoutText.setText(getString(R.string.workout_a_week));
                    } else {
                        workoutText.setText("ورزش در هفته : " + workoutPerWeek + " روز");
                    }
                    if (disease.equals("null")) {
                        diseaseText.setText(getString(R.string.disease));
                    } else {
                        // Unlike the other fields, the disease value is shown on its own, with no
                        // prefix.
                        diseaseText.setText(disease);
                    }
                    if (description.equals("null")) {
                        descriptionText.setText("توضیحات");
                    } else {
                        descriptionText.setText("توضیحات :\n" + description);
                    }
                    // These four fields have no "null" branch here. The helpers set text only for
                    // known codes, so "null", "" or any other value leaves the text the view
                    // already had, from the layout or an earlier element.
                    setYesNoText(cigaretteText, cigarette, "cigarette");
                    setYesNoText(stressText, stress, "stress");
                    setYesNoText(energyText, energy, "energy");
                    setTasteText(tasteText, taste);

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The info layout is shown on failure too, so behind the snackbar the screen shows
                // the layout's default texts.
                setLoading(false);
                Log.e(logTag, "Error: " + volleyError.getMessage());

                // TimeoutError and NoConnectionError are tested first; in Volley NoConnectionError
                // is a NetworkError subclass, so a later test would log it as a network error.
                // Every matched branch shows the same snackbar, and a plain VolleyError of none of
                // these types is only logged.
                if ((volleyError instanceof TimeoutError) || (volleyError instanceof NoConnectionError)) {
                    Log.e(logTag, "Error: Communication Error!");
                    showNetworkError();
                } else if (volleyError instanceof AuthFailureError) {
                    Log.e(logTag, "Error: Authentication Error!");
                    showNetworkError();
                } else if (volleyError instanceof ServerError) {
                    Log.e(logTag, "Error: Server Error!");
                    showNetworkError();
                } else if (volleyError instanceof NetworkError) {
                    Log.e(logTag, "Error: Network Error!");
                    showNetworkError();
                } else if (volleyError instanceof ParseError) {
                    Log.e(logTag, "Error: Parse Error!");
                    showNetworkError();
                }
            }
        });

        // Adding request to request queue
        userInfoRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1f));
        // Under the policy above, one attempt waits up to 5000 ms and is never retried, so a
        // timeout goes straight to the error listener. With caching off, every load, including a
        // snackbar retry, goes to the server.
        userInfoRequest.setShouldCache(false);
        // Each call to loadUserInfo replaces userInfoRequest. After a retry, onStop cancels only the
        // latest request.
        AppController.getInstance().addToRequestQueue(userInfoRequest);
    }

    private void bindViews(View view) {
        // Every id must exist in activity_student_information, since these fields are later used
        // without null checks.
        progressLayout = view.findViewById(R.id.lyt_progress);
        userInfoLayout = view.findViewById(R.id.lyt_user_info);
        fullNameText = view.findViewById(R.id.txt_user_full_name);
        ageText = view.findViewById(R.id.txt_age);
        heightText = view.findViewById(R.id.txt_height);
        weightText = view.findViewById(R.id.txt_weight);
        levelText = view.findViewById(R.id.txt_level);
        sportsText = view.findViewById(R.id.txt_sports);
        recordText = view.findViewById(R.id.txt_record);
        stateText = view.findViewById(R.id.txt_state);
        cityText = view.findViewById(R.id.txt_city);
        jobText = view.findViewById(R.id.txt_job);
        cigaretteText = view.findViewById(R.id.txt_cigarette);
        teaText = view.findViewById(R.id.txt_tea);
        sleepText = view.findViewById(R.id.txt_sleep);
        stressText = view.findViewById(R.id.txt_stress);
        energyText = view.findViewById(R.id.txt_energy);
        tasteText = view.findViewById(R.id.txt_taste);
        bloodText = view.findViewById(R.id.txt_blood);
        waistText = view.findViewById(R.id.txt_waist);
        armText = view.findViewById(R.id.txt_arm);
        neckText = view.findViewById(R.id.txt_neck);
        legText = view.findViewById(R.id.txt_leg);
        thighText = view.findViewById(R.id.txt_thigh);
        chestText = view.findViewById(R.id.txt_chest);
        diseaseText = view.findViewById(R.id.txt_disease);
        workoutText = view.findViewById(R.id.txt_workout_a_week);
        descriptionText = view.findViewById(R.id.txt_description);
        relativeLayout = view.findViewById(R.id.relative_layout);
    }

    private void setupToolbar(View view) {
        // setSupportActionBar makes this toolbar the activity's action bar, so the title and up
        // arrow go onto the bar fetched right after it; the casts require an AppCompatActivity
        // host.
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_chevron_right);
        toolbar.setTitleTextColor(Color.WHITE);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("مشخصات بدنساز");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        StatusBarUtils.setColor(getActivity(), R.color.colorPrimary);
    }

    /**
     * The Boolean is unboxed by the if, so a null would throw; the only callers pass true or
     * false. Alpha is reset to 1 in both branches so the progress layout is fully opaque whenever
     * it is shown again.
     */
    private void setLoading(Boolean status) {
        if (status) {
            progressLayout.setVisibility(View.VISIBLE);
            userInfoLayout.setVisibility(View.GONE);
            progressLayout.setAlpha(1);
        } else {
            progressLayout.setVisibility(View.GONE);
            userInfoLayout.setVisibility(View.VISIBLE);
            progressLayout.setAlpha(1);
            ViewUtils.hide(progressLayout);
        }
    }

    /**
     * No arguments are stored; the fragment takes its user id and photo from the host activity
     * when its view is created.
     */
    public static BodybuilderInfoFragment newInstance() {
        return new BodybuilderInfoFragment();
    }

    /**
     * Maps the server's level code to its Persian label. Any other code, including "null", gets
     * the unspecified label.
     */
    private String getLevelLabel(String level) {
        switch (level) {
            case "beginner": {
                level = "تازه کار";
                break;
            }
            case "half_professional": {
                level = "نیمه حرفه ای";
                break;
            }
            case "professional": {
                level = "حرفه ای";
                break;
            }
            default: {
                level = "نامشخص";
            }
        }
        return level;
    }

    private void setTasteText(TextView tasteText, String taste) {
        // Each known code puts its resource text after the same prefix; the match is exact and
        // case sensitive, so "Sweet" matches nothing.
        switch (taste) {
            case "bitter": {
                tasteText.setText("مزه مورد پسند : " + getString(R.string.bitter));
                break;
            }
            case "passion": {
                tasteText.setText("مزه مورد پسند : " + getString(R.string.passion));
                break;
            }
            case "sour": {
                tasteText.setText("مزه مورد پسند : " + getString(R.string.sour));
                break;
            }
            case "sweet": {
                tasteText.setText("مزه مورد پسند : " + getString(R.string.sweet));
                break;
            }
        }
    }

    private void setYesNoText(TextView textView, String status, String type) {
        // The type argument only picks the prefix; status changes the text only when it is exactly
        // "yes" or "no" in lower case.
        switch (type) {
            case "cigarette": {
                if (status.equals("yes")) {
                    textView.setText("سیگاری : هست");
                } else if (status.equals("no")) {
                    textView.setText("سیگاری : نیست");
                }
                break;
            }
            case "stress": {
                if (status.equals("yes")) {
                    textView.setText("استرس : " + getString(R.string.have));
                } else if (status.equals("no")) {
                    textView.setText("استرس : " + getString(R.string.have_not));
                }
                break;
            }
            case "energy": {
                if (status.equals("yes")) {
                    textView.setText("کمبود انرژی : " + getString(R.string.have));
                } else if (status.equals("no")) {
                    textView.setText("کمبود انرژی : " + getString(R.string.have_not));
                }
                break;
            }
        }
    }

    /**
     * A long snackbar on the activity's content view whose retry action re-runs the whole load.
     * getActivity() must still return the activity when an error arrives, or findViewById fails.
     */
    private void showNetworkError() {
        // Attaches to the activity's content view rather than this fragment's view. Retry calls
        // loadUserInfo, which shows the progress layout again and replaces userInfoRequest with a
        // new request.
        Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.no_internet_connection), Snackbar.LENGTH_LONG)
                .setAction(getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadUserInfo();
                    }
                });
        snackbar.show();
    }
}
