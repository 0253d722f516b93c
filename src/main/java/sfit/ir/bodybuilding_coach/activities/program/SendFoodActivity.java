/*
 * Walks a coach through seven meal pages and a closing page for one program, posting the suggested
 * foods for each meal to a server. A single field, currentStep (1 to 8), drives the screen: the
 * next and back listeners set in setupNavigation change it, then redraw the page dots, the toolbar
 * title and which of the offers scroll and end layout is shown. Moving forward also calls
 * submitMeal with the new step, which picks the meal of the page being left. It checks that at
 * least one of the seven inputs is filled, posts them through sendOffers and clears them for the
 * next meal. On the closing page the next button's label becomes the end text, and one more press
 * finishes the activity.
 */
package sfit.ir.bodybuilding_coach.activities.program;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.interfaces.StringRequestListener;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import app.chat.DialogHelper;

import com.androidnetworking.error.ANError;
import com.google.android.material.snackbar.Snackbar;

import locale.LocaleHelper;

import sfit.ir.bodybuilding_coach.R;
import sfit.ir.bodybuilding_coach.control.AppController;


import util.ViewUtils;

public class SendFoodActivity extends AppCompatActivity {
    private final String TAG = SendFoodActivity.class.getSimpleName();
    private NestedScrollView offersScroll;
    private LinearLayout endLayout;
    private LinearLayout backLayout;
    private TextView nextText;
    /**
     * Seven free-text inputs shared by every meal page; their content belongs to the meal whose
     * title is showing, and submitMeal empties them after each post.
     */
    private EditText offer1Input;
    private EditText offer2Input;
    private EditText offer3Input;
    private EditText offer4Input;
    private EditText offer5Input;
    private EditText offer6Input;
    private EditText offer7Input;
    private DialogHelper presenter;

    /**
     * Ranges from 1 to 8: pages 1 to 7 are meals and 8 is the end page. The step methods write it
     * and both listeners read it, and updateDots indexes its array with it, so it must stay in
     * this range.
     */
    private int currentStep = 1;
    /**
     * Read once from the launching intent and sent with every meal post; it stays null when the
     * intent carries no extras.
     */
    private String programId;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping happens before onCreate, so every resource and string looked up later in this
        // activity goes through the wrapped context.
        super.attachBaseContext(LocaleHelper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_food);
        presenter = new DialogHelper(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            Log.i(TAG, "program_date : " + bundle.get(getString(R.string.key_program_date)));
            Log.i(TAG, "key_program_id : " + bundle.get(getString(R.string.key_program_id)));

            programId = bundle.getString(getString(R.string.key_program_id));

        }

        offersScroll = findViewById(R.id.lyt_offers);
        endLayout = findViewById(R.id.lyt_end);

        offer1Input = findViewById(R.id.edtOffer1);
        offer2Input = findViewById(R.id.edtOffer2);
        offer3Input = findViewById(R.id.edtOffer3);
        offer4Input = findViewById(R.id.edtOffer4);
        offer5Input = findViewById(R.id.edtOffer5);
        offer6Input = findViewById(R.id.edtOffer6);
        offer7Input = findViewById(R.id.edtOffer7);
        nextText = findViewById(R.id.txtNext);
        backLayout = findViewById(R.id.lyt_back);
        // Page 1 has no page before it, so back starts hidden; updateTitle shows it again from
        // page 2.
        backLayout.setVisibility(View.INVISIBLE);

        // setupToolbar installs the action bar whose title updateTitle later changes;
        // setupNavigation also draws the first row of dots.
        setupToolbar();
        setupNavigation();
        // The last argument leaves out the arc around the target. The usage id "8" is
        // handed on as given.
        showSpotlight(findViewById(R.id.lyt_next), "افزودن وعده غذایی", "پس از وارد کردن حداقل یک پیشنهاد غذایی برای شاگرد خود، با زدن این دکمه وعده غذایی مورد نظر ثبت شده و به وعده غذایی دیگر میروید..", "8", false);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_help, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The toolbar's navigation icon reports as home, so it closes the screen without
            // posting what is typed on the current page.
            case android.R.id.home:
                finish();
                break;
            case R.id.action_help:
                // The help text is split over three resources and joined with no separator.
                presenter.showHelpDialog(getString(R.string.help_send_food1) + getString(R.string.help_send_food2) + getString(R.string.help_send_food3));
                break;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * The parameter shadows the field, and the raised value is written back to the field. For
     * example, 3 becomes 4 and the offers list scrolls to its top; at 8 nothing changes.
     */
    private void nextStep(int currentStep) {
        if (currentStep < 8) {
            currentStep += 1;
            this.currentStep = currentStep;
            ViewUtils.scrollToTop(offersScroll);

        }
    }

    /**
     * Mirror of nextStep: for example, 4 becomes 3 and the list scrolls up; at 1 the step and the
     * scroll are left as they are.
     */
    private void previousStep(int currentStep) {
        if (currentStep > 1) {
            currentStep -= 1;
            this.currentStep = currentStep;
            ViewUtils.scrollToTop(offersScroll);

        }
    }

    /**
     * Removes and rebuilds all eight dots on each call, grey by default, then tints the dot for
     * currentPage with the primary colour. currentPage must be 1 to 8; page 3, for instance, tints
     * index 2.
     */
    private void updateDots(int currentPage) {
        int live_slider_dots_count = 8;
        ImageView[] live_slider_dots = null;
        LinearLayout layoutDots = findViewById(R.id.layoutDots);
        live_slider_dots = new ImageView[live_slider_dots_count];
        layoutDots.removeAllViews();

        for (int i = 0; i < live_slider_dots_count; i++) {
            live_slider_dots[i] = new ImageView(this);
            // These sizes and margins are raw pixels, not density-independent units.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(15, 15));
            params.setMargins(10, 10, 10, 10);
            live_slider_dots[i].setLayoutParams(params);
            live_slider_dots[i].setImageResource(R.drawable.shape_circle);
            live_slider_dots[i].setColorFilter(getResources().getColor(R.color.grey_20), PorterDuff.Mode.SRC_IN);

            layoutDots.addView(live_slider_dots[i]);
        }
        live_slider_dots[currentPage - 1].setImageResource(R.drawable.shape_circle);
        live_slider_dots[currentPage - 1].setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);

    }

    /**
     * Only steps 1, 2, 7 and 8 touch the back button or the next label; pages 3 to 6 keep the
     * state set by the step they came from, which holds because steps move by one. Back is hidden
     * on 1 and shown from 2. The label becomes the end text on 8 and is set back to next on 7, so
     * going back from the end page restores it.
     */
    private void updateTitle(int currentPage) {
        switch (currentPage) {
            case 1:
                getSupportActionBar().setTitle("صبحانه");
                backLayout.setVisibility(View.INVISIBLE);

                break;
            case 2:
                getSupportActionBar().setTitle("میان وعده");
                backLayout.setVisibility(View.VISIBLE);
                break;
            case 3:
                getSupportActionBar().setTitle("ناهار");
                break;
            case 4:
                getSupportActionBar().setTitle("قبل تمرین");
                break;
            case 5:
                getSupportActionBar().setTitle("بعد تمرین");
                break;
            case 6:
                getSupportActionBar().setTitle("شام");
                break;
            case 7:
                getSupportActionBar().setTitle("قبل خواب");
                nextText.setText(getString(R.string.NEXT));
                break;
            case 8:

                getSupportActionBar().setTitle(getString(R.string.END));
                nextText.setText(getString(R.string.END));

                break;
        }
    }

    /**
     * The end page replaces the whole offers scroll with the end layout; every other step shows
     * the offers and hides the end layout.
     */
    private void toggleEndView(int currentPage) {
        if (currentPage == 8) {
            offersScroll.setVisibility(View.GONE);
            endLayout.setVisibility(View.VISIBLE);
            ViewUtils.scrollToTop(endLayout);

        } else {
            offersScroll.setVisibility(View.VISIBLE);
            endLayout.setVisibility(View.GONE);

        }
    }

    // Called after the step has advanced, so each page sends the meal of the page just left.
    private void submitMeal(int currentPage) {
        // Page 1 has no case, since no meal lies before it. Each other case maps to the key of the
        // previous page's meal; for example, arriving on page 5 posts page 4 as before_exercise.
        switch (currentPage) {
            case 2:
                if (hasAnyOffer()) {
                    // All seven texts are read into strings before the fields are cleared, so
                    // clearing cannot change what is posted; the post itself finishes later on a
                    // callback.
                    sendOffers("breakfast", offer1Input.getText().toString(), offer2Input.getText().toString(), offer3Input.getText().toString(), offer4Input.getText().toString(), offer5Input.getText().toString(), offer6Input.getText().toString(), offer7Input.getText().toString());
                    offer1Input.setText("");
                    offer2Input.setText("");
                    offer3Input.setText("");
                    offer4Input.setText("");
                    offer5Input.setText("");
                    offer6Input.setText("");
                    offer7Input.setText("");
                }
                // When every field is empty, hasAnyOffer has already shown its toast: nothing is
                // posted and the fields keep their state, while the step has already moved on.
                break;
            case 3:
                if (hasAnyOffer()) {
                    sendOffers("snack", offer1Input.getText().toString(), offer2Input.getText().toString(), offer3Input.getText().toString(), offer4Input.getText().toString(), offer5Input.getText().toString(), offer6Input.getText().toString(), offer7Input.getText().toString());
                    offer1Input.setText("");
                    offer2Input.setText("");
                    offer3Input.setText("");
                    offer4Input.setText("");
                    offer5Input.setText("");
                    offer6Input.setText("");
                    offer7Input.setText("");
                }
                break;
            case 4:
                if (hasAnyOffer()) {
                    sendOffers("lunch", offer1Input.getText().toString(), offer2Input.getText().toString(), offer3Input.getText().toString(), offer4Input.getText().toString(), offer5Input.getText().toString(), offer6Input.getText().toString(), offer7Input.getText().toString());
                    offer1Input.setText("");
                    offer2Input.setText("");
                    offer3Input.setText("");
                    offer4Input.setText("");
                    offer5Input.setText("");
                    offer6Input.setText("");
                    offer7Input.setText("");

                }
                break;
            case 5:
                if (hasAnyOffer()) {
                    sendOffers("before_exercise", offer1Input.getText().toString(), offer2Input.getText().toString(), offer3Input.getText().toString(), offer4Input.getText().toString(), offer5Input.getText().toString(), offer6Input.getText().toString(), offer7Input.getText().toString());
                    offer1Input.setText("");
                    offer2Input.setText("");
                    offer3Input.setText("");
                    offer4Input.setText("");
                    offer5Input.setText("");
                    offer6Input.setText("");
                    offer7Input.setText("");

                }
                break;
            case 6:
                if (hasAnyOffer()) {
                    sendOffers("after_exercise", offer1Input.getText().toString(), offer2Input.getText().toString(), offer3Input.getText().toString(), offer4Input.getText().toString(), offer5Input.getText().toString(), offer6Input.getText().toString(), offer7Input.getText().toString());
                    offer1Input.setText("");
                    offer2Input.setText("");
                    offer3Input.setText("");
                    offer4Input.setText("");
                    offer5Input.setText("");
                    offer6Input.setText("");
                    offer7Input.setText("");

                }
                break;
            case 7:
                if (hasAnyOffer()) {
                    sendOffers("dinner", offer1Input.getText().toString(), offer2Input.getText().toString(), offer3Input.getText().toString(), offer4Input.getText().toString(), offer5Input.getText().toString(), offer6Input.getText().toString(), offer7Input.getText().toString());
                    offer1Input.setText("");
                    offer2Input.setText("");
                    offer3Input.setText("");
                    offer4Input.setText("");
                    offer5Input.setText("");
                    offer6Input.setText("");
                    offer7Input.setText("");

                }
                break;
            case 8:
                if (hasAnyOffer()) {
                    sendOffers("before_sleep", offer1Input.getText().toString(), offer2Input.getText().toString(), offer3Input.getText().toString(), offer4Input.getText().toString(), offer5Input.getText().toString(), offer6Input.getText().toString(), offer7Input.getText().toString());
                    offer1Input.setText("");
                    offer2Input.setText("");
                    offer3Input.setText("");
                    offer4Input.setText("");
                    offer5Input.setText("");
                    offer6Input.setText("");
                    offer7Input.setText("");

                }
                break;
        }
    }

    private void setupNavigation() {
        findViewById(R.id.lyt_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both listeners keep the same order: change the step first, then redraw dots,
                // title and end view, each reading the field just updated.
                previousStep(currentStep);
                updateDots(currentStep);
                updateTitle(currentStep);
                toggleEndView(currentStep);

            }
        });
        findViewById(R.id.lyt_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's label serves as the state flag: only the end page sets it to the
                // end text, so a press there closes the screen instead of stepping.
                if (nextText.getText().equals(getString(R.string.END))) {
                    finish();
                } else {
                    nextStep(currentStep);
                    updateDots(currentStep);
                    updateTitle(currentStep);
                    toggleEndView(currentStep);
                    // Called last, after the step has advanced, which is why submitMeal maps each
                    // page to the meal before it.
                    submitMeal(currentStep);

                }
            }
        });
        // Draws the dots for the starting step before any click happens.
        updateDots(currentStep);


    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_chevron_right);
        setSupportActionBar(toolbar);
        // Matches the title updateTitle gives step 1, since updateTitle is not called until the
        // first click.
        getSupportActionBar().setTitle("صبحانه");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Returns false only when all seven inputs are empty, showing a long toast as a side effect.
     * Text made only of spaces counts as filled, since nothing is trimmed.
     */
    private Boolean hasAnyOffer() {
        if (offer1Input.getText().toString().isEmpty() && offer2Input.getText().toString().isEmpty() && offer3Input.getText().toString().isEmpty() && offer4Input.getText().toString().isEmpty() && offer5Input.getText().toString().isEmpty() && offer6Input.getText().toString().isEmpty() && offer7Input.getText().toString().isEmpty()) {
            Toast.makeText(SendFoodActivity.this, "حداقل یکی از موارد زیر را باید وارد کنید.", Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    /**
     * Posts one meal as form body parameters to the URL held in a string resource, with an empty
     * string for each unfilled input. The call returns at once; the listener runs when the server
     * answers.
     */
    private void sendOffers(String meal, String offer1, String offer2, String offer3, String offer4, String offer5, String offer6, String offer7) {
        AndroidNetworking
                .post(getString(R.string.send_food_from_coach_url))
                .addBodyParameter(AppController.instance.getString(R.string.key_program_id), programId)
                .addBodyParameter(AppController.instance.getString(R.string.key_meal), meal)
                .addBodyParameter(AppController.instance.getString(R.string.key_offer1), offer1)
                .addBodyParameter(AppController.instance.getString(R.string.key_offer2), offer2)
                .addBodyParameter(AppController.instance.getString(R.string.key_offer3), offer3)
                .addBodyParameter(getString(R.string.key_offer4), offer4)
                .addBodyParameter(getString(R.string.key_offer5), offer5)
                .addBodyParameter(getString(R.string.key_offer6), offer6)
                .addBodyParameter(getString(R.string.key_offer7), offer7)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        // Any request failure, not only a lost connection, shows the same snackbar
                        // before the error is passed to the presenter for logging.
                        showNoInternetSnackbar();
                        presenter.logError(anError);
                    }

                    @Override
                    public void onResponse(String response) {
                        // The body is compared with two fixed resource strings; any other reply is
                        // dropped with no message to the user.
                        if (response.equals(getString(R.string.response_successful))) {
                            presenter.showToast(getString(R.string.send_food_successful), Toast.LENGTH_LONG);

                        } else if (response.equals(getString(R.string.response_error))) {
                            presenter.showToast(getString(R.string.error), Toast.LENGTH_LONG);
                        }
                    }
                });
    }

    /**
     * Shows a highlight over target with the given heading and body, 100 ms animations, no reveal
     * animation and a translucent black mask. A touch or the back key dismisses it.
     */
    private void showSpotlight(View target, String title, String body, String usageId, boolean showArc) {
        new com.wooplr.spotlight.SpotlightView.Builder(this)
                .introAnimationDuration(100L)
                .enableRevealAnimation(false)
                .performClick(false)
                .fadeinTextDuration(100L)
                .headingTvColor(Color.parseColor("#eb273f"))
                .headingTvSize(18)
                .headingTvText(title)
                .subHeadingTvColor(Color.parseColor("#ffffff"))
                .subHeadingTvSize(16)
                .subHeadingTvText(body)
                .maskColor(Color.parseColor("#dc000000"))
                .target(target)
                .targetPadding(0)
                .lineAnimDuration(100L)
                .lineAndArcColor(Color.parseColor("#eb273f"))
                .dismissOnTouch(true)
                .dismissOnBackPress(true)
                .enableDismissAfterShown(true)
                .usageId(usageId)
                .setTypeface(Typeface.createFromAsset(getAssets(), "IRANSansMobile.ttf"))
                .showTargetArc(showArc).show();
    }

    /**
     * Anchored to the activity's content root, so it appears on whichever page is showing when a
     * request fails.
     */
    private void showNoInternetSnackbar() {
        Snackbar.make(findViewById(android.R.id.content), getString(R.string.no_internet_connection), Snackbar.LENGTH_SHORT).show();
    }

}
