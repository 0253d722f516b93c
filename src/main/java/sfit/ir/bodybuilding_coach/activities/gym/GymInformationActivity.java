/*
 * Shows one gym's details from a gym id and an optional button label passed in the launching
 * intent. onCreate binds the views and then starts two GET requests keyed by that id: one for the
 * gym's fields and one for its photo paths. The gym-info callback starts a third request for
 * opening days and times, because the gym type it has just read decides which male and female rows
 * are filled or hidden. Photos feed a pager with dot indicators that auto-advances every ten
 * seconds until onDestroy removes the pending runnable. The button label chooses between a POST
 * that joins the gym and a full-screen dialog of tuition prices, and the coordinates from the info
 * response decide whether the map screen opens.
 */
package sfit.ir.bodybuilding_coach.activities.gym;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.adapter.PictureSliderAdapter;
import app.adapter.TuitionPriceAdapter;
import app.chat.DialogHelper;

import model.GymDaySchedule;
import model.TuitionItem;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import util.StatusBarUtils;
import util.ViewUtils;

import locale.LocaleHelper;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sfit.ir.bodybuilding_coach.R;
import sfit.ir.bodybuilding_coach.activities.MainActivity;

/**
 * Views are looked up once in onCreate and kept in fields so the asynchronous network callbacks
 * below can write into them after the layout is built.
 */
public class GymInformationActivity extends AppCompatActivity {

    /**
     * latitude and longitude stay null until the gym-info response sets them, and onLocationClick
     * checks for that. gymId stays null when the intent has no extras; string concatenation then
     * puts the text null into every query string.
     */
    private String latitude, longitude , gymId;
    /**
     * Parsed opening rows are appended here by loadDaysAndTimes, and showDaysAndTimes walks the
     * whole list on every call.
     */
    private ArrayList<GymDaySchedule> daySchedules;
    /**
     * Image path strings, in the order the server returned them. The same list is handed to the
     * pager adapter and to the full-screen viewer opened on a picture click.
     */
    private ArrayList<String> gymImages;
    private final String tag = GymInformationActivity.class.getSimpleName();
    /**
     * Created with an empty list in setupImagePager, so getCount() is 0 until loadGymImages hands
     * it the downloaded paths.
     */
    private PictureSliderAdapter imagePagerAdapter;
    private ViewPager imagePager;
    /**
     * Its text and its click action both come from the btn_name extra; with no label it is hidden.
     */
    private Button tuitionButton ;
    /**
     * Shared helper for progress indicators, error logging, toasts, snackbars and dialogs
     * throughout this activity.
     */
    private DialogHelper viewHelper;


    /**
     * The toggle button's rotation (0 or 180) doubles as the expanded or collapsed state of
     * expandTextLayout; see toggleRotation.
     */
    private ImageButton toggleTextButton;
    private Button hideTextButton;
    private View expandTextLayout;
    private NestedScrollView scrollView;
    /**
     * Gym fields filled by the info response. The seven close texts are made visible only for days
     * whose schedule row has status close.
     */
    private TextView gymNameText, gymStateText, gymCityText, gymAddressText,
            gymServicesText, gymStudentNumberText, gymScoreText , satCloseText,
            sunCloseText,monCloseText,tueCloseText,wedCloseText,thuCloseText,friCloseText ;
    /**
     * Day labels, recolored green for an open row and red for a close row.
     */
    private TextView satText, sunText,monText,tueText,wedText,thuText,friText ;
    private LinearLayout dotsLayout;
    // time
    private TextView satMaleFromText, satMaleToText,satFemaleFromText,satFemaleToText,
            sunMaleFromText, sunMaleToText,sunFemaleFromText,sunFemaleToText,
            monMaleFromText, monMaleToText,monFemaleFromText,monFemaleToText ,
            tueMaleFromText, tueMaleToText,tueFemaleFromText,tueFemaleToText,
            wedMaleFromText, wedMaleToText,wedFemaleFromText,wedFemaleToText,
            thuMaleFromText, thuMaleToText,thuFemaleFromText,thuFemaleToText,
            friMaleFromText, friMaleToText,friFemaleFromText,friFemaleToText ;


    /**
     * Per-day containers for the male time range. They are hidden for a ladies gym and for any day
     * reported closed.
     */
    private LinearLayout satMaleLayout, sunMaleLayout,monMaleLayout,tueMaleLayout,wedMaleLayout,thuMaleLayout,friMaleLayout;
    // layout
    private LinearLayout satFemaleLayout, sunFemaleLayout,monFemaleLayout,tueFemaleLayout,wedFemaleLayout,thuFemaleLayout,friFemaleLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Locale wrapping has already happened in attachBaseContext, so the layout and resources
        // inflate in the wrapped locale.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gym_information);
        viewHelper = new DialogHelper(this);


        // Starts as an empty string so a missing bundle leaves the tuition button hidden.
        // getString can still return null when the key is absent, which the check below also
        // handles.
        String mBtnName = "";
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The extra key is itself a string resource, so the sender must use the same resource
            // value.
            gymId = bundle.getString(getString(R.string.key_gym_id));
            mBtnName = bundle.getString("btn_name");
        }
        // Both lists must exist before any request is started, because the callbacks append to
        // them.
        daySchedules = new ArrayList<>();
        gymImages = new ArrayList<>();
        scrollView    = (NestedScrollView)findViewById(R.id.nestedScrollView);
        // gym text
        toggleTextButton = findViewById(R.id.bt_toggle_text);
        tuitionButton = findViewById(R.id.btn_gym_tuition);
        hideTextButton = findViewById(R.id.bt_hide_text);
        expandTextLayout = findViewById(R.id.lyt_expand_text);
        // Collapsed at start; it matches the toggle button's initial rotation of 0, which
        // toggleRotation reads as collapsed.
        expandTextLayout.setVisibility(View.GONE);
        toggleTextButton.setOnClickListener(this::onToggleTextClick);
        hideTextButton.setOnClickListener(this::onHideTextClick);
        gymNameText=findViewById(R.id.txt_gym_name);
        gymStateText=findViewById(R.id.txt_gym_state);
        gymCityText=findViewById(R.id.txt_gym_city);
        gymAddressText=findViewById(R.id.txt_gym_address);
        gymServicesText=findViewById(R.id.txt_gym_services);
        gymStudentNumberText=findViewById(R.id.txt_gym_student_number);
        gymScoreText=findViewById(R.id.txt_gym_score);
        // days
        satText=findViewById(R.id.txt_sat);
        sunText=findViewById(R.id.txt_sun);
        monText=findViewById(R.id.txt_mon);
        tueText=findViewById(R.id.txt_tue);
        wedText=findViewById(R.id.txt_wed);
        thuText=findViewById(R.id.txt_thu);
        friText=findViewById(R.id.txt_fri);
        // days close
        satCloseText=findViewById(R.id.txt_sat_close);
        sunCloseText=findViewById(R.id.txt_sun_close);
        monCloseText=findViewById(R.id.txt_mon_close);
        tueCloseText=findViewById(R.id.txt_tue_close);
        wedCloseText=findViewById(R.id.txt_wed_close);
        thuCloseText=findViewById(R.id.txt_thu_close);
        friCloseText=findViewById(R.id.txt_fri_close);
        // sat
        satMaleFromText=findViewById(R.id.txt_sat_male_from);
        satMaleToText=findViewById(R.id.txt_sat_male_to);
        satFemaleFromText=findViewById(R.id.txt_sat_female_from);
        satFemaleToText=findViewById(R.id.txt_sat_female_to);
        //sun
        sunMaleFromText=findViewById(R.id.txt_sun_male_from);
        sunMaleToText=findViewById(R.id.txt_sun_male_to);
        sunFemaleFromText=findViewById(R.id.txt_sun_female_from);
        sunFemaleToText=findViewById(R.id.txt_sun_female_to);
        //mon
        monMaleFromText=findViewById(R.id.txt_mon_male_from);
        monMaleToText=findViewById(R.id.txt_mon_male_to);
        monFemaleFromText=findViewById(R.id.txt_mon_female_from);
        monFemaleToText=findViewById(R.id.txt_mon_female_to);
        //tue
        tueMaleFromText=findViewById(R.id.txt_tue_male_from);
        tueMaleToText=findViewById(R.id.txt_tue_male_to);
        tueFemaleFromText=findViewById(R.id.txt_tue_female_from);
        tueFemaleToText=findViewById(R.id.txt_tue_female_to);
        //wed
        wedMaleFromText=findViewById(R.id.txt_wed_male_from);
        wedMaleToText=findViewById(R.id.txt_wed_male_to);
        wedFemaleFromText=findViewById(R.id.txt_wed_female_from);
        wedFemaleToText=findViewById(R.id.txt_wed_female_to);
        // thu
        thuMaleFromText=findViewById(R.id.txt_thu_male_from);
        thuMaleToText=findViewById(R.id.txt_thu_male_to);
        thuFemaleFromText=findViewById(R.id.txt_thu_female_from);
        thuFemaleToText=findViewById(R.id.txt_thu_female_to);
        //fri
        friMaleFromText=findViewById(R.id.txt_fri_male_from);
        friMaleToText=findViewById(R.id.txt_fri_male_to);
        friFemaleFromText=findViewById(R.id.txt_fri_female_from);
        friFemaleToText=findViewById(R.id.txt_fri_female_to);
        // male and female layouts
        satMaleLayout=findViewById(R.id.lyt_sat_male);
        satFemaleLayout=findViewById(R.id.lyt_sat_female);
        sunMaleLayout=findViewById(R.id.lyt_sun_male);
        sunFemaleLayout=findViewById(R.id.lyt_sun_female);
        monMaleLayout=findViewById(R.id.lyt_mon_male);
        monFemaleLayout=findViewById(R.id.lyt_mon_female);
        tueMaleLayout=findViewById(R.id.lyt_tue_male);
        tueFemaleLayout=findViewById(R.id.lyt_tue_female);
        wedMaleLayout=findViewById(R.id.lyt_wed_male);
        wedFemaleLayout=findViewById(R.id.lyt_wed_female);
        thuMaleLayout=findViewById(R.id.lyt_thu_male);
        thuFemaleLayout=findViewById(R.id.lyt_thu_female);
        friMaleLayout=findViewById(R.id.lyt_fri_male);
        friFemaleLayout=findViewById(R.id.lyt_fri_female);


        // location
        locationFab = findViewById(R.id.fab_gym_location);
        locationFab.setOnClickListener(this::onLocationClick);
        // tuition
        if(mBtnName != null && !mBtnName.equals("")) {
            tuitionButton.setText(mBtnName);
        }else {
            tuitionButton.setVisibility(View.GONE);
        }
        // The lambda needs an effectively final value, and mBtnName is reassigned above, so a
        // final copy is captured instead.
        String finalMBtnName = mBtnName;
        tuitionButton.setOnClickListener(view -> onTuitionButtonClick(finalMBtnName,view));
        // Order matters: setupImagePager assigns imagePager and imagePagerAdapter, which the
        // loadGymImages callback uses, so it runs before the requests start.
        setupToolbar();
        setupImagePager();
        loadGymImages();
        loadGymInformation();

    }

    /**
     * The title is a fixed Persian string rather than a resource. Enabling home-as-up makes the
     * navigation icon deliver android.R.id.home, which onOptionsItemSelected handles by finishing.
     */
    private void setupToolbar(){
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_chevron_right);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("مشخصات باشگاه");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }


    /**
     * Binds the pager and the dot row and attaches an empty adapter. The pager itself gets the
     * adapter only after images arrive (see loadGymImages).
     */
    private void setupImagePager(){
        dotsLayout = (LinearLayout) findViewById(R.id.layout_dots);
        imagePager  = (ViewPager) findViewById(R.id.pager);
        imagePagerAdapter = new PictureSliderAdapter(this,new ArrayList<>());
        imagePagerAdapter.setOnPictureClickListener(this::onImageClick);
        // With a count of 0 this just clears the dot layout and draws nothing.
        drawDots(dotsLayout, imagePagerAdapter.getCount(), 0);
        imagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Rebuilds the whole dot row on each page change. For example, with 3 images and
                // page 1 selected, it draws three outlined dots and fills the middle one.
                drawDots(dotsLayout, imagePagerAdapter.getCount(), position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    /**
     * Null until images load; onDestroy checks it before removing callbacks. The handler is
     * created on the main thread, so posted slides run on the UI thread.
     */
    private Runnable slideRunnable = null;
    private final Handler handler = new Handler();

    /**
     * Fetches the gym record and fills the header fields, hides male or female rows by gym type,
     * and chains the days-and-times request.
     */
    private void loadGymInformation(){
        // The progress indicator is shown here and hidden in both callbacks, so it clears on
        // success and on failure.
        viewHelper.showProgress(Boolean.TRUE,locationFab);
        AndroidNetworking.get(getString(R.string.gym_information_url)+ "?gym_id=" + gymId)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        viewHelper.logError(anError);
                        viewHelper.showProgress(Boolean.FALSE,locationFab);
                    }

                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d(tag,response.toString());
                        viewHelper.showProgress(Boolean.FALSE,locationFab);
                        // Defaults of empty strings mean a field that fails to parse shows blank
                        // instead of stale or null text.
                        String mGymName = "", mGymType = "",
                                mGymState = "", mGymCity = "",
                                mGymAddress = "", mGymServices = "", mGymStudentNumber = "",
                                mGymScore = "";

                        // Each array element overwrites the same views, so with several elements
                        // the last one wins. Each iteration also starts its own days-and-times
                        // request.
                        for (int i = 0; i < response.length(); i++) {
                            // getString throws JSONException on a missing key, which stops the
                            // remaining reads for that element. Fields read before the failure
                            // keep their new values, and later ones keep the values from the
                            // previous element or the empty defaults.
                            try {
                                JSONObject jObj = response.getJSONObject(i);
                                mGymName = jObj.getString(getString(R.string.key_gym_name));
                                mGymType = jObj.getString(getString(R.string.key_gym_type));
                                mGymState = jObj.getString(getString(R.string.key_gym_state));
                                mGymCity = jObj.getString(getString(R.string.key_gym_city));
                                mGymAddress = jObj.getString(getString(R.string.key_gym_address));
                                mGymServices = jObj.getString(getString(R.string.key_gym_services));
                                mGymStudentNumber = jObj.getString(getString(R.string.key_gym_students_number));
                                mGymScore = jObj.getString(getString(R.string.key_gym_score));
                                latitude = jObj.getString(getString(R.string.key_latitude));
                                longitude = jObj.getString(getString(R.string.key_longitude));

                                Log.i("gymInformation","mGymName" + mGymName);
                            } catch (JSONException e) {
                                Log.e(tag, "Json parsing error: " + e.getMessage());
                            }
                            // The views are updated even when parsing failed, using whatever
                            // values the locals hold at this point.
                            gymNameText.setText("باشگاه : " + mGymName);
                            gymStateText.setText(mGymState);
                            gymCityText.setText(mGymCity);
                            gymAddressText.setText(mGymAddress);
                            gymServicesText.setText(mGymServices);
                            gymStudentNumberText.setText(mGymStudentNumber + " نفر");
                            gymScoreText.setText(mGymScore);
                            // male and female
                            switch (mGymType) {
                                case "ladies": {
                                    satMaleLayout.setVisibility(View.GONE);
                                    sunMaleLayout.setVisibility(View.GONE);
                                    monMaleLayout.setVisibility(View.GONE);
                                    tueMaleLayout.setVisibility(View.GONE);
                                    wedMaleLayout.setVisibility(View.GONE);
                                    thuMaleLayout.setVisibility(View.GONE);
                                    friMaleLayout.setVisibility(View.GONE);
                                    break;
                                }
                                case "gentleman": {
                                    satFemaleLayout.setVisibility(View.GONE);
                                    sunFemaleLayout.setVisibility(View.GONE);
                                    monFemaleLayout.setVisibility(View.GONE);
                                    tueFemaleLayout.setVisibility(View.GONE);
                                    wedFemaleLayout.setVisibility(View.GONE);
                                    thuFemaleLayout.setVisibility(View.GONE);
                                    friFemaleLayout.setVisibility(View.GONE);
                                    break;
                                }
                            }

                            // The type is passed along because showDaysAndTimes chooses which
                            // schedule rows to use by it.
                            loadDaysAndTimes(mGymType);

                        }
                    }
                });
    }
    /**
     * Fetches the schedule as a raw string and parses it into GymDaySchedule rows. If everything
     * parses, the table is then rendered for the given gym type.
     */
    private void loadDaysAndTimes(String type) {

        AndroidNetworking.get(getString(R.string.get_gym_days_and_times_url) + "?gym_id=" + gymId)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        viewHelper.logError(anError);
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            // Throws JSONException if the body is not a JSON array. The catch then
                            // skips rendering entirely.
                            JSONArray array = new JSONArray(response);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                // Constructor order is day, status, sex, from, to. A missing key
                                // in any object aborts the loop: rows already added stay in the
                                // list, but showDaysAndTimes is not called.
                                daySchedules.add(new GymDaySchedule(obj.getString(getString(R.string.key_days)),
                                        obj.getString(getString(R.string.key_gym_status)),
                                        obj.getString(getString(R.string.key_sex)),
                                        obj.getString(getString(R.string.key_time_from)),
                                        obj.getString(getString(R.string.key_time_to))));
                            }
                            // Rendering runs only after every row has been parsed, so the table is
                            // drawn once from the full list.
                            showDaysAndTimes(type);
                            Log.i(tag, "days and times : " + daySchedules);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    /**
     * Downloads the list of image paths, then wires them into the pager and starts the slideshow.
     */
    private void loadGymImages() {

        AndroidNetworking.get(getString(R.string.get_gym_images_url) + "?gym_id=" + gymId)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        viewHelper.logError(anError);
                    }

                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            for (int i = 0; i < response.length(); i++) {
                                // Each element is read as a string; a non-string element is
                                // coerced by org.json rather than rejected.
                                gymImages.add(response.getString(i));
                            }
                            Log.i(tag,"gymImagesList : " + gymImages);
                            // The adapter receives the paths before it is attached, so the pager
                            // measures the real page count on attach.
                            imagePagerAdapter.setPicturePaths(gymImages);
                            imagePager.setAdapter(imagePagerAdapter);
                            // The page count is captured now. The slideshow keeps using this
                            // number even if the adapter's list changes later.
                            scheduleSlide(imagePagerAdapter.getCount());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Opens the full-screen viewer with every gym image, regardless of which picture was tapped.
     */
    private void onImageClick(View view, String position){
        viewHelper.showImagePager(gymImages);
    }

    /**
     * Replaces the layout's children with count dots, each 15 by 15 pixels with a 10-pixel margin,
     * and fills only the dot at currentItem. When count is above 0, currentItem must be within 0
     * to count minus 1, or the array index throws.
     */
    private void drawDots(LinearLayout layout, int count, int currentItem){
        ImageView[]  dots = new ImageView[count];
        layout.removeAllViews();
        for (int i = 0; i < count; i++) {
            dots[i] = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( new ViewGroup.LayoutParams(15, 15) );
            params.setMargins(10, 10, 10, 10);
            dots[i].setLayoutParams(params);
            dots[i].setImageResource(R.drawable.shape_circle_outline);
            layout.addView(dots[i]);
        }
        // The guard keeps an empty dots array from being indexed when there are no images.
        if (count > 0) {
            dots[currentItem].setImageResource(R.drawable.shape_circle);
        }
    }
    /**
     * The runnable is stored in a field so onDestroy can cancel it. The first advance happens
     * 10000 ms after the images load.
     */
    private void scheduleSlide(int numberOfPages){
        slideRunnable =  () -> advanceSlide(numberOfPages);
        handler.postDelayed(slideRunnable, 10000);
    }

    /**
     * Moves to the next page and wraps to the start, then reposts itself, so it runs every 10
     * seconds until removed. With 3 pages and current page 2: 2+1 = 3, and 3 >= 3, so it goes to
     * page 0. With 0 pages it computes 1 >= 0 and sets page 0.
     */
    private void advanceSlide(int numberOfPages){
        int currentItem = imagePager.getCurrentItem() + 1;

        if (currentItem >= numberOfPages) {
            currentItem = 0;
        }

        imagePager.setCurrentItem(currentItem);
        handler.postDelayed(slideRunnable, 10000);
    }

    /**
     * The toggle button's expand and collapse are handled inside DialogHelper, not by
     * toggleExpandText below.
     */
    private void onToggleTextClick(View view){
        viewHelper.toggleExpand(toggleTextButton, expandTextLayout);
    }

    /**
     * The hide button drives the same rotation state as the toggle button by passing
     * toggleTextButton, so the arrow and the section stay in step whichever button is used.
     */
    private void onHideTextClick(View view){
        toggleExpandText(toggleTextButton);
    }

    /**
     * The rotation check decides the direction. If the arrow was at 0 it turns to 180 and the
     * section expands; otherwise the arrow returns to 0 and the section collapses.
     */
    private void toggleExpandText(View view){
        if(toggleRotation(view)){
            ViewUtils.expand(expandTextLayout, new ViewUtils.AnimationEndListener() {
                @Override
                public void onAnimationEnd() {
                    // Scrolling waits for the expand animation to finish so it targets the layout
                    // at its final height.
                    StatusBarUtils.scrollTo(scrollView, expandTextLayout);
                }
            });
        }else{
            ViewUtils.collapse(expandTextLayout);
        }
    }

    private FloatingActionButton locationFab;
    /**
     * The gym name sent to the map is the displayed text, including the Persian prefix added in
     * loadGymInformation.
     */
    private void onLocationClick(View view){
        Intent intent = new Intent(this,MapsActivity.class);
        intent.putExtra(getString(R.string.key_gym_name),gymNameText.getText().toString());
        // Rejects coordinates that were never loaded (null) and the literal text null, which
        // Android's org.json getString returns for a JSON null value. Only when both pass does the
        // map activity start; otherwise a Persian toast is shown.
        if (latitude != null && longitude != null && !latitude.equals("null") && !longitude.equals("null")) {
            intent.putExtra(getString(R.string.key_latitude), latitude);
            intent.putExtra(getString(R.string.key_longitude), longitude);
            startActivity(intent);
        }else {
            viewHelper.showToast("موقعیت باشگاه مورد نظر هنوز روی نقشه مشخص نشده است.", Toast.LENGTH_SHORT);
        }

    }
    /**
     * The label from the intent is matched against two exact Persian strings. The first joins the
     * gym and the second opens the tuition dialog. Any other non-empty label shows the button but
     * does nothing on click.
     */
    private void onTuitionButtonClick(String btnName, View view){
        switch (btnName){
            case("عضویت در باشگاه"):{
                joinGym(gymId);
                break;
            }
            case("شهریه ها"):{
                showTuitionDialog(gymId);
                break;
            }
        }
    }

    /**
     * POSTs the gym id together with the static MainActivity.coachId, so that field must already
     * be set when the button is pressed.
     */
    private void joinGym(String g_id){
        AndroidNetworking.post(getString(R.string.join_gym_url))
                .addBodyParameter(getString(R.string.key_gym_id), g_id)
                .addBodyParameter(getString(R.string.key_coach_id), MainActivity.coachId).build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        // A transport failure shows the no-internet snackbar as well as logging
                        // the error.
                        viewHelper.showNoInternetSnackbar();
                        viewHelper.logError(anError);
                    }

                    @Override
                    public void onResponse(String response) {
                        // A body of exactly error shows a Persian retry toast. Any other body is
                        // shown as the message of a warning dialog with an empty title and a
                        // Persian button label.
                        if(response.equals("error")){
                            viewHelper.showToast("خطایی رخ داده است. لطفا بعدا امتحان کنید", Toast.LENGTH_LONG);
                        }else {
                            viewHelper.showWarning(R.drawable.ic_gym,"",response,"باشه");
                        }
                    }
                });
    }

    /**
     * Builds the tuition dialog from the shared dialog_workout layout and hides the submit, filter
     * and help controls that belong to that layout's other use. The price list itself is loaded
     * asynchronously.
     */
    private void showTuitionDialog(String g_id) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_workout);
        dialog.setCancelable(true);
        // The window attributes are copied and set to fill the screen here, but they are applied
        // only after show(), because the window is laid out by then.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        View btnDismiss = dialog.findViewById(R.id.btn_close);
        // The close button is the only explicit dismiss control; setCancelable(true) also lets
        // back and outside taps close the dialog.
        btnDismiss.setOnClickListener(v -> dismissDialog(dialog,v));

        final RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.recycler_view);

        ArrayList<TuitionItem> tuitionItems = new ArrayList<>();
        // The adapter is built over the same list instance that loadTuitionPrices clears and
        // refills, so filling the list and then attaching the adapter is enough to display the
        // rows.
        TuitionPriceAdapter adapter = new TuitionPriceAdapter(this, tuitionItems, View.VISIBLE);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Searchable configuration is applied only when the search service is available; the query
        // listener below works either way.
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        SearchView searchView = dialog.findViewById(R.id.action_search);
        if (null != searchManager) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        }
        // Integer.MAX_VALUE removes the width cap so the search field can stretch across the
        // dialog's toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        // listening to search query text change
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                // Filters on every keystroke. Returning false leaves the SearchView's default
                // handling in place.
                adapter.getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                adapter.getFilter().filter(query);
                return false;
            }
        });
        dialog.findViewById(R.id.btn_submit).setVisibility(View.GONE);
        dialog.findViewById(R.id.img_filter).setVisibility(View.GONE);
        dialog.findViewById(R.id.img_help).setVisibility(View.GONE);

        ProgressBar progressBar = (ProgressBar) dialog.findViewById(R.id.progress_bar);
        LinearLayout noItemLayout = (LinearLayout) dialog.findViewById(R.id.lyt_no_item);
        // The request starts before the dialog is shown; its callback fills the dialog's views
        // whenever the response arrives.
        loadTuitionPrices(dialog,g_id,adapter,tuitionItems,recyclerView,progressBar,noItemLayout);
        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    // = = = = = = load tuition price in dialog = = = = = = =
    private void loadTuitionPrices(Dialog dialog, String g_id, TuitionPriceAdapter adapter, ArrayList<TuitionItem> tuitionItems , RecyclerView recyclerView,ProgressBar progressBar,LinearLayout noItem) {
        viewHelper.showLoading(Boolean.TRUE,recyclerView,progressBar);
        AndroidNetworking.get(getString(R.string.get_gym_tuition_prices_url)+ "?gym_id=" + g_id)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        // The spinner is hidden before anything else so that a failure does not
                        // leave it running.
                        viewHelper.showLoading(Boolean.FALSE,recyclerView,progressBar);
                        viewHelper.logError(anError);
                        viewHelper.showToast(GymInformationActivity.this.getString(R.string.no_internet_connection), Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(JSONArray response) {
                        viewHelper.showLoading(Boolean.FALSE,recyclerView,progressBar);
                        Log.i("TAG",response.toString());
                        // An empty response is detected by its serialized text. It shows the
                        // no-item message, and the code below still runs, attaching an adapter
                        // with no rows.
                        if (response.toString().equals("[]")) {
                            showDialogMessage(dialog, R.drawable.ic_warning, "شهریه ای وارد نشده است", "hide");
                        }
                        // Cleared before refilling so the list holds only this response's rows.
                        tuitionItems.clear();
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject jObj = response.getJSONObject(i);
                                // Keys here are literal strings, unlike the other requests, which
                                // read their keys from string resources.
                                tuitionItems.add(new TuitionItem(jObj.getString("id"),jObj.getString("tuition_name"),jObj.getString("price"),jObj.getString("duration_time")));

                            } catch (JSONException e) {
                                Log.e(tag, "Json parsing error: " + e.getMessage());
                            }
                        }
                        // Reverses the server order, so the array [A, B, C] is displayed as C, B,
                        // A.
                        Collections.reverse(tuitionItems);
                        // The adapter is attached only after the list is filled, so the first
                        // layout already has every row.
                        recyclerView.setAdapter(adapter);
                    }
                });
    }
    /**
     * Static and takes the clicked view only so its signature fits the click lambda in
     * showTuitionDialog.
     */
    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Applies every parsed schedule row to the weekly table. The gym type decides which rows
     * count: a gentleman gym uses rows whose sex is gentlemen, a ladies gym uses rows whose sex is
     * ladies, and ladies_and_gentleman uses all rows and routes each by its sex. An open row
     * colors the day green and writes its times; a close row colors the day red, shows the close
     * text and hides both rows. Rows are applied in list order, so a later row for the same day
     * and sex overwrites earlier times.
     */
    public void showDaysAndTimes(String type){
        Log.i("days and times", "gym_type: " +type);
        for (int i = 0; i < daySchedules.size(); i++) {
            GymDaySchedule schedule = daySchedules.get(i);
            Log.i("days and times", "day: " + schedule.day());
            Log.i("days and times", "status: " + schedule.status());
            Log.i("days and times", "sex: " + schedule.sex());
            Log.i("days and times", "from: " + schedule.timeFrom());
            Log.i("days and times", "to: " + schedule.timeTo());

            // An unrecognized gym type, such as an empty string after a failed parse, matches no
            // case and leaves the table untouched.
            switch (type) {
                // gentleman
                case "gentleman":
                    // The gym type is spelled gentleman but the row's sex value is gentlemen. Both
                    // spellings must match the server's values exactly.
                    if (schedule.sex().equals("gentlemen")) {
                        switch (schedule.day()) {
                            case "sat":
                                if (schedule.status().equals("open")) {
                                    satText.setTextColor(Color.GREEN);
                                    if (schedule.sex().equals("gentlemen")) {
                                        satMaleFromText.setText(schedule.timeFrom());
                                        satMaleToText.setText(schedule.timeTo());
                                    }
                                } else if (schedule.status().equals("close")) {
                                    satText.setTextColor(Color.RED);
                                    satCloseText.setVisibility(View.VISIBLE);
                                    // Both containers are hidden even though the female one was
                                    // already hidden for this gym type, which keeps the close case
                                    // the same in all three branches.
                                    satMaleLayout.setVisibility(View.GONE);
                                    satFemaleLayout.setVisibility(View.GONE);
                                }
                                break;
                            case "sun":
                                if (schedule.status().equals("open")) {
                                    sunText.setTextColor(Color.GREEN);
                                    if (schedule.sex().equals("gentlemen")) {
                                        sunMaleFromText.setText(schedule.timeFrom());
                                        sunMaleToText.setText(schedule.timeTo());
                                    }
                                } else if (schedule.status().equals("close")) {
                                    sunText.setTextColor(Color.RED);
                                    sunCloseText.setVisibility(View.VISIBLE);
                                    sunMaleLayout.setVisibility(View.GONE);
                                    sunFemaleLayout.setVisibility(View.GONE);
                                }
                                break;
                            case "mon":
                                if (schedule.status().equals("open")) {
                                    monText.setTextColor(Color.GREEN);
                                    if (schedule.sex().equals("gentlemen")) {
                                        monMaleFromText.setText(schedule.timeFrom());
                                        monMaleToText.setText(schedule.timeTo());
                                    }
                                } else if (schedule.status().equals("close")) {
                                    monText.setTextColor(Color.RED);
                                    monCloseText.setVisibility(View.VISIBLE);
                                    monMaleLayout.setVisibility(View.GONE);
                                    monFemaleLayout.setVisibility(View.GONE);
                                }
                                break;
                            case "tue":
                                if (schedule.status().equals("open")) {
                                    tueText.setTextColor(Color.GREEN);
                                    if (schedule.sex().equals("gentlemen")) {
                                        tueMaleFromText.setText(schedule.timeFrom());
                                        tueMaleToText.setText(schedule.timeTo());
                                    }
                                } else if (schedule.status().equals("close")) {
                                    tueText.setTextColor(Color.RED);
                                    tueCloseText.setVisibility(View.VISIBLE);
                                    tueMaleLayout.setVisibility(View.GONE);
                                    tueFemaleLayout.setVisibility(View.GONE);
                                }
                                break;

                            case "wed":
                                if (schedule.status().equals("open")) {
                                    wedText.setTextColor(Color.GREEN);
                                    if (schedule.sex().equals("gentlemen")) {
                                        wedMaleFromText.setText(schedule.timeFrom());
                                        wedMaleToText.setText(schedule.timeTo());
                                    }
                                } else if (schedule.status().equals("close")) {
                                    wedText.setTextColor(Color.RED);
                                    wedCloseText.setVisibility(View.VISIBLE);
                                    wedMaleLayout.setVisibility(View.GONE);
                                    wedFemaleLayout.setVisibility(View.GONE);
                                }
                                break;
                            case "thu":
                                if (schedule.status().equals("open")) {
                                    thuText.setTextColor(Color.GREEN);
                                    if (schedule.sex().equals("gentlemen")) {
                                        thuMaleFromText.setText(schedule.timeFrom());
                                        thuMaleToText.setText(schedule.timeTo());
                                    }
                                } else if (schedule.status().equals("close")) {
                                    thuText.setTextColor(Color.RED);
                                    thuCloseText.setVisibility(View.VISIBLE);
                                    thuMaleLayout.setVisibility(View.GONE);
                                    thuFemaleLayout.setVisibility(View.GONE);
                                }
                                break;
                            case "fri":
                                if (schedule.status().equals("open")) {
                                    friText.setTextColor(Color.GREEN);
                                    if (schedule.sex().equals("gentlemen")) {
                                        friMaleFromText.setText(schedule.timeFrom());
                                        friMaleToText.setText(schedule.timeTo());
                                    }
                                } else if (schedule.status().equals("close")) {
                                    friText.setTextColor(Color.RED);
                                    friCloseText.setVisibility(View.VISIBLE);
                                    friMaleLayout.setVisibility(View.GONE);
                                    friFemaleLayout.setVisibility(View.GONE);
                                }
                                break;
                        }
                    }
                    break;
                    // ladies
                case "ladies":
                    // Rows for gentlemen are skipped entirely for a ladies gym, so those days keep
                    // their default label color.
                    if (schedule.sex().equals("ladies")) {
                        switch (schedule.day()) {
                            case "sat":
                                if (schedule.status().equals("open")) {
                                    satText.setTextColor(Color.GREEN);
                                    if (schedule.sex().equals("ladies")) {
                                        satFemaleFromText.setText(schedule.timeFrom());
                                        satFemaleToText.setText(schedule.timeTo());
                                    }
                                } else if (schedule.status().equals("close")) {
                                    satText.setTextColor(Color.RED);
                                    satCloseText.setVisibility(View.VISIBLE);
                                    satMaleLayout.setVisibility(View.GONE);
                                    satFemaleLayout.setVisibility(View.GONE);
                                }
                                break;
                            case "sun":
                                if (schedule.status().equals("open")) {
                                    sunText.setTextColor(Color.GREEN);
                                    if (schedule.sex().equals("ladies")) {
                                        sunFemaleFromText.setText(schedule.timeFrom());
                                        sunFemaleToText.setText(schedule.timeTo());
                                    }
                                } else if (schedule.status().equals("close")) {
                                    sunText.setTextColor(Color.RED);
                                    sunCloseText.setVisibility(View.VISIBLE);
                                    sunMaleLayout.setVisibility(View.GONE);
                                    sunFemaleLayout.setVisibility(View.GONE);
                                }
                                break;
                            case "mon":
                                if (schedule.status().equals("open")) {
                                    monText.setTextColor(Color.GREEN);
                                    if (schedule.sex().equals("ladies")) {
                                        monFemaleFromText.setText(schedule.timeFrom());
                                        monFemaleToText.setText(schedule.timeTo());
                                    }
                                } else if (schedule.status().equals("close")) {
                                    monText.setTextColor(Color.RED);
                                    monCloseText.setVisibility(View.VISIBLE);
                                    monMaleLayout.setVisibility(View.GONE);
                                    monFemaleLayout.setVisibility(View.GONE);
                                }
                                break;
                            case "tue":
                                if (schedule.status().equals("open")) {
                                    tueText.setTextColor(Color.GREEN);
                                    if (schedule.sex().equals("ladies")) {
                                        tueFemaleFromText.setText(schedule.timeFrom());
                                        tueFemaleToText.setText(schedule.timeTo());
                                    }
                                } else if (schedule.status().equals("close")) {
                                    tueText.setTextColor(Color.RED);
                                    tueCloseText.setVisibility(View.VISIBLE);
                                    tueMaleLayout.setVisibility(View.GONE);
                                    tueFemaleLayout.setVisibility(View.GONE);
                                }
                                break;
                            case "wed":
                                if (schedule.status().equals("open")) {
                                    wedText.setTextColor(Color.GREEN);
                                    if (schedule.sex().equals("ladies")) {
                                        wedFemaleFromText.setText(schedule.timeFrom());
                                        wedFemaleToText.setText(schedule.timeTo());
                                    }
                                } else if (schedule.status().equals("close")) {
                                    wedText.setTextColor(Color.RED);
                                    wedCloseText.setVisibility(View.VISIBLE);
                                    wedMaleLayout.setVisibility(View.GONE);
                                    wedFemaleLayout.setVisibility(View.GONE);
                                }
                                break;

                            case "thu":
                                if (schedule.status().equals("open")) {
                                    thuText.setTextColor(Color.GREEN);
                                    if (schedule.sex().equals("ladies")) {
                                        thuFemaleFromText.setText(schedule.timeFrom());
                                        thuFemaleToText.setText(schedule.timeTo());
                                    }
                                } else if (schedule.status().equals("close")) {
                                    thuText.setTextColor(Color.RED);
                                    thuCloseText.setVisibility(View.VISIBLE);
                                    thuMaleLayout.setVisibility(View.GONE);
                                    thuFemaleLayout.setVisibility(View.GONE);
                                }
                                break;
                            case "fri":
                                if (schedule.status().equals("open")) {
                                    friText.setTextColor(Color.GREEN);
                                    if (schedule.sex().equals("ladies")) {
                                        friFemaleFromText.setText(schedule.timeFrom());
                                        friFemaleToText.setText(schedule.timeTo());
                                    }
                                } else if (schedule.status().equals("close")) {
                                    friText.setTextColor(Color.RED);
                                    friCloseText.setVisibility(View.VISIBLE);
                                    friMaleLayout.setVisibility(View.GONE);
                                    friFemaleLayout.setVisibility(View.GONE);
                                }
                                break;
                        }
                    }
                    break;
                // For a mixed gym there is no sex filter. A row whose sex is neither value still
                // turns the day green but fills no time range.
                case "ladies_and_gentleman":
                    // Days are handled independently. A close row hides both rows for that day,
                    // and a later open row for the same day recolors the label green but does not
                    // make the hidden containers or the close text change back.
                    switch (schedule.day()) {
                        case "sat":
                            if (schedule.status().equals("open")) {
                                satText.setTextColor(Color.GREEN);
                                // The sex value routes the times to the male or female row for
                                // that day, so one open row per sex fills both halves.
                                if (schedule.sex().equals("gentlemen")) {
                                    satMaleFromText.setText(schedule.timeFrom());
                                    satMaleToText.setText(schedule.timeTo());
                                } else if (schedule.sex().equals("ladies")) {
                                    satFemaleFromText.setText(schedule.timeFrom());
                                    satFemaleToText.setText(schedule.timeTo());
                                }
                            } else if (schedule.status().equals("close")) {
                                satText.setTextColor(Color.RED);
                                satCloseText.setVisibility(View.VISIBLE);
                                satMaleLayout.setVisibility(View.GONE);
                                satFemaleLayout.setVisibility(View.GONE);
                            }
                            break;
                        case "sun":
                            if (schedule.status().equals("open")) {
                                sunText.setTextColor(Color.GREEN);
                                if (schedule.sex().equals("gentlemen")) {
                                    sunMaleFromText.setText(schedule.timeFrom());
                                    sunMaleToText.setText(schedule.timeTo());
                                } else if (schedule.sex().equals("ladies")) {
                                    sunFemaleFromText.setText(schedule.timeFrom());
                                    sunFemaleToText.setText(schedule.timeTo());
                                }
                            } else if (schedule.status().equals("close")) {
                                sunText.setTextColor(Color.RED);
                                sunCloseText.setVisibility(View.VISIBLE);
                                sunMaleLayout.setVisibility(View.GONE);
                                sunFemaleLayout.setVisibility(View.GONE);
                            }
                            break;
                        case "mon":
                            if (schedule.status().equals("open")) {
                                monText.setTextColor(Color.GREEN);
                                if (schedule.sex().equals("gentlemen")) {
                                    monMaleFromText.setText(schedule.timeFrom());
                                    monMaleToText.setText(schedule.timeTo());
                                } else if (schedule.sex().equals("ladies")) {
                                    monFemaleFromText.setText(schedule.timeFrom());
                                    monFemaleToText.setText(schedule.timeTo());
                                }
                            } else if (schedule.status().equals("close")) {
                                monText.setTextColor(Color.RED);
                                monCloseText.setVisibility(View.VISIBLE);
                                monMaleLayout.setVisibility(View.GONE);
                                monFemaleLayout.setVisibility(View.GONE);
                            }
                            break;
                        case "tue":
                            if (schedule.status().equals("open")) {
                                tueText.setTextColor(Color.GREEN);
                                if (schedule.sex().equals("gentlemen")) {
                                    tueMaleFromText.setText(schedule.timeFrom());
                                    tueMaleToText.setText(schedule.timeTo());
                                } else if (schedule.sex().equals("ladies")) {
                                    tueFemaleFromText.setText(schedule.timeFrom());
                                    tueFemaleToText.setText(schedule.timeTo());
                                }
                            } else if (schedule.status().equals("close")) {
                                tueText.setTextColor(Color.RED);
                                tueCloseText.setVisibility(View.VISIBLE);
                                tueMaleLayout.setVisibility(View.GONE);
                                tueFemaleLayout.setVisibility(View.GONE);
                            }
                            break;

                        case "wed":
                            if (schedule.status().equals("open")) {
                                wedText.setTextColor(Color.GREEN);
                                if (schedule.sex().equals("gentlemen")) {
                                    wedMaleFromText.setText(schedule.timeFrom());
                                    wedMaleToText.setText(schedule.timeTo());
                                } else if (schedule.sex().equals("ladies")) {
                                    wedFemaleFromText.setText(schedule.timeFrom());
                                    wedFemaleToText.setText(schedule.timeTo());
                                }
                            } else if (schedule.status().equals("close")) {
                                wedText.setTextColor(Color.RED);
                                wedCloseText.setVisibility(View.VISIBLE);
                                wedMaleLayout.setVisibility(View.GONE);
                                wedFemaleLayout.setVisibility(View.GONE);
                            }
                            break;
                        case "thu":
                            if (schedule.status().equals("open")) {
                                thuText.setTextColor(Color.GREEN);
                                if (schedule.sex().equals("gentlemen")) {
                                    thuMaleFromText.setText(schedule.timeFrom());
                                    thuMaleToText.setText(schedule.timeTo());
                                } else if (schedule.sex().equals("ladies")) {
                                    thuFemaleFromText.setText(schedule.timeFrom());
                                    thuFemaleToText.setText(schedule.timeTo());
                                }
                            } else if (schedule.status().equals("close")) {
                                thuText.setTextColor(Color.RED);
                                thuCloseText.setVisibility(View.VISIBLE);
                                thuMaleLayout.setVisibility(View.GONE);
                                thuFemaleLayout.setVisibility(View.GONE);
                            }
                            break;
                        case "fri":
                            if (schedule.status().equals("open")) {
                                friText.setTextColor(Color.GREEN);
                                if (schedule.sex().equals("gentlemen")) {
                                    friMaleFromText.setText(schedule.timeFrom());
                                    friMaleToText.setText(schedule.timeTo());
                                } else if (schedule.sex().equals("ladies")) {
                                    friFemaleFromText.setText(schedule.timeFrom());
                                    friFemaleToText.setText(schedule.timeTo());
                                }
                            } else if (schedule.status().equals("close")) {
                                friText.setTextColor(Color.RED);
                                friCloseText.setVisibility(View.VISIBLE);
                                friMaleLayout.setVisibility(View.GONE);
                                friFemaleLayout.setVisibility(View.GONE);
                            }
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * The menu has a help item, handled in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_help, menu);
        return true;
    }

    /**
     * Removing the pending slide stops the self-reposting loop, so it no longer touches the pager
     * after the activity is destroyed.
     */
    @Override
    public void onDestroy() {

        if (slideRunnable != null) {
            handler.removeCallbacks(slideRunnable);
        }

        super.onDestroy();
    }

    /**
     * Fills the dialog's no-item area with an icon and a message and makes it visible. The action
     * text is set on the retry button, but the button is made INVISIBLE, so it keeps its space
     * without showing.
     */
    public void showDialogMessage(final Dialog dialog, int drawable, String message , String actionText) {
        final ImageView icon   = (ImageView) dialog.findViewById(R.id.img_icon);
        final TextView content = (TextView)  dialog.findViewById(R.id.txt_content);
        final LinearLayout lytNoItem = (LinearLayout) dialog.findViewById(R.id.lyt_no_item);
        final Button retry = (Button) dialog.findViewById(R.id.btn_retry);
        // The typeface is loaded from the asset file on every call; the file name must match an
        // asset bundled with the app.
        content.setTypeface(Typeface.createFromAsset(getAssets(), "IRANSansMobile.ttf"));
        icon.setImageResource(drawable);
        lytNoItem.setVisibility(View.VISIBLE);
        content.setText(message);
        retry.setText(actionText);
        retry.setVisibility(View.INVISIBLE);
    }
    /**
     * Wraps the base context through LocaleHelper before the activity attaches it, so every
     * resource lookup in this screen uses the wrapped configuration.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrap(newBase));
    }

    /**
     * Reads the current rotation and starts a 200 ms animation toward the other end. It returns
     * true when turning to 180 (expand) and false when turning back to 0. A tap during the
     * animation sees a value between 0 and 180, which counts as not 0, so it turns back and
     * reports collapse.
     */
    public boolean toggleRotation(View v) {
        if (v.getRotation() == 0) {
            v.animate().setDuration(200).rotation(180);
            return true;
        } else {
            v.animate().setDuration(200).rotation(0);
            return false;
        }
    }

    /**
     * Home finishes the activity; help joins six string resources in order into one help text.
     * Both cases fall through to the superclass result rather than returning true themselves.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()){
            case android.R.id.home: {
                finish();
                break;
            }
            case(R.id.action_help):{
                viewHelper.showHelpDialog(getString(R.string.help_gym_information1)+
                        getString(R.string.help_gym_information2)+
                        getString(R.string.help_gym_information3)+
                        getString(R.string.help_gym_information4)+
                        getString(R.string.help_gym_information5)+
                        getString(R.string.help_gym_information6));
                break;
            }

        }
        return super.onOptionsItemSelected(menuItem);
    }
}
