/*
 * Lets a coach create or edit one client's record in a single form. With no user id in the
 * launching Intent the form creates a new client; with one, it loads the stored record, shows it
 * and later updates it. Choice fields are filled from modal bottom sheets that write localized
 * text into TextViews. On save, that text is mapped back to fixed server tokens such as "male" or
 * "yes" and sent as body parameters of a PUT request. A gym must be chosen from a searchable list
 * fetched per coach. A profile photo from the gallery or camera is cropped and uploaded as
 * multipart, and BMI, BMR and TDEE are computed locally after a load or a successful save.
 */
package sfit.ir.bodybuilding_coach.activities;

import static android.provider.MediaStore.EXTRA_OUTPUT;
import static android.provider.MediaStore.Images.ImageColumns.DESCRIPTION;
import static android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
import static android.provider.MediaStore.MediaColumns.TITLE;
import static android.widget.Toast.LENGTH_LONG;
import static android.widget.Toast.LENGTH_SHORT;

import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;

import android.Manifest.permission;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.GymListAdapter;

import app.chat.DialogHelper;

import model.GymItem;

import com.androidnetworking.error.ANError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import locale.LocaleHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import com.androidnetworking.AndroidNetworking;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sfit.ir.bodybuilding_coach.R;

/**
 * The profile image and the choice TextViews all send their clicks to onClick, which chooses a
 * bottom sheet by view id. The save button and the gym name use their own lambdas instead.
 */
public class SubmitUserActivity extends AppCompatActivity implements View.OnClickListener {
    public AutoCompleteTextView cityInput;

    public EditText teaInput;
    public EditText sleepInput;
    private TextView workoutText;
    public EditText thighInput;
    public AutoCompleteTextView stateInput;
    public EditText recordInput;
    public EditText chestInput;

    /**
     * Shows the cropped image as soon as cropping finishes. In edit mode it first shows the stored
     * profile image, requested from the server by user id.
     */
    private SimpleDraweeView profileImage;

    private final String tag = SubmitUserActivity.class.getSimpleName();
    /**
     * Null means a new client is being created. It is set once in onCreate from the Intent extras.
     * It chooses updateUser over submitNewUser, forms the load URL and is the upload's user id
     * parameter.
     */
    private String userId;

    // UI elements
    public EditText mobileInput;
    public EditText nameInput;
    public EditText familyInput;
    public EditText ageInput;
    public EditText heightInput;
    public EditText weightInput;
    public EditText addressInput;
    public EditText waistInput;
    public EditText armInput;
    public EditText neckInput;
    public EditText legInput;
    private TextView gymNameText;
    private TextView sexText;
    private TextView relationText;
    private TextView tasteText;

    private TextView bloodText;

    private TextView stressText;
    private TextView energyText;

    private TextView levelText;

    private AppCompatAutoCompleteTextView jobInput;
    private AppCompatAutoCompleteTextView sportsInput;
    private TextView cigaretteText;

    public EditText diseaseInput;
    public EditText otherInput;

    /**
     * Trimmed snapshots of the form text. submitNewUser and updateUser overwrite them just before
     * each request, and they are read only while that request is built.
     */
    String mobileValue;
    String nameValue;
    String familyValue;
    String ageValue;
    String heightValue;
    String weightValue;
    String recordValue;
    String stateValue;
    String cityValue;
    String addressValue;
    String jobValue;
    String teaValue;
    String sleepValue;
    String sexValue;
    String relationValue;
    String bloodValue;
    String levelValue;
    String cigaretteValue;
    String stressValue;
    String energyValue;
    String waistValue;
    String armValue;
    String neckValue;
    String thighValue;
    String legValue;
    String chestValue;
    String tasteValue;
    String sportsValue;
    String workoutValue;
    String diseaseValue;
    String otherValue;
    /**
     * Only computed numbers go here: after a load that has height, weight and age, and after a
     * successful save. bmrText is also parsed back to feed calculateTdee.
     */
    TextView bmiText, bmrText, tdeeText;

    /**
     * Shared helper for toasts, loading indicators, permission checks and warnings. It is bound to
     * this activity in onCreate before any click or request can use it.
     */
    private DialogHelper uiHelper;
    /**
     * Holds the modal sheet that is currently open. Each show method replaces it, each pick method
     * cancels it and each dismiss listener sets it back to null, so a pick handler must run while
     * its sheet is still showing.
     */
    private BottomSheetDialog bottomSheetDialog;
    /**
     * Id of the chosen gym, set by selectGym or by loadUserInfo. isFormValid refuses to save while
     * it is null, and both save requests send it.
     */
    private String gymId;
    /**
     * Behavior of the persistent sheet in the activity layout. Every show method checks it against
     * STATE_EXPANDED before opening a modal sheet.
     */
    private BottomSheetBehavior bottomSheetBehavior;
    private View bottomSheetView;
    /**
     * Target Uri for the camera photo, written in openCamera. It is read back when request code 0
     * returns, because that result branch does not look at the returned Intent.
     */
    private Uri imageUri;

    /**
     * Activity Lifecycle onCreate
     * layout - activity_submit_user
     * menu - menu_help
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_submit_user);

        // Created before any listener is attached, because every sheet, request and permission
        // path goes through uiHelper.
        uiHelper = new DialogHelper(SubmitUserActivity.this);

        // A passed user id means an existing user is edited instead of a new one submitted
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The key is a string resource. An Intent without extras, or without this key, leaves
            // userId null and puts the form in create mode.
            userId = extras.getString(getString(R.string.key_user_id));
        }

        // setup main layout view objects

        // SimpleDraweeView
        profileImage = findViewById(R.id.imgSetProfile);

        // EditTexts
        mobileInput = findViewById(R.id.edt_mobile);
        nameInput = findViewById(R.id.edt_name);
        familyInput = findViewById(R.id.edt_family);
        ageInput = findViewById(R.id.edt_age);
        heightInput = findViewById(R.id.edt_height);
        weightInput = findViewById(R.id.edt_weight);
        recordInput = findViewById(R.id.edt_record);
        stateInput = findViewById(R.id.edt_state);
        cityInput = findViewById(R.id.edt_city);
        addressInput = findViewById(R.id.edt_address);
        teaInput = findViewById(R.id.edt_tea);
        sleepInput = findViewById(R.id.edt_sleep);
        armInput = findViewById(R.id.edt_arm);
        waistInput = findViewById(R.id.edt_waist);
        neckInput = findViewById(R.id.edt_neck);
        thighInput = findViewById(R.id.edt_thigh);
        legInput = findViewById(R.id.edt_leg);
        chestInput = findViewById(R.id.edt_chest);
        diseaseInput = findViewById(R.id.edt_disease);
        otherInput = findViewById(R.id.other_about_body);

        // Sex
        sexText = findViewById(R.id.txt_sex);

        // Gym
        gymNameText = findViewById(R.id.txt_gym_name);

        // Relation
        relationText = findViewById(R.id.txt_rel);

        // AutoCompleteTextView
        jobInput = findViewById(R.id.edt_job);

        // Cigarette
        cigaretteText = findViewById(R.id.txt_cigarette);

        // Stress
        stressText = findViewById(R.id.txt_stress);

        // Energy
        energyText = findViewById(R.id.txt_energy);

        // Taste
        tasteText = findViewById(R.id.txt_taste);

        // Blood
        bloodText = findViewById(R.id.txt_blood);

        // Level
        levelText = findViewById(R.id.txt_level);

        // AutoCompleteTextView
        sportsInput = findViewById(R.id.edt_sports);

        // Workout a week
        workoutText = findViewById(R.id.txt_workout_a_week);

        // TextViews
        bmiText = findViewById(R.id.txt_bmi);
        bmrText = findViewById(R.id.txt_bmr);
        tdeeText = findViewById(R.id.txt_tdee);

        // Saving goes through onSaveClicked, which validates first and then uses userId to choose
        // between create and update.
        findViewById(R.id.btn_save_changes).setOnClickListener(view -> onSaveClicked(view));

        bottomSheetView = findViewById(R.id.bottom_sheet);
        // BottomSheetBehavior.from needs the view to be a child of a CoordinatorLayout with a
        // bottom sheet behavior, and throws otherwise, so the layout must keep that structure.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetView);

        profileImage.setOnClickListener(SubmitUserActivity.this);
        sexText.setOnClickListener(SubmitUserActivity.this);
        relationText.setOnClickListener(SubmitUserActivity.this);
        cigaretteText.setOnClickListener(SubmitUserActivity.this);
        stressText.setOnClickListener(SubmitUserActivity.this);
        energyText.setOnClickListener(SubmitUserActivity.this);
        bloodText.setOnClickListener(SubmitUserActivity.this);
        levelText.setOnClickListener(SubmitUserActivity.this);
        // sportsInput is registered too, but onClick has no case for its id, so a click on it
        // falls to the default branch.
        sportsInput.setOnClickListener(SubmitUserActivity.this);
        tasteText.setOnClickListener(SubmitUserActivity.this);
        workoutText.setOnClickListener(SubmitUserActivity.this);

        // toolbar
        setupToolbar();

        // Each tap on the gym name opens a new dialog that fetches the gym list again through
        // showGymDialog.
        gymNameText.setOnClickListener(view -> onGymNameClicked(view));

        // get user info
        if (userId != null) {
            // setup for update user information
            loadUserInfo();
            // In edit mode the record request and the profile image request run at the same time.
            // The image path is built from the user id with a .png suffix, so it does not depend
            // on the record response.
            profileImage.setImageURI(getString(R.string.image_server_url) + "/student/images/UsersImagesProfile/" + userId + ".png");
        } else {
            // A new client has no stored data yet, so the card_view section is hidden. Which views
            // it contains is defined by the layout. Nor has it an id yet for a profile photo to
            // be uploaded under, so the photo is hidden too.
            findViewById(R.id.card_view).setVisibility(View.GONE);
            profileImage.setVisibility(View.GONE);
        }
    }

    /**
     * override onActivityResult to get image Uri from gallery and camera
     *
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param data        Intent data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Three independent checks follow. The request codes differ (the crop code, 1 for the
        // gallery, 0 for the camera), so at most one branch acts on a given result.
        super.onActivityResult(requestCode, resultCode, data);

        // Result of cropping
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {

            // The crop result is read before resultCode is checked, so the success branch and the
            // error branch can both use it.
            CropImageView.CropResult result = CropImage.getActivityResult(data);

            // On success the cropped Uri is shown in profileImage at once. Its path is turned into
            // a File and handed to uploadProfileImage, so the upload starts without a separate
            // confirm step.
            if (resultCode == RESULT_OK) {

                // get the uri result after cropping
                Uri resultUri = result.getUri();

                // set result uri to imageview
                profileImage.setImageURI(resultUri);

                // get result uri file to use it in upload call
                File file = new File(resultUri.getPath());

                // upload
                uploadProfileImage(file);
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                result.getError();
            }
        }

        // Result of picking from gallery
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // The gallery result carries the picked image in the Intent data. This local variable
            // shadows the imageUri field, which stays reserved for camera photos. Cropping is
            // started on the picked image, and its result comes back to the crop branch above. The
            // camera branch below crops the Uri that openCamera stored instead.
            Uri imageUri = data.getData();
            // start cropping activity for pre-acquired image saved on the device
            CropImage.activity(imageUri).start(this);
        }

        // result of taking photo from camera
        if (requestCode == 0 && resultCode == RESULT_OK) {
            // start cropping activity for taken photo from camera
            CropImage.activity(imageUri).start(this);
        }
    }

    /***
     * Opens the bottom sheet that belongs to the clicked view
     * @param view view
     */
    @Override
    public void onClick(View view) {
        // Each case opens the sheet for one field and passes the TextView that receives the chosen
        // option. Cigarette, stress and energy share the yes/no sheet and differ only in that
        // target view.
        switch (view.getId()) {
            // Image View
            case R.id.imgSetProfile:
                // The image sheet has no target TextView. Its options start the gallery or camera
                // flow, and both flows end in onActivityResult.
                showPhotoSourceSheet();
                break;

            // TextViews
            case R.id.txt_sex:
                showSexSheet(sexText);
                break;
            case R.id.txt_rel:
                showRelationSheet(relationText);
                break;
            case R.id.txt_cigarette:
                showYesNoSheet(cigaretteText);
                break;
            case R.id.txt_stress:
                showYesNoSheet(stressText);
                break;
            case R.id.txt_energy:
                showYesNoSheet(energyText);
                break;
            case R.id.txt_blood:
                showBloodTypeSheet(bloodText);
                break;
            case R.id.txt_level:
                showLevelSheet(levelText);
                break;
            case R.id.txt_taste:
                showTasteSheet(tasteText);
                break;
            case R.id.txt_workout_a_week:
                showWorkoutSheet(workoutText);
                break;

            default:
                break;
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // setup methods

    /**
     * Shows the image source such as Gallery and Camera
     */
    private void showPhotoSourceSheet() {
        // Every show method opens with this same guard on the persistent sheet, using
        // STATE_EXPANDED and STATE_COLLAPSED, before it builds its own modal sheet.
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
        // Inflated with a null parent because BottomSheetDialog supplies the container when
        // setContentView is called.
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_list_gallery_camera, null);

        // Gallery
        view.findViewById(R.id.lyt_open_gallery).setOnClickListener(v -> {
            pickGalleryImage(v);
        });

        // Camera
        view.findViewById(R.id.lyt_open_camera).setOnClickListener(v -> {
            takeCameraPhoto(v);
        });

        // A new dialog is created for each opening and replaces the shared field. The option
        // lambdas above reach it through that field, not through a captured local, so they always
        // cancel the most recently opened sheet.
        bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(view);
        // The translucent status flag is added only on API 21 and later; on older devices the
        // sheet opens without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bottomSheetDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        bottomSheetDialog.show();

        // Registered after show. Any dismissal, whether from a pick's cancel or from the user
        // swiping the sheet away, runs this listener and clears the shared field.
        bottomSheetDialog.setOnDismissListener(dialog -> {
            clearPhotoSourceDialog(dialog);
        });
    }

    /**
     * Shows a bottom sheet to select sex option
     *
     * @param txt text selected by user from shown options
     */
    private void showSexSheet(TextView txt) {
        // Same flow as the photo sheet, except that each option writes a localized string resource
        // into txt before cancelling. resolveSexValue later turns that text back into a server
        // token.
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_list_sex, null);

        // Male
        view.findViewById(R.id.lyt_male).setOnClickListener(v -> {
            pickSexMale(txt, v);
        });

        // Female
        view.findViewById(R.id.lyt_female).setOnClickListener(v -> {
            pickSexFemale(txt, v);
        });

        bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bottomSheetDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        bottomSheetDialog.show();

        bottomSheetDialog.setOnDismissListener(dialog -> {
            clearSexDialog(dialog);
        });
    }

    /**
     * Marital status sheet. It writes the single or married string resource into txt, which
     * resolveRelationValue maps back to "single" or "married" for the server.
     */
    private void showRelationSheet(TextView txt) {
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_list_rel, null);

        // Single
        view.findViewById(R.id.lyt_single).setOnClickListener(v -> {
            pickRelationSingle(txt, v);
        });

        // Married
        view.findViewById(R.id.lyt_married).setOnClickListener(v -> {
            pickRelationMarried(txt, v);
        });

        bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bottomSheetDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        bottomSheetDialog.show();

        bottomSheetDialog.setOnDismissListener(dialog -> {
            clearRelationDialog(dialog);
        });
    }

    /**
     * Shared by the cigarette, stress and energy fields. The TextView passed in decides which
     * field receives the yes or no text.
     */
    private void showYesNoSheet(TextView txt) {
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_list_yes_no, null);

        // Yes
        view.findViewById(R.id.lyt_yes).setOnClickListener(v -> {
            pickYes(txt, v);
        });

        // No
        view.findViewById(R.id.lyt_no).setOnClickListener(v -> {
            pickNo(txt, v);
        });

        bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bottomSheetDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        bottomSheetDialog.show();

        bottomSheetDialog.setOnDismissListener(dialog -> {
            clearYesNoDialog(dialog);
        });
    }

    /**
     * Eight blood group options. Unlike the other choice fields, the shown text is sent to the
     * server unchanged as bloodValue, and loadUserInfo writes the server value straight back into
     * bloodText.
     */
    private void showBloodTypeSheet(TextView txt) {
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_list_blood_type, null);

        // A Positive
        view.findViewById(R.id.lyt_A_positive).setOnClickListener(v -> {
            pickBloodAPositive(txt, v);
        });

        // A Negative
        view.findViewById(R.id.lyt_A_negative).setOnClickListener(v -> {
            pickBloodANegative(txt, v);
        });

        // B Positive
        view.findViewById(R.id.lyt_B_positive).setOnClickListener(v -> {
            pickBloodBPositive(txt, v);
        });

        // B Negative
        view.findViewById(R.id.lyt_B_negative).setOnClickListener(v -> {
            pickBloodBNegative(txt, v);
        });

        // AB Positive
        view.findViewById(R.id.lyt_AB_positive).setOnClickListener(v -> {
            pickBloodABPositive(txt, v);
        });

        // AB Negative
        view.findViewById(R.id.lyt_AB_negative).setOnClickListener(v -> {
            pickBloodABNegative(txt, v);
        });

        // O Positive
        view.findViewById(R.id.lyt_O_positive).setOnClickListener(v -> {
            pickBloodOPositive(txt, v);
        });

        // O Negative
        view.findViewById(R.id.lyt_O_negative).setOnClickListener(v -> {
            pickBloodONegative(txt, v);
        });

        bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bottomSheetDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        bottomSheetDialog.show();

        bottomSheetDialog.setOnDismissListener(dialog -> {
            clearBloodDialog(dialog);
        });
    }

    /**
     * Level sheet. resolveLevelValue maps the chosen text back to a server token only when its
     * hard-coded literals equal the text these resources produce, so the two must be kept in step.
     */
    private void showLevelSheet(TextView txt) {
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_list_level, null);

        // Beginner
        view.findViewById(R.id.lyt_beginner).setOnClickListener(v -> {
            pickLevelBeginner(txt, v);
        });

        // Half professional
        view.findViewById(R.id.lyt_half_professional).setOnClickListener(v -> {
            pickLevelHalfProfessional(txt, v);
        });

        // Professional
        view.findViewById(R.id.lyt_professional).setOnClickListener(v -> {
            pickLevelProfessional(txt, v);
        });

        bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bottomSheetDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        bottomSheetDialog.show();

        bottomSheetDialog.setOnDismissListener(dialog -> {
            clearLevelDialog(dialog);
        });
    }

    /**
     * Taste sheet with four options. resolveTasteValue maps the chosen text back by comparing it
     * with hard-coded literals rather than these resources, so a change to either side must be
     * made in both.
     */
    private void showTasteSheet(TextView txt) {
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_list_tastes, null);

        // Sweet
        view.findViewById(R.id.lyt_sweet).setOnClickListener(v -> {
            pickTasteSweet(txt, v);
        });

        // Passion
        view.findViewById(R.id.lyt_passion).setOnClickListener(v -> {
            pickTastePassion(txt, v);
        });

        // Sour
        view.findViewById(R.id.lyt_sour).setOnClickListener(v -> {
            pickTasteSour(txt, v);
        });

        // Bitter
        view.findViewById(R.id.lyt_bitter).setOnClickListener(v -> {
            pickTasteBitter(txt, v);
        });

        bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bottomSheetDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        bottomSheetDialog.show();

        bottomSheetDialog.setOnDismissListener(dialog -> {
            clearTasteDialog(dialog);
        });
    }

    /**
     * Writes plain digits 1 to 7 instead of string resources, so calculateTdee can switch on the
     * text directly. No option here writes 0.
     */
    private void showWorkoutSheet(TextView txt) {
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_list_number, null);

        // 1
        view.findViewById(R.id.lyt_one).setOnClickListener(v -> {
            pickWorkoutOne(txt, v);
        });

        // 2
        view.findViewById(R.id.lyt_two).setOnClickListener(v -> {
            pickWorkoutTwo(txt, v);
        });

        // 3
        view.findViewById(R.id.lyt_three).setOnClickListener(v -> {
            pickWorkoutThree(txt, v);
        });

        // 4
        view.findViewById(R.id.lyt_four).setOnClickListener(v -> {
            pickWorkoutFour(txt, v);
        });

        // 5
        view.findViewById(R.id.lyt_five).setOnClickListener(v -> {
            pickWorkoutFive(txt, v);
        });

        // 6
        view.findViewById(R.id.lyt_six).setOnClickListener(v -> {
            pickWorkoutSix(txt, v);
        });

        // 7
        view.findViewById(R.id.lyt_seven).setOnClickListener(v -> {
            pickWorkoutSeven(txt, v);
        });

        bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bottomSheetDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        bottomSheetDialog.show();

        bottomSheetDialog.setOnDismissListener(dialog -> {
            clearWorkoutDialog(dialog);
        });
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // onClick methods for (Bottom Sheets object) such as bottom sheet blood, bottom sheet gallery, ...

    /**
     * Called when the user picks the gallery option
     */
    private void openGalleryPicker() {
        // ACTION_PICK on the external images collection, limited to any image MIME type. The
        // result returns to onActivityResult with request code 1.
        Intent openGalleryIntent = new Intent(Intent.ACTION_PICK, EXTERNAL_CONTENT_URI);
        openGalleryIntent.setType("image/*");

        // Crop a square
        openGalleryIntent.putExtra("aspectX", 1);
        // The aspect, scale and output format extras are only requests to the picker app. The
        // cropping step is started on the returned image in onActivityResult either way.
        openGalleryIntent.putExtra("aspectY", 1);
        openGalleryIntent.putExtra("scale", true);
        openGalleryIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        // Finish action by start activity
        startActivityForResult(openGalleryIntent, 1);
    }

    /**
     * Called when the user picks the camera option
     */
    private void openCamera() {
        // A new MediaStore row with a title and description gives the camera a content Uri to
        // write the full-size photo into.
        ContentValues values = new ContentValues();
        values.put(TITLE, "New Picture");
        values.put(DESCRIPTION, "From your Camera");

        // Kept in the field because the photo is handled later in onActivityResult, where the
        // request code 0 branch reads this Uri.
        imageUri = getContentResolver().insert(EXTERNAL_CONTENT_URI, values);

        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera writes the image to imageUri, which is why the result
        // branch uses the stored Uri rather than the result data.
        openCameraIntent.putExtra(EXTRA_OUTPUT, imageUri);

        // Finish action by start activity
        startActivityForResult(openCameraIntent, 0);
    }

    /**
     * The picker is started before the sheet is cancelled. Cancelling dismisses the sheet, and its
     * listener then clears bottomSheetDialog.
     */
    private void pickGalleryImage(View view) {
        openGalleryPicker();
        bottomSheetDialog.cancel();
    }

    private void takeCameraPhoto(View view) {
        // Request code 100 goes to the permission check and is answered in
        // onRequestPermissionsResult.
        boolean grantedPermission = uiHelper.checkPermission(permission.CAMERA, 100);

        // Without the permission, the sheet stays open and the camera does not start. The
        // permission callback only shows a message, so after granting, the user has to tap the
        // camera option again.
        if (grantedPermission) {
            openCamera();
            bottomSheetDialog.cancel();
        }
    }

    /**
     * Every clear method only sets the shared field to null; the dialog argument is not read.
     */
    private void clearPhotoSourceDialog(DialogInterface dialog) {
        bottomSheetDialog = null;
    }

    /**
     * Every pick method follows this pattern: write the option's text into txt, then cancel the
     * shared dialog, which runs the dismiss listener registered by the show method.
     */
    private void pickSexMale(TextView txt, View view) {
        txt.setText(getString(R.string.male));
        bottomSheetDialog.cancel();
    }

    private void pickSexFemale(TextView txt, View view) {
        txt.setText(getString(R.string.female));
        bottomSheetDialog.cancel();
    }

    private void clearSexDialog(DialogInterface dialog) {
        bottomSheetDialog = null;
    }

    private void pickRelationSingle(TextView txt, View view) {
        txt.setText(getString(R.string.single));
        bottomSheetDialog.cancel();
    }

    private void pickRelationMarried(TextView txt, View view) {
        txt.setText(getString(R.string.married));
        bottomSheetDialog.cancel();
    }

    private void clearRelationDialog(DialogInterface dialog) {
        bottomSheetDialog = null;
    }

    private void pickYes(TextView txt, View lytYes) {
        txt.setText(getString(R.string.yes));
        bottomSheetDialog.cancel();
    }

    private void pickNo(TextView txt, View lytNo) {
        txt.setText(getString(R.string.no));
        bottomSheetDialog.cancel();
    }

    private void clearYesNoDialog(DialogInterface dialog) {
        bottomSheetDialog = null;
    }

    /**
     * Blood texts come from string resources, and whichever one is written here is what
     * submitNewUser and updateUser send as the blood value.
     */
    private void pickBloodAPositive(TextView txt, View view) {
        txt.setText(getString(R.string.A_positive));
        bottomSheetDialog.cancel();
    }

    private void pickBloodANegative(TextView txt, View view) {
        txt.setText(getString(R.string.A_negative));
        bottomSheetDialog.cancel();
    }

    private void pickBloodBPositive(TextView txt, View view) {
        txt.setText(getString(R.string.B_positive));
        bottomSheetDialog.cancel();
    }

    private void pickBloodBNegative(TextView txt, View view) {
        txt.setText(getString(R.string.B_negative));
        bottomSheetDialog.cancel();
    }

    private void pickBloodABPositive(TextView txt, View view) {
        txt.setText(getString(R.string.AB_positive));
        bottomSheetDialog.cancel();
    }

    private void pickBloodABNegative(TextView txt, View view) {
        txt.setText(getString(R.string.AB_negative));
        bottomSheetDialog.cancel();
    }

    private void pickBloodOPositive(TextView txt, View view) {
        txt.setText(getString(R.string.O_positive));
        bottomSheetDialog.cancel();
    }

    private void pickBloodONegative(TextView txt, View view) {
        txt.setText(getString(R.string.O_negative));
        bottomSheetDialog.cancel();
    }

    private void clearBloodDialog(DialogInterface dialog) {
        bottomSheetDialog = null;
    }

    private void pickLevelBeginner(TextView txt, View view) {
        txt.setText(getString(R.string.beginner));
        bottomSheetDialog.cancel();
    }

    private void pickLevelHalfProfessional(TextView txt, View view) {
        txt.setText(getString(R.string.half_professional));
        bottomSheetDialog.cancel();
    }

    private void pickLevelProfessional(TextView txt, View view) {
        txt.setText(getString(R.string.professional));
        bottomSheetDialog.cancel();
    }

    private void clearLevelDialog(DialogInterface dialog) {
        bottomSheetDialog = null;
    }

    private void pickTasteSweet(TextView txt, View view) {
        txt.setText(getString(R.string.sweet));
        bottomSheetDialog.cancel();
    }

    private void pickTastePassion(TextView txt, View view) {
        txt.setText(getString(R.string.passion));
        bottomSheetDialog.cancel();
    }

    private void pickTasteSour(TextView txt, View view) {
        txt.setText(getString(R.string.sour));
        bottomSheetDialog.cancel();
    }

    private void pickTasteBitter(TextView txt, View view) {
        txt.setText(getString(R.string.bitter));
        bottomSheetDialog.cancel();
    }

    private void clearTasteDialog(DialogInterface dialog) {
        bottomSheetDialog = null;
    }

    /**
     * Digit text matches the cases in calculateTdee. For example, picking 4 later selects the 1.55
     * factor.
     */
    private void pickWorkoutOne(TextView txt, View view) {
        txt.setText("1");
        bottomSheetDialog.cancel();
    }

    private void pickWorkoutTwo(TextView txt, View view) {
        txt.setText("2");
        bottomSheetDialog.cancel();
    }

    private void pickWorkoutThree(TextView txt, View view) {
        txt.setText("3");
        bottomSheetDialog.cancel();
    }

    private void pickWorkoutFour(TextView txt, View view) {
        txt.setText("4");
        bottomSheetDialog.cancel();
    }

    private void pickWorkoutFive(TextView txt, View view) {
        txt.setText("5");
        bottomSheetDialog.cancel();
    }

    private void pickWorkoutSix(TextView txt, View view) {
        txt.setText("6");
        bottomSheetDialog.cancel();
    }

    private void pickWorkoutSeven(TextView txt, View view) {
        txt.setText("7");
        bottomSheetDialog.cancel();
    }

    private void clearWorkoutDialog(DialogInterface dialog) {
        bottomSheetDialog = null;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // helper methods

    @Override
    protected void attachBaseContext(Context context) {
        // The context is passed through LocaleHelper.wrap before it becomes the base, so every
        // getString in this activity resolves through the context it returns. The text comparisons
        // in the resolve and show methods depend on those strings.
        super.attachBaseContext(LocaleHelper.wrap(context));
    }

    /**
     * Calculates the BMI rounded to one decimal
     *
     * @param height in centimeters
     * @param weight in kilogram
     * @return BMI value in a double variable
     */
    private double calculateBmi(double height, double weight) {
        // Height is in centimeters, so multiplying by 0.01 gives meters before squaring.
        // Formatting to one decimal with Locale.ENGLISH gives a dot separator and Latin digits, so
        // Double.valueOf can parse it back whatever the device locale. Example: 180 cm and 81 kg
        // gives 81 / 3.24 = 25.0.
        return Double.valueOf(String.format(Locale.ENGLISH, "%.1f", weight / Math.pow((height * 0.01), 2)));
    }

    /**
     * Chooses between two coefficient sets by comparing the sex text with a hard-coded literal.
     * Any other text, including an empty one, takes the second set. Example with the second set:
     * 80 kg, 180 cm and 30 years gives 66 + 1096 + 900 - 204 = 1858.
     */
    private double calculateBmr(double height, double weight, int age, String sex) {
        // Example with the first set: 60 kg, 165 cm and 25 years gives 655 + 576 + 297 - 117.5 =
        // 1410.5, which Math.round turns into 1411. The result is a whole number stored as a
        // double, so it prints as "1411.0".
        if (sex.equals("زن"))
            return Math.round((655 + (9.6 * weight) + (1.8 * height) - (4.7 * age)));
        else
            return Math.round((66 + (13.7 * weight) + (5 * height) - (6.8 * age)));
    }

    /**
     * Reads the workout count from workoutText instead of a parameter, so that text must be set
     * before this runs. The count chooses a multiplier for BMR. Example: "4" with a BMR of 1858
     * gives 1858 * 1.55 = 2879.9, rounded to 2880.
     */
    private double calculateTdee(double bmrValue) {
        switch (workoutText.getText().toString()) {
            case "0":
                return Math.round(bmrValue * 1.2);
            case "1":
            case "2":
            case "3":
                return Math.round(bmrValue * 1.375);
            case "4":
            case "5":
                return Math.round(bmrValue * 1.55);
            case "6":
                return Math.round(bmrValue * 1.725);
            case "7":
                return Math.round(bmrValue * 1.9);
        }
        // Any text outside 0 to 7 falls through to 0. That includes the empty text left when no
        // workout count was chosen, or when loading blanked it.
        return 0;
    }

    /**
     * Used as the close button's action in showGymDialog.
     */
    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /***
     * Returns an empty string for the values the server sends for an empty field
     * @param input value from server
     * @return empty string if input is "null", "0.0" or "0", else the input
     */
    static public String emptyIfZero(String input) {
        // org.json's getString turns a JSON null into the text "null". The save requests send
        // "0.0" or "0" for empty optional fields. All three therefore show as empty on load, and a
        // real 0 typed by the user also comes back empty. input must not be null; loadUserInfo
        // always passes at least an empty string.
        if (input.equals("null")) {
            return "";
        } else if (input.equals("0.0")) {
            return "";
        } else if (input.equals("0")) {
            return "";
        } else {
            return input;
        }
    }

    /**
     * Onclick method to select and get item from gym list in submit form
     *
     * @param dialog   Dialog
     * @param view     View
     * @param gymItem  GymItem
     * @param position position
     */
    private void selectGym(Dialog dialog, View view, GymItem gymItem, int position) {
        // The shown name and the id both come from the tapped item. gymId is what isFormValid
        // checks and what both save requests send.
        gymNameText.setText(gymItem.getName());
        gymId = gymItem.getId();
        // Closing the dialog ends the selection. The list is fetched again the next time the gym
        // name is tapped.
        dialog.dismiss();
    }

    /**
     * This method fetches Gym List from server
     */
    private void loadGyms(GymListAdapter adapter, ArrayList<GymItem> gymItems, RecyclerView recyclerView, ProgressBar pBar, LinearLayout lytNoItem) {
        // The loading state is shown on the dialog's own recycler view and progress bar, not on
        // the activity layout.
        uiHelper.showLoading(true, recyclerView, pBar);
        // Gyms are requested for MainActivity.coachId, added to the URL as a query parameter.
        AndroidNetworking.get(getString(R.string.my_gyms_url) + "?coach_id=" + MainActivity.coachId).build().getAsJSONArray(new JSONArrayRequestListener() {
            @Override
            public void onError(ANError error) {
                // On a network failure the loading state is hidden and a toast is shown. The list
                // stays empty and the dialog stays open.
                uiHelper.showLoading(false, recyclerView, pBar);
                uiHelper.showToast(getString(R.string.no_internet_connection), LENGTH_SHORT);
                uiHelper.logError(error);
            }

            @Override
            public void onResponse(JSONArray response) {
                Log.i(tag, response.toString());

                uiHelper.showLoading(false, recyclerView, pBar);

                // An empty array is detected by its text. The no-item layout then replaces the
                // list, and the loop below adds nothing.
                if (response.toString().equals("[]")) {
                    uiHelper.showToast("شما باشگاهی ندارید", LENGTH_SHORT);
                    lytNoItem.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    pBar.setVisibility(View.GONE);
                }

                try {

                    // Each object must have id, name and image keys. A missing key throws and
                    // stops the loop: items added so far stay in the list, but the adapter is
                    // never set.
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject obj = response.getJSONObject(i);
                        GymItem gymItem = new GymItem(
                                obj.getString(getString(R.string.key_gym_id)),
                                obj.getString(getString(R.string.key_gym_name)),
                                obj.getString(getString(R.string.key_gym_image)));

                        // gymItems is the same list that showGymDialog passed to the adapter's
                        // constructor. After the loop the whole list is reversed, so the server's
                        // last entry shows first. The adapter is attached only after the list is
                        // filled.
                        gymItems.add(gymItem);
                    }

                    // Reverse latest items
                    Collections.reverse(gymItems);

                    // Set the adapter to recyclerview
                    recyclerView.setAdapter(adapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // callbacks for user actions

    /**
     * Sets up the toolbar for this activity
     */
    private void setupToolbar() {
        // Needs a view with id toolbar in the layout. The navigation icon is set before the
        // toolbar becomes the support action bar.
        Toolbar toolbar = findViewById(R.id.toolbar);

        // Set the toolbar navigation icon to back image resource
        toolbar.setNavigationIcon(R.drawable.ic_chevron_right);

        // Set the support action bar to toolbar
        setSupportActionBar(toolbar);

        // Set the title of the action bar
        getSupportActionBar().setTitle(getString(R.string.user_information));

        // Show the (back, home) icon in toolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Called when the user clicks the save button
     * sends the form to the server if the required fields are filled
     *
     * @param view the clicked view - button Save Changes
     */
    private void onSaveClicked(View view) {

        // Validation runs first. Only then does userId choose between updating the loaded client
        // and creating a new one.
        if (isFormValid()) {
            if (userId != null) {
                updateUser();
            } else {
                submitNewUser();
            }
        } else {
            uiHelper.showToast("پر کردن مورد قرمز رنگ الزامی است.", LENGTH_LONG);
        }
    }

    /**
     * Called when the user clicks the gym name textview
     * display the gym dialog
     * with RecyclerView to select a gym
     *
     * @param view the clicked view
     */
    private void onGymNameClicked(View view) {
        showGymDialog();
    }

    /**
     * Uploads the cropped profile image of the user
     *
     * @param file cropped image file
     */
    private void uploadProfileImage(File file) {
        // Sent as a multipart request tagged "upload". The cropped file goes in the image part,
        // and userId is sent as a parameter whose name comes from a string resource.
        AndroidNetworking.upload(getString(R.string.upload_image_profile_url)).setTag("upload").addMultipartFile("image", file)
                .addMultipartParameter(getString(R.string.key_user_id), userId).build().setUploadProgressListener(new UploadProgressListener() {
            @Override
            public void onProgress(long bytesUploaded, long totalBytes) {
                // Progress is reported in thousands of bytes so it fits in an int. For example,
                // 250000 of 1000000 bytes passes 250 and 1000.
                int progress = (int) (bytesUploaded / 1000L);
                int size = (int) (totalBytes / 1000L);
                uiHelper.updateUploadProgress(progress, size, "در حال فرستادن، لطفا صبر کنید...", R.drawable.ic_file_upload);
            }
        }).getAsString(new StringRequestListener() {
            @Override
            public void onError(ANError error) {
                // DialogHelper.uploadDialog is a static field closed on both outcomes. On success
                // the server's reply text is shown as it is.
                DialogHelper.uploadDialog.dismiss();
                uiHelper.showNoInternetSnackbar();
            }

            @Override
            public void onResponse(String response) {
                DialogHelper.uploadDialog.dismiss();
                uiHelper.showToast(response, LENGTH_LONG);
            }
        });
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // httpRequests to server

    /**
     * Loads the user information into the form
     */
    private void loadUserInfo() {
        // The whole main_content view stays under a progress indicator until either callback hides
        // it.
        uiHelper.showProgress(Boolean.TRUE, findViewById(R.id.main_content));

        // Only the first object of the returned array is read.
        AndroidNetworking.get(getString(R.string.get_user_information_url) + "?user_id=" + userId).build().getAsJSONArray(new JSONArrayRequestListener() {
            @Override
            public void onError(ANError error) {
                uiHelper.showProgress(Boolean.FALSE, findViewById(R.id.main_content));
                uiHelper.showNoInternetSnackbar();
                uiHelper.logError(error);
            }

            @Override
            public void onResponse(JSONArray jArray) {
                uiHelper.showProgress(Boolean.FALSE, findViewById(R.id.main_content));

                Log.d(tag, jArray.toString());

                // Defaults are empty strings, so a failed parse still leaves every variable
                // non-null for emptyIfZero and the show helpers below.
                String gymName = "";
                String mobile = "";
                String name = "";
                String family = "";
                String sex = "";
                String relation = "";
                String age = "";
                String height = "";
                String weight = "";
                String record = "";
                String level = "";
                String sports = "";
                String state = "";
                String city = "";
                String address = "";
                String job = "";
                String tea = "";
                String sleep = "";
                String cigarette = "";
                String arm = "";
                String neck = "";
                String waist = "";
                String chest = "";
                String thigh = "";
                String leg = "";
                String stress = "";
                String energy = "";
                String blood = "";
                String disease = "";
                String taste = "";
                String other = "";
                String workout = "";

                try {
                    // On an empty array, getJSONObject(0) throws and every field keeps its empty
                    // default. A missing key stops the assignments at that key: fields read
                    // earlier keep their values and later ones stay empty.
                    JSONObject jsonObject = jArray.getJSONObject(0);
                    // gymId is read first, so even a partial parse leaves the stored gym selected
                    // for isFormValid.
                    gymId = jsonObject.getString(getString(R.string.key_gym_id));
                    gymName = jsonObject.getString(getString(R.string.key_gym_name));
                    mobile = jsonObject.getString(getString(R.string.key_user_mobile));
                    name = jsonObject.getString(getString(R.string.key_user_name));
                    family = jsonObject.getString(getString(R.string.key_user_family));
                    sex = jsonObject.getString(getString(R.string.key_user_sex));
                    relation = jsonObject.getString(getString(R.string.key_user_rel));
                    age = jsonObject.getString(getString(R.string.key_user_age));
                    height = jsonObject.getString(getString(R.string.key_user_height));
                    weight = jsonObject.getString(getString(R.string.key_user_weight));
                    record = jsonObject.getString(getString(R.string.key_user_record));
                    level = jsonObject.getString(getString(R.string.key_user_level));
                    sports = jsonObject.getString(getString(R.string.key_user_sports));
                    state = jsonObject.getString(getString(R.string.key_user_state));
                    city = jsonObject.getString(getString(R.string.key_user_city));
                    address = jsonObject.getString(getString(R.string.key_user_address));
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
                    workout = jsonObject.getString(getString(R.string.key_user_workout));
                    disease = jsonObject.getString(getString(R.string.key_user_disease));
                    other = jsonObject.getString(getString(R.string.key_user_other));
                } catch (JSONException e) {
                    // Parse errors are only logged. The form is still filled below with whatever
                    // was read.
                    Log.e(tag, "Json parsing error: " + e.getMessage());
                }

                // The gym name is shown raw, without emptyIfZero.
                gymNameText.setText(gymName);
                mobileInput.setText(emptyIfZero(mobile));
                nameInput.setText(emptyIfZero(name));
                familyInput.setText(emptyIfZero(family));
                ageInput.setText(emptyIfZero(age));
                heightInput.setText(emptyIfZero(height));
                weightInput.setText(emptyIfZero(weight));
                recordInput.setText(emptyIfZero(record));
                stateInput.setText(emptyIfZero(state));
                cityInput.setText(emptyIfZero(city));
                addressInput.setText(emptyIfZero(address));
                jobInput.setText(emptyIfZero(job));
                teaInput.setText(emptyIfZero(tea));
                sleepInput.setText(emptyIfZero(sleep));
                // Choice fields get localized text through the show helpers. These leave the
                // TextView untouched for an unknown or empty value.
                showYesNo(cigaretteText, cigarette);
                showSex(sexText, sex);
                showRelation(relationText, relation);
                showYesNo(stressText, stress);
                showYesNo(energyText, energy);
                // Blood group text is stored and shown as it is, with no token mapping.
                bloodText.setText(emptyIfZero(blood));
                sportsInput.setText(emptyIfZero(sports));
                showLevel(levelText, level);
                showTaste(tasteText, taste);
                waistInput.setText(emptyIfZero(waist));
                armInput.setText(emptyIfZero(arm));
                neckInput.setText(emptyIfZero(neck));
                thighInput.setText(emptyIfZero(thigh));
                legInput.setText(emptyIfZero(leg));
                chestInput.setText(emptyIfZero(chest));
                workoutText.setText(emptyIfZero(workout));
                diseaseInput.setText(emptyIfZero(disease));
                otherInput.setText(emptyIfZero(other));

                // Metrics are computed only when all three inputs are non-empty after the
                // emptyIfZero filtering above. The sex text may be empty, which selects the second
                // BMR formula. The parse calls expect numeric text in these fields.
                if (!heightInput.getText().toString().isEmpty() && !weightInput.getText().toString().isEmpty() && !ageInput.getText().toString().isEmpty()) {
                    bmiText.setText(String.valueOf(calculateBmi(Double.parseDouble(heightInput.getText().toString()),
                            Double.parseDouble(weightInput.getText().toString()))));
                    bmrText.setText(String.valueOf(calculateBmr(Double.parseDouble(heightInput.getText().toString()),
                            Double.parseDouble(weightInput.getText().toString()),
                            Integer.parseInt(ageInput.getText().toString()),
                            sexText.getText().toString())));
                    // TDEE parses the BMR text that was just written, such as "1858.0", so it must
                    // come after the bmrText update.
                    tdeeText.setText(String.valueOf(calculateTdee(Double.parseDouble(bmrText.getText().toString()))));
                }
            }
        });
    }

    /**
     * Checks the validation of form required fields
     *
     * @return true if form valid else false
     */
    private Boolean isFormValid() {
        // Only these six fields and gymId are required; every other field may be left empty.
        String mobile = mobileInput.getText().toString();
        String name = nameInput.getText().toString();
        String family = familyInput.getText().toString();
        String age = ageInput.getText().toString();
        String height = heightInput.getText().toString();
        String weight = weightInput.getText().toString();

        // For example, a form with all six texts filled but no gym chosen returns false, and
        // onSaveClicked shows the required-field toast.
        return !mobile.isEmpty() && !name.isEmpty() && !family.isEmpty() && !age.isEmpty() && !height.isEmpty() &&
                !weight.isEmpty() &&
                gymId != null;
    }

    /**
     * Shows the sex based on server sex value
     *
     * @param txt text for displaying
     * @param sex value from server
     */
    private void showSex(TextView txt, String sex) {
        // Server tokens are lower-case English. Any other value, including an empty one, leaves
        // the current text unchanged.
        if (sex.equals("male")) {
            txt.setText(getString(R.string.male));
        } else if (sex.equals("female")) {
            txt.setText(getString(R.string.female));
        }
    }

    /**
     * Shows the status based on server value
     *
     * @param txt       text for displaying
     * @param yesOrNoVal value from server
     */
    private void showYesNo(TextView txt, String yesOrNoVal) {
        // Shared by cigarette, stress and energy when loading. Only the exact tokens "yes" and
        // "no" change the text.
        if (yesOrNoVal.equals("yes")) {
            txt.setText(getString(R.string.yes));
        } else if (yesOrNoVal.equals("no")) {
            txt.setText(getString(R.string.no));
        }
    }

    /**
     * Shows the level based on server level value
     *
     * @param txt   text for displaying
     * @param level value from server
     */
    private void showLevel(TextView txt, String level) {
        // A switch on a String needs a non-null value; loadUserInfo always passes at least an
        // empty string. Unmatched values leave the text unchanged.
        switch (level) {
            case "beginner":
                txt.setText(getString(R.string.beginner));
                break;
            case "half_professional":
                txt.setText(getString(R.string.half_professional));
                break;
            case "professional":
                txt.setText(getString(R.string.professional));
                break;
        }
    }

    /**
     * Shows the marriage status based on server status value
     *
     * @param txt text for displaying
     * @param rel value from server
     */
    private void showRelation(TextView txt, String rel) {
        // Only the exact tokens "single" and "married" change the text. Anything else leaves the
        // view as it was.
        if (rel.equals("single")) {
            txt.setText(getString(R.string.single));
        } else if (rel.equals("married")) {
            txt.setText(getString(R.string.married));
        }
    }

    /**
     * Shows the taste based on server taste value
     *
     * @param txt   text for displaying
     * @param taste value from server
     */
    private void showTaste(TextView txt, String taste) {
        // The four tokens are the same ones resolveTasteValue sends, and an unmatched value leaves
        // the text unchanged.
        switch (taste) {
            case "sweet":
                txt.setText(getString(R.string.sweet));
                break;
            case "passion":
                txt.setText(getString(R.string.passion));
                break;
            case "sour":
                txt.setText(getString(R.string.sour));
                break;
            case "bitter":
                txt.setText(getString(R.string.bitter));
                break;
        }
    }

    /**
     * Sends the new user information to server
     */
    private void submitNewUser() {

        // show progress dialog
        final ProgressDialog dialog = ProgressDialog.show(SubmitUserActivity.this, "در حال ثبت اطلاعات...", getString(R.string.please_wait), false, false);

        // Declare the variables
        mobileValue = mobileInput.getText().toString().trim();
        // Snapshots are taken after the progress dialog is shown. Choice fields still hold display
        // text at this point and are mapped to server tokens while the request is built.
        nameValue = nameInput.getText().toString().trim();
        familyValue = familyInput.getText().toString().trim();
        ageValue = ageInput.getText().toString().trim();
        heightValue = heightInput.getText().toString().trim();
        weightValue = weightInput.getText().toString().trim();
        recordValue = recordInput.getText().toString().trim();
        stateValue = stateInput.getText().toString().trim();
        cityValue = cityInput.getText().toString().trim();
        addressValue = addressInput.getText().toString().trim();
        jobValue = jobInput.getText().toString().trim();
        teaValue = teaInput.getText().toString().trim();
        sleepValue = sleepInput.getText().toString().trim();
        sexValue = sexText.getText().toString().trim();
        relationValue = relationText.getText().toString().trim();
        bloodValue = bloodText.getText().toString().trim();
        levelValue = levelText.getText().toString().trim();
        sportsValue = sportsInput.getText().toString().trim();
        cigaretteValue = cigaretteText.getText().toString().trim();
        stressValue = stressText.getText().toString().trim();
        energyValue = energyText.getText().toString().trim();
        tasteValue = tasteText.getText().toString().trim();
        waistValue = waistInput.getText().toString().trim();
        armValue = armInput.getText().toString().trim();
        neckValue = neckInput.getText().toString().trim();
        thighValue = thighInput.getText().toString().trim();
        legValue = legInput.getText().toString().trim();
        chestValue = chestInput.getText().toString().trim();
        workoutValue = workoutText.getText().toString().trim();
        diseaseValue = diseaseInput.getText().toString().trim();
        otherValue = otherInput.getText().toString().trim();

        // Empty body measurements are sent as "0.0", and empty disease and other texts as "0".
        // emptyIfZero turns these back into empty fields on the next load.
        if (waistValue.isEmpty()) waistValue = "0.0";
        if (armValue.isEmpty()) armValue = "0.0";
        if (neckValue.isEmpty()) neckValue = "0.0";
        if (thighValue.isEmpty()) thighValue = "0.0";
        if (legValue.isEmpty()) legValue = "0.0";
        if (chestValue.isEmpty()) chestValue = "0.0";
        if (diseaseValue.isEmpty()) diseaseValue = "0";
        if (otherValue.isEmpty()) otherValue = "0";

        // sending request
        AndroidNetworking.put(getString(R.string.submit_user_information_url))
                .addBodyParameter(getString(R.string.key_coach_id), MainActivity.coachId).addBodyParameter(getString(R.string.key_gym_id), gymId)
                .addBodyParameter(getString(R.string.key_user_mobile), mobileValue).addBodyParameter(getString(R.string.key_user_name), nameValue)
                .addBodyParameter(getString(R.string.key_user_family), familyValue).addBodyParameter(getString(R.string.key_user_age), ageValue)
                .addBodyParameter(getString(R.string.key_user_height), heightValue).addBodyParameter(getString(R.string.key_user_weight), weightValue)
                .addBodyParameter(getString(R.string.key_user_record), recordValue).addBodyParameter(getString(R.string.key_user_state), stateValue)
                .addBodyParameter(getString(R.string.key_user_city), cityValue).addBodyParameter(getString(R.string.key_user_address), addressValue)
                .addBodyParameter(getString(R.string.key_user_job), jobValue).addBodyParameter(getString(R.string.key_user_cigarette), resolveYesNoValue(cigaretteText, cigaretteValue))
                .addBodyParameter(getString(R.string.key_user_tea), teaValue).addBodyParameter(getString(R.string.key_user_sleep), sleepValue)
                .addBodyParameter(getString(R.string.key_user_stress), resolveYesNoValue(stressText, stressValue))
                .addBodyParameter(getString(R.string.key_user_energy), resolveYesNoValue(energyText, energyValue))
                .addBodyParameter(getString(R.string.key_user_blood), bloodValue).addBodyParameter(getString(R.string.key_user_sex), resolveSexValue(sexText, sexValue))
                .addBodyParameter(getString(R.string.key_user_rel), resolveRelationValue(relationText, relationValue))
                .addBodyParameter(getString(R.string.key_user_level), resolveLevelValue(levelText, levelValue))
                .addBodyParameter(getString(R.string.key_user_sports), sportsValue).addBodyParameter(getString(R.string.key_user_taste), resolveTasteValue(tasteText, tasteValue))
                .addBodyParameter(getString(R.string.key_user_waist), waistValue).addBodyParameter(getString(R.string.key_user_arm), armValue)
                .addBodyParameter(getString(R.string.key_user_neck), neckValue).addBodyParameter(getString(R.string.key_user_thigh), thighValue)
                .addBodyParameter(getString(R.string.key_user_leg), legValue).addBodyParameter(getString(R.string.key_user_chest), chestValue)
                .addBodyParameter(getString(R.string.key_user_workout), workoutValue)
                .addBodyParameter(getString(R.string.key_user_disease), diseaseValue).addBodyParameter(getString(R.string.key_user_other), otherValue)
                .build().getAsString(new StringRequestListener() {
            @Override
            public void onError(ANError error) {
                // The blocking progress dialog is dismissed first on every outcome, before
                // anything else is shown.
                dialog.dismiss();
                uiHelper.showNoInternetSnackbar();
                uiHelper.logError(error);
            }

            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                // The response body is plain text compared exactly with "successful", "failed" and
                // "error". Any other reply is shown to the user word for word.
                switch (response) {
                    case "successful":
                        uiHelper.showToast("ثبت نام با موفقیت انجام شد", LENGTH_SHORT);
                        // On success the metrics are computed from the current form text.
                        // isFormValid required height, weight and age to be non-empty when saving
                        // started.
                        bmiText.setText(String.valueOf(calculateBmi(Double.parseDouble(heightInput.getText().toString()),
                                Double.parseDouble(weightInput.getText().toString()))));
                        bmrText.setText(String.valueOf(calculateBmr(Double.parseDouble(heightInput.getText().toString()),
                                Double.parseDouble(weightInput.getText().toString()),
                                Integer.parseInt(ageInput.getText().toString()),
                                sexText.getText().toString())));
                        tdeeText.setText(String.valueOf(calculateTdee(Double.parseDouble(bmrText.getText().toString()))));
                        break;
                    case "failed":
                        uiHelper.showToast("ثبت نام انجام نشد. دوباره امتحان کنید", LENGTH_LONG);
                        break;
                    case "error":
                        uiHelper.showToast("اشکال در ارتباط با سرور. لطفا بعدا امتحان کنید", LENGTH_LONG);
                        break;
                    default:
                        // show response error from server
                        uiHelper.showToast(response, LENGTH_LONG);
                        break;
                }
            }
        });
    }

    /**
     * Request to update user information to server
     */
    private void updateUser() {
        // show progress dialog
        final ProgressDialog dialog = ProgressDialog.show(SubmitUserActivity.this, "در حال بروزرسانی اطلاعات...", getString(R.string.please_wait), false, false);

        // Declare the variables
        mobileValue = mobileInput.getText().toString().trim();
        // Same snapshot and empty-value defaults as submitNewUser.
        nameValue = nameInput.getText().toString().trim();
        familyValue = familyInput.getText().toString().trim();
        ageValue = ageInput.getText().toString().trim();
        heightValue = heightInput.getText().toString().trim();
        weightValue = weightInput.getText().toString().trim();
        recordValue = recordInput.getText().toString().trim();
        stateValue = stateInput.getText().toString().trim();
        cityValue = cityInput.getText().toString().trim();
        addressValue = addressInput.getText().toString().trim();
        jobValue = jobInput.getText().toString().trim();
        teaValue = teaInput.getText().toString().trim();
        sleepValue = sleepInput.getText().toString().trim();
        sexValue = sexText.getText().toString().trim();
        relationValue = relationText.getText().toString().trim();
        bloodValue = bloodText.getText().toString().trim();
        levelValue = levelText.getText().toString().trim();
        sportsValue = sportsInput.getText().toString().trim();
        cigaretteValue = cigaretteText.getText().toString().trim();
        stressValue = stressText.getText().toString().trim();
        energyValue = energyText.getText().toString().trim();
        tasteValue = tasteText.getText().toString().trim();
        waistValue = waistInput.getText().toString().trim();
        armValue = armInput.getText().toString().trim();
        neckValue = neckInput.getText().toString().trim();
        thighValue = thighInput.getText().toString().trim();
        legValue = legInput.getText().toString().trim();
        chestValue = chestInput.getText().toString().trim();
        workoutValue = workoutText.getText().toString().trim();
        diseaseValue = diseaseInput.getText().toString().trim();
        otherValue = otherInput.getText().toString().trim();

        // The update request differs from the create request: it has no coach id, and sends the
        // telegram id and postal code as a fixed "0". Both send the level mapped by
        // resolveLevelValue.
        if (waistValue.isEmpty()) waistValue = "0.0";
        if (armValue.isEmpty()) armValue = "0.0";
        if (neckValue.isEmpty()) neckValue = "0.0";
        if (thighValue.isEmpty()) thighValue = "0.0";
        if (legValue.isEmpty()) legValue = "0.0";
        if (chestValue.isEmpty()) chestValue = "0.0";
        if (diseaseValue.isEmpty()) diseaseValue = "0";
        if (otherValue.isEmpty()) otherValue = "0";

        // sending request
        AndroidNetworking.put(getString(R.string.update_user_information_url))
                .addBodyParameter(getString(R.string.key_gym_id), gymId)
                .addBodyParameter(getString(R.string.key_user_mobile), mobileValue).addBodyParameter(getString(R.string.key_user_name), nameValue)
                .addBodyParameter(getString(R.string.key_user_family), familyValue).addBodyParameter(getString(R.string.key_user_age), ageValue)
                .addBodyParameter(getString(R.string.key_user_height), heightValue).addBodyParameter(getString(R.string.key_user_weight), weightValue)
                .addBodyParameter(getString(R.string.key_user_record), recordValue).addBodyParameter(getString(R.string.key_user_state), stateValue)
                .addBodyParameter(getString(R.string.key_user_city), cityValue).addBodyParameter(getString(R.string.key_user_address), addressValue)
                .addBodyParameter(getString(R.string.key_user_job), jobValue).addBodyParameter(getString(R.string.key_user_cigarette), resolveYesNoValue(cigaretteText, cigaretteValue))
                .addBodyParameter(getString(R.string.key_user_tea), teaValue).addBodyParameter(getString(R.string.key_user_sleep), sleepValue)
                .addBodyParameter(getString(R.string.key_user_stress), resolveYesNoValue(stressText, stressValue))
                .addBodyParameter(getString(R.string.key_user_energy), resolveYesNoValue(energyText, energyValue))
                .addBodyParameter(getString(R.string.key_user_blood), bloodValue).addBodyParameter(getString(R.string.key_user_sex), resolveSexValue(sexText, sexValue))
                .addBodyParameter(getString(R.string.key_user_rel), resolveRelationValue(relationText, relationValue))
                .addBodyParameter(getString(R.string.key_user_level), resolveLevelValue(levelText, levelValue))
                .addBodyParameter(getString(R.string.key_user_sports), sportsValue).addBodyParameter(getString(R.string.key_user_taste), resolveTasteValue(tasteText, tasteValue))
                .addBodyParameter(getString(R.string.key_user_waist), waistValue).addBodyParameter(getString(R.string.key_user_arm), armValue)
                .addBodyParameter(getString(R.string.key_user_neck), neckValue).addBodyParameter(getString(R.string.key_user_thigh), thighValue)
                .addBodyParameter(getString(R.string.key_user_leg), legValue).addBodyParameter(getString(R.string.key_user_chest), chestValue)
                .addBodyParameter(getString(R.string.key_user_workout), workoutValue)
                .addBodyParameter(getString(R.string.key_user_disease), diseaseValue).addBodyParameter(getString(R.string.key_user_other), otherValue)
                .addBodyParameter(getString(R.string.key_user_telegram_id), "0")
                .addBodyParameter(getString(R.string.key_user_postal_code), "0")
                .build().getAsString(new StringRequestListener() {
            @Override
            public void onError(ANError error) {
                dialog.dismiss();
                uiHelper.showNoInternetSnackbar();
                uiHelper.logError(error);
            }

            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                // Same reply tokens as for creating a client; only the toast texts differ.
                switch (response) {
                    case "successful":
                        uiHelper.showToast("بروزرسانی با موفقیت انجام شد", LENGTH_SHORT);
                        bmiText.setText(String.valueOf(calculateBmi(Double.parseDouble(heightInput.getText().toString()),
                                Double.parseDouble(weightInput.getText().toString()))));
                        bmrText.setText(String.valueOf(calculateBmr(Double.parseDouble(heightInput.getText().toString()),
                                Double.parseDouble(weightInput.getText().toString()),
                                Integer.parseInt(ageInput.getText().toString()),
                                sexText.getText().toString())));
                        tdeeText.setText(String.valueOf(calculateTdee(Double.parseDouble(bmrText.getText().toString()))));
                        break;
                    case "failed":
                        uiHelper.showToast("بروز رسانی انجام نشد. دوباره امتحان کنید", LENGTH_LONG);
                        break;
                    case "error":
                        uiHelper.showToast("اشکال در ارتباط با سرور. لطفا بعدا امتحان کنید", LENGTH_LONG);
                        break;
                    default:
                        uiHelper.showToast(response, LENGTH_LONG);
                        break;
                }
            }
        });
    }

    /**
     * Sets the server value for gender
     *
     * @param txt selected text from sex view
     * @param sex selected text value
     * @return the sex value to send it back to server
     */
    private String resolveSexValue(TextView txt, String sex) {
        // Compares the TextView's current text with the localized resources. When neither matches,
        // the sex argument is returned unchanged; it holds that same text trimmed, so an untouched
        // field sends an empty string.
        if (txt.getText().equals(getString(R.string.male))) {
            sex = "male";
        } else if (txt.getText().equals(getString(R.string.female))) {
            sex = "female";
        }

        return sex;
    }

    /**
     * Sets the server value for relation status
     *
     * @param txt selected text from relation view
     * @param rel selected text value
     * @return the relation value to send it back to server
     */
    private String resolveRelationValue(TextView txt, String rel) {
        // Same rule as resolveSexValue. An unmatched text, including an empty one, is sent as it
        // is shown.
        if (txt.getText().equals(getString(R.string.single))) {
            rel = "single";
        } else if (txt.getText().equals(getString(R.string.married))) {
            rel = "married";
        }

        return rel;
    }

    /**
     * Sets the server value for level
     *
     * @param txt selected text from level view
     * @param lvl selected text value
     * @return the level value to send it back to server
     */
    private String resolveLevelValue(TextView txt, String lvl) {
        // Unlike resolveSexValue, this compares with hard-coded literals instead of string
        // resources. A token is sent only if the level resources produce exactly these texts;
        // otherwise the displayed text itself goes to the server.
        switch (txt.getText().toString()) {
            case "تازه کار":
                lvl = "beginner";
                break;
            case "نیمه حرفه ای":
                lvl = "half_professional";
                break;
            case "حرفه ای":
                lvl = "professional";
                break;
        }

        return lvl;
    }

    /**
     * Sets the server value for status such as smoke
     *
     * @param txt selected text from smoke view
     * @param yesOrNo selected text value
     * @return the status value to send it back to server
     */
    private String resolveYesNoValue(TextView txt, String yesOrNo) {
        // Used for cigarette, stress and energy, each call with its own TextView and snapshot.
        // Unmatched text is returned as it was passed in.
        if (txt.getText().equals(getString(R.string.yes))) {
            yesOrNo = "yes";
        } else if (txt.getText().equals(getString(R.string.no))) {
            yesOrNo = "no";
        }

        return yesOrNo;
    }

    /**
     * Sets the server value for taste
     *
     * @param txt   selected text from taste view
     * @param taste selected text value
     * @return the taste value to send it back to server
     */
    private String resolveTasteValue(TextView txt, String taste) {
        // Compares with hard-coded literals. Unmatched text, including an empty one, is sent as it
        // is shown.
        switch (txt.getText().toString()) {
            case "شیرین":
                taste = "sweet";
                break;
            case "شور":
                taste = "passion";
                break;
            case "تلخ":
                taste = "bitter";
                break;
            case "ترش":
                taste = "sour";
                break;
        }

        return taste;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // menu item selection

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_help, menu);
        // Returning true displays the inflated help menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's home arrow behaves like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.action_help) {
            uiHelper.showHelpDialog(getString(R.string.help_checkout));
        }


        // Every item counts as handled, even ones not matched above.
        return true;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // permissions

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // Code 100 answers the camera check in takeCameraPhoto. A grant only shows a toast; it
            // does not open the camera.
            case 100:
                // An empty grantResults, as when the request is interrupted, is treated as a
                // denial and shows the warning.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Camera permission granted
                    Toast.makeText(SubmitUserActivity.this, "Camera Permission Granted", LENGTH_SHORT).show();
                } else {
                    uiHelper.showWarning(R.drawable.ic_warning, "نیاز به دسترسی", "برای ادامه باید دسترسی Camera را از بخش permissions به برنامه بدهید.", "تنظیمات برنامه");
                }
                break;

            // Code 200 is handled the same way, for file access.
            case 200:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Gallery permission granted
                    uiHelper.showToast("دسترسی مورد نظر داده شد", LENGTH_SHORT);
                } else {
                    uiHelper.showWarning(R.drawable.ic_warning, "نیاز به دسترسی", "برای ادامه باید دسترسی Files and media را از بخش permissions به برنامه بدهید.", "تنظیمات برنامه");
                }
                break;
        }
    }

    public void showGymDialog() {
        // A new list and dialog are made on every call, so each opening starts empty and fetches
        // the gyms again.
        final ArrayList<GymItem> gymItems = new ArrayList<>();
        final Dialog dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_workout);
        dialog.setCancelable(true);

        // Set Height and Width
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Layout parameters are copied from the window and widened to full screen here, but they
        // are applied only after show, at the end.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        // Set Close button action
        dialog.findViewById(R.id.btn_close).setOnClickListener(btn -> dismissDialog(dialog, btn));

        // Connect to the Gym List
        RecyclerView gymRecyclerView = dialog.findViewById(R.id.recycler_view);
        // The adapter receives the still-empty list that loadGyms fills. A tap on an item goes to
        // selectGym together with this dialog, so the selection can close it.
        GymListAdapter adapter = new GymListAdapter(this, gymItems, 8);

        // Set the click listener for gym items
        adapter.setOnItemClickListener((v, item, position) -> selectGym(dialog, v, item, position));

        // Set up the gym list
        gymRecyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        gymRecyclerView.setLayoutManager(layoutManager);
        gymRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // Manage search gym item
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = dialog.findViewById(R.id.action_search);
        // getSystemService may return null, so searchable info is set only when a SearchManager
        // exists. Filtering works either way through the listener below.
        if (searchManager != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        }
        // Integer.MAX_VALUE removes the width limit, so the search field can span the dialog.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        // listening to search query text change
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // filter recycler view when query submitted
                adapter.getFilter().filter(query);
                // After filtering, returning false lets the SearchView handle the submit with its
                // default action.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // filter recycler view while the query changes
                adapter.getFilter().filter(query);
                return false;
            }
        });

        // hide the controls of the layout that the gym list doesn't use
        dialog.findViewById(R.id.btn_submit).setVisibility(View.GONE);
        dialog.findViewById(R.id.img_filter).setVisibility(View.GONE);
        dialog.findViewById(R.id.img_help).setVisibility(View.GONE);

        // The fetch starts before the dialog is shown. Its results land on the dialog's views
        // whenever the request returns.
        loadGyms(adapter, gymItems, gymRecyclerView, dialog.findViewById(R.id.progress_bar), dialog.findViewById(R.id.lyt_no_item));

        // Show the dialog with custom size
        dialog.show();
        // Applied after show, so the full-screen size is set on the window that is now showing.
        dialog.getWindow().setAttributes(lp);
    }
}
