/*
 * Signs a coach in against the server and records the session in shared preferences. On creation
 * it reads stored values and, when the logged-in flag is set, opens SplashActivity. Otherwise it
 * wires the login, sign-up and forgot-password views and asks for any missing camera, storage or
 * location permission. Login posts the mobile, password and push id; a "successful" reply saves
 * the mobile and starts a second request for the coach record, whose fields are saved with the
 * logged-in flag before SplashActivity opens. Forgot-password checks the mobile, posts it with the
 * push id and offers a retry snackbar on network failure. coachName, coachFamily, prefEditor and
 * loggedIn are public static, so they outlive any one instance.
 */
package sfit.ir.bodybuilding_coach.activities;

import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.ActivityCompat;

import app.chat.DialogHelper;

import com.androidnetworking.error.ANError;
import com.google.android.material.snackbar.Snackbar;
import com.pushpole.sdk.PushPole;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import locale.LocaleHelper;

import permissions.PermissionChecker;

import sfit.ir.bodybuilding_coach.R;

import com.androidnetworking.AndroidNetworking;

public class LoginActivity extends AppCompatActivity {

    private final String logTag = LoginActivity.class.getSimpleName();

    private EditText mobileInput;
    private EditText passwordInput;
    private TextView forgetPasswordText;
    /**
     * Filled from preferences in onCreate, with "Not Available" when nothing was stored.
     */
    public static String coachName;
    public static String coachFamily;
    /**
     * Replaced with a new editor before each write in login and fetchCoachInfo.
     */
    public static SharedPreferences.Editor prefEditor;
    public static boolean loggedIn;
    private SharedPreferences prefs;
    /**
     * Set from PushPole in onCreate and sent as the device id with both the login and the password
     * reset request.
     */
    private String pushId;
    DialogHelper helper;

    /**
     * Returns true only when camera, storage and location are all granted. Otherwise it asks only
     * for the missing ones, using request code 1, and returns false.
     */
    private boolean checkPermissions() {
        List<String> permissionsNeeded = new ArrayList<>();

        int cameraPermission = PermissionChecker.checkPermission(LoginActivity.this, Manifest.permission.CAMERA);
        int writeExternalPermission = PermissionChecker.checkPermission(LoginActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int accessLocationPermission = PermissionChecker.checkPermission(LoginActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) permissionsNeeded.add(Manifest.permission.CAMERA);
        if (writeExternalPermission != PackageManager.PERMISSION_GRANTED) permissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (accessLocationPermission != PackageManager.PERMISSION_GRANTED) permissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        if (!permissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(LoginActivity.this, permissionsNeeded.toArray(new String[0]), 1);
            return false;
        }
        return true;
    }

    /**
     * Three checks in order: non-empty, exactly 11 characters, and a match for Patterns.PHONE.
     * Each failure sets an error on the mobile field and returns false. For example, "0912345678"
     * has 10 characters and gets the incorrect-number error.
     */
    private boolean isValidMobile(String mobile) {
        if (!mobile.isEmpty()) {
            if (mobileInput.getText().length() == 11) {
                if (isValidPhone(mobile)) {
                    return true;
                } else {
                    mobileInput.setError(getString(R.string.the_mobile_number_is_incorrect));
                }
            } else {
                mobileInput.setError(getString(R.string.the_mobile_number_is_incorrect));
            }
        } else {
            mobileInput.setError(getString(R.string.please_enter_your_mobile_number));
        }
        return false;
    }

    private void requestPasswordReset(String mobile) {
        // Not cancelable, so the dialog stays until one of the callbacks below dismisses it.
        ProgressDialog progressDialog = ProgressDialog.show(LoginActivity.this, "\u062f\u0631 \u062d\u0627\u0644 \u0628\u0631\u0642\u0631\u0627\u0631\u06cc \u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u0633\u0631\u0648\u0631", getString(R.string.please_wait), false, false);
        progressDialog.show();
        AndroidNetworking.post(getString(R.string.forget_password_url))
                .addBodyParameter(getString(R.string.key_coach_mobile), mobile)
                .addBodyParameter(getString(R.string.key_device_id), pushId)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError error) {
                        progressDialog.dismiss();
                        // Only a network failure gets the retry snackbar; a server reply goes to
                        // onResponse instead.
                        showNoInternetSnackbar();
                        helper.logError(error);
                    }

                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        // Three outcomes: the success string from resources opens the reset dialog
                        // for this mobile, the literal "error" shows a fixed message, and any
                        // other text is shown to the user as it stands.
                        if (response.equals(getString(R.string.response_successful))) {
                            helper.showForgetPassword(mobile);
                        } else if(response.equals("error")){
                            helper.showToast("\u0645\u0634\u06a9\u0644\u06cc \u067e\u06cc\u0634 \u0622\u0645\u062f\u0647. \u0644\u0637\u0641\u0627 \u0628\u0639\u062f \u0627\u0632 \u0686\u0646\u062f \u062f\u0642\u06cc\u0642\u0647 \u062f\u0648\u0628\u0627\u0631\u0647 \u0627\u0645\u062a\u062d\u0627\u0646 \u06a9\u0646\u06cc\u062f.", Toast.LENGTH_LONG);
                        } else {
                            helper.showToast(response, Toast.LENGTH_LONG);
                        }
                    }
                });
    }

    private void fetchCoachInfo(String mobile) {
        // The mobile is sent as the coach_mobile query parameter of a GET, and the reply is read
        // as a JSON array.
        String url = getString(R.string.get_coach_information_url) + "?coach_mobile=" + mobile;
        AndroidNetworking.get(url)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onError(ANError error) {
                        helper.logError(error);
                        helper.showWarning(R.drawable.ic_warning, "", getString(R.string.no_internet_connection), "\u0628\u0627\u0634\u0647");
                    }

                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d(logTag, response.toString());
                        // The empty defaults are never saved: any parse failure returns before the
                        // preferences are written.
                        String coachId = "";
                        String gymId = "";
                        String deviceId = "";
                        // These locals shadow the static coachName and coachFamily, so a fetch
                        // leaves the static fields with the values read in onCreate.
                        String coachName = "";
                        String coachFamily = "";
                        String coachLevel = "";
                        String coachVisibility = "";

                        try {
                            // Only the first element is read. An empty array throws a
                            // JSONException here, which is caught, logged and shown.
                            JSONObject coach = response.getJSONObject(0);
                            // getString throws when a key is absent, so one missing field drops
                            // the whole record and only the toast is shown.
                            coachId = coach.getString(getString(R.string.key_coach_id));
                            gymId = coach.getString(getString(R.string.key_gym_id));
                            deviceId = coach.getString(getString(R.string.key_device_id));
                            coachName = coach.getString(getString(R.string.key_coach_name));
                            coachFamily = coach.getString(getString(R.string.key_coach_family));
                            coachLevel = coach.getString(getString(R.string.key_coach_level));
                            coachVisibility = coach.getString(getString(R.string.key_coach_visibility));

                        } catch (JSONException e) {
                            Log.e(logTag, "Json parsing error: " + e.getMessage());
                            helper.showToast("\u0645\u0634\u06a9\u0644\u06cc \u067e\u06cc\u0634 \u0622\u0645\u062f\u0647. \u0644\u0637\u0641\u0627 \u0628\u0639\u062f \u0627\u0632 \u0686\u0646\u062f \u062f\u0642\u06cc\u0642\u0647 \u062f\u0648\u0628\u0627\u0631\u0647 \u0627\u0645\u062a\u062d\u0627\u0646 \u06a9\u0646\u06cc\u062f.", Toast.LENGTH_LONG);
                            return;
                        }

                        // All fields and the logged-in flag go into one editor; apply writes them
                        // in the background.
                        prefEditor = prefs.edit();
                        prefEditor.putBoolean(getString(R.string.shared_preference_logged_in), true);
                        prefEditor.putString(getString(R.string.key_coach_id), coachId);
                        // Read from the response under key_gym_id but stored under
                        // key_coach_gym_id.
                        prefEditor.putString(getString(R.string.key_coach_gym_id), gymId);
                        prefEditor.putString(getString(R.string.key_device_id), deviceId);
                        prefEditor.putString(getString(R.string.key_coach_name), coachName);
                        prefEditor.putString(getString(R.string.key_coach_family), coachFamily);
                        prefEditor.putString(getString(R.string.key_coach_level), coachLevel);
                        prefEditor.putString(getString(R.string.key_coach_visibility), coachVisibility);
                        prefEditor.apply();
                        // Unlike the onCreate path, this activity is not finished after opening
                        // SplashActivity.
                        Intent intent = new Intent(LoginActivity.this, SplashActivity.class);

                        startActivity(intent);
                    }

                });
    }

    /**
     * Both fields must be non-empty to call login. The empty checks run separately afterwards, so
     * when both are empty both fields get an error. The check uses untrimmed text, so a mobile of
     * only spaces passes here and login sends it trimmed to an empty string.
     */
    private void onLoginClick(View view) {
        if (!mobileInput.getText().toString().isEmpty() && !passwordInput.getText().toString().isEmpty()) {
            login();
        }
        if (mobileInput.getText().toString().isEmpty())
            mobileInput.setError(getString(R.string.please_enter_your_mobile_number));
        if (passwordInput.getText().toString().isEmpty())
            passwordInput.setError(getString(R.string.please_enter_your_password));
    }

    private void onSignUpClick(View view) {
        startActivity(new Intent(LoginActivity.this, SignUpActivity.class));
    }

    /**
     * Uses the field text untrimmed, unlike login.
     */
    private void onForgetPasswordClick(View view) {
        String mobile = mobileInput.getText().toString();
        if (isValidMobile(mobile))
            requestPasswordReset(mobile);
    }

    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Retry reruns the whole forgot-password path with whatever the field holds now.
     */
    private void onRetryClick(View view) {
        onForgetPasswordClick(view);
    }

    /**
     * Both values are trimmed before they are sent.
     */
    private void login() {
        String mobile = mobileInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        ProgressDialog progressDialog = ProgressDialog.show(LoginActivity.this, "\u062f\u0631 \u062d\u0627\u0644 \u0628\u0631\u0642\u0631\u0627\u0631\u06cc \u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u0633\u0631\u0648\u0631", getString(R.string.please_wait), false, false);
        progressDialog.show();
        AndroidNetworking.post(getString(R.string.login_url))
                .addBodyParameter(getString(R.string.key_coach_mobile), mobile)
                .addBodyParameter(getString(R.string.key_coach_password), password)
                .addBodyParameter(getString(R.string.key_device_id), pushId)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError error) {
                        progressDialog.dismiss();
                        helper.logError(error);
                    }

                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        // Matches the reply text exactly: "successful" continues to the coach
                        // record fetch, "not_access" shows the pending-approval dialog, and any
                        // other reply is shown in a warning dialog.
                        switch (response) {
                            case "successful":
                                // The logged-in flag is saved with the coach info, so if that fetch
                                // fails the next start shows the login screen again.
                                prefEditor = prefs.edit();
                                prefEditor.putString(getString(R.string.key_coach_mobile), mobile);
                                prefEditor.apply();
                                fetchCoachInfo(mobile);
                                break;
                            case "not_access":
                                showPendingDialog();
                                break;
                            default:
                                helper.showWarning(R.drawable.ic_warning, "", response, "\u0628\u0627\u0634\u0647");
                                break;
                        }
                    }
                });
    }

    /**
     * Builds a titleless, cancelable warning dialog from dialog_warning, whose close button
     * dismisses it.
     */
    private void showPendingDialog() {
        final Dialog dialog = new Dialog(LoginActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_warning);
        dialog.setCancelable(true);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // The window attributes are copied and sized to wrap content, then applied after show().
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.findViewById(R.id.bt_close).setOnClickListener(view -> dismissDialog(dialog, view));
        ImageView imageView = dialog.findViewById(R.id.icon);
        imageView.setImageResource(R.drawable.ic_warning);
        TextView textViewTitle = dialog.findViewById(R.id.title);
        textViewTitle.setText("\u062a\u0627\u06cc\u06cc\u062f \u062d\u0633\u0627\u0628 \u06a9\u0627\u0631\u0628\u0631\u06cc");
        TextView textViewContent = dialog.findViewById(R.id.content);
        textViewContent.setText("\u0645\u0631\u0628\u06cc \u06af\u0631\u0627\u0645\u06cc\u060c \u062d\u0633\u0627\u0628 \u06a9\u0627\u0631\u0628\u0631\u06cc \u0634\u0645\u0627 \u0647\u0646\u0648\u0632 \u0645\u0648\u0631\u062f \u062a\u0627\u06cc\u06cc\u062f \u0642\u0631\u0627\u0631 \u0646\u06af\u0631\u0641\u062a\u0647 \u0627\u0633\u062a. \u0644\u0637\u0641\u0627 \u0645\u0646\u062a\u0638\u0631 \u0628\u0627\u0634\u06cc\u062f. \u0646\u062a\u06cc\u062c\u0647 \u0628\u0631\u0631\u0633\u06cc \u0627\u0632 \u0637\u0631\u06cc\u0642 \u0627\u0639\u0644\u0627\u0646 \u0628\u0631\u0627\u06cc \u0634\u0645\u0627 \u0627\u0631\u0633\u0627\u0644 \u062e\u0648\u0627\u0647\u062f \u06af\u0631\u062f\u06cc\u062f.");
        ((Button) dialog.findViewById(R.id.bt_close)).setText("\u0641\u0647\u0645\u06cc\u062f\u0645");
        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    private void showNoInternetSnackbar() {
        // Anchored to the content view; its action calls onRetryClick.
        Snackbar.make(findViewById(android.R.id.content), getString(R.string.no_internet_connection), Snackbar.LENGTH_LONG)
                .setAction(getString(R.string.retry), this::onRetryClick).show();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrap(newBase));
    }

    public boolean isValidPhone(CharSequence target) {
        // TextUtils.isEmpty treats null as empty, so null returns false before the pattern runs.
        return !TextUtils.isEmpty(target) && Patterns.PHONE.matcher(target).matches();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        helper = new DialogHelper(this);

        // Get push id from pushpole
        pushId = PushPole.getId(LoginActivity.this);
        Log.d(logTag, "Push id : " + pushId);

        // Forget password link
        forgetPasswordText = findViewById(R.id.txt_forget_password);

        // Shared preferences
        prefs = getSharedPreferences(getString(R.string.shared_preference), MODE_PRIVATE);
        prefs.getString(getString(R.string.key_coach_mobile), "Not Available");
        prefs.getString(getString(R.string.key_device_id), "Not Available");
        coachName = prefs.getString(getString(R.string.key_coach_name), "Not Available");
        coachFamily = prefs.getString(getString(R.string.key_coach_family), "Not Available");
        prefs.getString(getString(R.string.key_coach_gym_id), "Not Available");
        prefs.getString(getString(R.string.key_coach_level), "Not Available");
        prefs.getString(getString(R.string.key_coach_visibility), "Not Available");
        // Only fetchCoachInfo sets this flag to true.
        loggedIn = prefs.getBoolean(getString(R.string.shared_preference_logged_in), false);
        // finish() does not return from onCreate, so the view setup below still runs before the
        // activity closes.
        if (loggedIn) {
            startActivity(new Intent(LoginActivity.this, SplashActivity.class));
            finish();
        }

        mobileInput = findViewById(R.id.edt_mobile);
        passwordInput = findViewById(R.id.edt_password);
        AppCompatButton loginButton = findViewById(R.id.btnLogin);
        TextView signUpLink = findViewById(R.id.txt_signUp);

        // An optional "mobile" extra fills in the mobile field.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mobileInput.setText(bundle.getString("mobile"));
        }

        loginButton.setOnClickListener(this::onLoginClick);
        signUpLink.setOnClickListener(this::onSignUpClick);

        // Set Span for signUpNow link
        SpannableStringBuilder str = new SpannableStringBuilder(signUpLink.getText().toString());
        ForegroundColorSpan fcsColor = new ForegroundColorSpan(Color.parseColor("#673AB7"));
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        // The underline, colour and bold spans cover characters 10 to 17 of the sign-up text, so
        // that text must be at least 17 characters long or setSpan throws.
        str.setSpan(new UnderlineSpan(), 10, 17, 0);
        str.setSpan(fcsColor, 10, 17, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        str.setSpan(boldSpan, 10, 17, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        signUpLink.setText(str);

        // set span for forgetPasswordLink
        str = new SpannableStringBuilder(forgetPasswordText.getText().toString());
        // Underlines characters 0 to 30, so the forgot-password text must be at least 30
        // characters long.
        str.setSpan(new UnderlineSpan(), 0, 30, 0);
        forgetPasswordText.setText(str);

        // Forget password click
        forgetPasswordText.setOnClickListener(this::onForgetPasswordClick);

        checkPermissions();
    }
}
