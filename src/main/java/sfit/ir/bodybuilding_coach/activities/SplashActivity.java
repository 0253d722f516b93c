/*
 * Runs the splash screen's startup checks. onCreate loads the stored coach id and mobile, then
 * checkForceUpdate asks the server whether this device is still the active one and whether a newer
 * version exists. When all is well, fetchCoachInformation checks the coach's access and opens
 * MainActivity if access is "yes". Every other outcome goes through showErrorState, whose button
 * label later selects the action in onAlertButtonClick: restart, update, exit or log out. The
 * update sheet either downloads an APK, checks its signer against the installed app and opens the
 * installer, or sends the user to a store app.
 */
package sfit.ir.bodybuilding_coach.activities;

import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.JSONArrayRequestListener;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import app.chat.DialogHelper;

import com.androidnetworking.error.ANError;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.pushpole.sdk.PushPole;

import java.io.File;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sfit.ir.bodybuilding_coach.R;

import locale.LocaleHelper;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;

public class SplashActivity extends AppCompatActivity {

    /**
     * Log tag, taken from the class name.
     */
    private final String tag = SplashActivity.class.getSimpleName();
    /**
     * Public and static so other screens can read them; they are reloaded from preferences on
     * every onCreate. If nothing is stored they hold "Not Available", and that text is sent as-is
     * in the request URLs.
     */
    public static String coachId;
    public static String coachMobile;
    private LinearLayout noItemLayout;
    private SharedPreferences preferences;
    private DialogHelper helper;
    /**
     * Filled from the first element of the force-update response; read only inside that response
     * handler.
     */
    private String latestVersion;
    private String messages;
    private String deviceStatus;
    /**
     * Set only by fetchCoachInformation; it is null until a response parses, which is what its
     * null check depends on.
     */
    private String coachAccess;
    /**
     * Holds the current update dialog while it is open; onSheetDismissed resets it to null, and
     * the store and download handlers cancel through it.
     */
    private BottomSheetDialog downloadSheet;
    private View bottomSheetView;
    /**
     * Controls the bottom sheet embedded in the splash layout, which is separate from the dialog
     * sheet in downloadSheet.
     */
    private BottomSheetBehavior bottomSheetBehavior;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The context is wrapped before anything else, so resources and strings loaded later use
        // the locale LocaleHelper chooses.
        super.attachBaseContext(LocaleHelper.wrap(newBase));
    }

    /**
     * Returns an empty string if the package info cannot be read. compareVersions then sees a
     * single part "" of length 0, which sorts below any non-empty latest version, so the update
     * screen is shown.
     */
    public String getVersionName() {
        PackageManager m = getPackageManager();
        String appVersionName = "";
        PackageInfo p = null;
        try {
            p = m.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (p != null) {
            appVersionName = p.versionName;
            Log.i(tag, "currentVersion : " + appVersionName);
        }


        return appVersionName;
    }

    /** Compares dotted versions part by part as numbers, so 1.10 comes after 1.9. */
    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // A missing part counts as "0", so "1.2" and "1.2.0" compare equal.
            String p = i < x.length ? x[i] : "0", q = i < y.length ? y[i] : "0";
            // Parts are compared by length first, then as text. With equal lengths and digit-only
            // parts this gives numeric order, for example "7" against "9" gives a negative result.
            int d = p.length() != q.length() ? p.length() - q.length() : p.compareTo(q);
            if (d != 0) return d;
        }
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        helper = new DialogHelper(SplashActivity.this);
        helper.hideSystemUi();

        preferences = getSharedPreferences(getString(R.string.shared_preference), MODE_PRIVATE);
        // Read before checkForceUpdate because both request URLs are built from these values.
        coachId = preferences.getString(getString(R.string.key_coach_id), "Not Available");
        coachMobile = preferences.getString(getString(R.string.key_coach_mobile), "Not Available");

        noItemLayout = findViewById(R.id.lyt_no_item);
        bottomSheetView = findViewById(R.id.bottom_sheet);
        // BottomSheetBehavior.from needs the view to sit inside a CoordinatorLayout in the splash
        // layout.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetView);

        // Starts the network chain. Nothing else leaves the splash screen until its callback picks
        // a next step.
        checkForceUpdate();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 200 matches the request code that onDownloadFromServerClick passes to checkPermission. A
        // grant only shows a toast, so the user must tap the download option again to start.
        if (requestCode == 200) {
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                helper.showToast("دسترسی مورد نظر داده شد", Toast.LENGTH_SHORT);
            } else {
                helper.showWarning(R.drawable.ic_warning, "نیاز به دسترسی", "برای ادامه باید دسترسی Files and media را از بخش permissions به برنامه بدهید.", "تنظیمات برنامه");
            }
        }
    }

    private void checkForceUpdate() {
        // The push SDK's device id goes with the coach id so the server can report whether another
        // device has taken over this account.
        String url = getString(R.string.force_update_url) + "?device_id=" + PushPole.getId(this) + "&coach_id=" + coachId;
        ANRequest.GetRequestBuilder request = new ANRequest.GetRequestBuilder<>(url);

        // With no network, the request is served only from the HTTP cache; if no cached answer
        // exists, onError shows the retry state.
        if (!helper.isNetworkAvailable())
            request.getResponseOnlyIfCached();

        request.build().getAsJSONArray(new JSONArrayRequestListener() {
            @Override
            public void onError(ANError anError) {
                showErrorState(R.drawable.ic_no_connection, getString(R.string.no_internet_connection), "تلاش دوباره");

                helper.logError(anError);
            }

            @Override
            public void onResponse(JSONArray response) {
                Log.i(tag, "force_update : " + response);
                // Only the first element of the array is read. If the array is empty or a key is
                // missing, the JSONException is logged and the retry state is shown.
                try {
                    JSONObject jsonObjectResponse = response.getJSONObject(0);

                    latestVersion = jsonObjectResponse.getString("latestVersion");
                    messages = jsonObjectResponse.getString("messages");
                    deviceStatus = jsonObjectResponse.getString("device_status");

                    // A device_status other than "successful" or "logout" shows nothing, so the
                    // splash screen stays as it is.
                    if (deviceStatus.equals("successful")) {
                        if (latestVersion != null) {
                            // Only an installed version strictly older than latestVersion asks for
                            // an update; an equal or newer one continues to the message check.
                            if (compareVersions(getVersionName(), latestVersion) < 0) {
                                showErrorState(R.drawable.ic_update, getString(R.string.youAreNotUpdatedMessage) + " " + latestVersion + " " + getString(R.string.youAreNotUpdatedMessage1), "بروزرسانی");
                            } else if (messages.equals("")) {
                                fetchCoachInformation();
                            } else {
                                showErrorState(R.drawable.ic_warning, messages, "باشه");
                            }
                        }
                    } else if (deviceStatus.equals("logout")) {
                        // The exit label on this screen maps to logout() in onAlertButtonClick,
                        // which clears the stored account.
                        showErrorState(R.drawable.ic_warning_red, "هشدار امنیتی!\n" +
                                "دستگاه دیگری با این حساب کاربری وارد برنامه شده است. لطفا بار دیگر وارد حساب کاربری خود شده و جهت امنیت حساب کاربری خود، بعد از ورود رمز عبور خود را تغییر دهید.\n" +
                                "باتشکر", "خروج");
                    }
                } catch (JSONException e) {
                    Log.e(tag, "Json parsing error: " + e.getMessage());
                    showErrorState(R.drawable.ic_no_connection, getString(R.string.no_internet_connection), "تلاش دوباره");
                }
            }
        });
    }

    private void fetchCoachInformation() {
        // The mobile number is appended without URL encoding, so the stored value must already be
        // safe to use in a query string.
        String url = getString(R.string.get_coach_information_url) + "?coach_mobile=" + coachMobile;


        AndroidNetworking.get(url).build().getAsJSONArray(new JSONArrayRequestListener() {
            @Override
            public void onError(ANError anError) {
                showErrorState(R.drawable.ic_no_connection, getString(R.string.no_internet_connection), "تلاش دوباره");

                helper.logError(anError);
            }

            @Override
            public void onResponse(JSONArray response) {
                Log.i(tag, "response : " + response);
                try {
                    // As in checkForceUpdate, only the first element is read, so an empty array
                    // takes the JSONException path.
                    JSONObject jsonObjectResponse = response.getJSONObject(0);

                    coachAccess = jsonObjectResponse.getString("coach_access");

                } catch (JSONException e) {
                    Log.e(tag, "Json parsing error: " + e.getMessage());
                    showErrorState(R.drawable.ic_no_connection, getString(R.string.no_internet_connection), "تلاش دوباره");
                }

                // coachAccess stays null if parsing failed, which shows the retry state above; any
                // value other than "yes" or "no" is ignored and leaves the splash screen as it is.
                if (coachAccess != null) {
                    switch (coachAccess) {
                        case "yes":
                            // MainActivity is started without finishing this activity.
                            Intent mainActivityIntent = new Intent(SplashActivity.this, MainActivity.class);
                            startActivity(mainActivityIntent);
                            break;
                        case "no":
                            showErrorState(R.drawable.ic_warning, "مربی گرامی حساب کاربری شما مسدود شده است. لطفا با پشتیبانی تماس برقرار کنید. \n شماره تماس : 09000000000", "باشه");
                            break;
                    }
                }
            }
        });
    }

    private void showDownloadSheet() {
        // Collapses the sheet embedded in the layout so it does not stay expanded behind the
        // dialog.
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }

        // A fresh view and dialog are built on each call, so repeated update taps never reuse a
        // dismissed sheet.
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_download, null);

        String packagename = getPackageName();
        view.findViewById(R.id.lyt_download_from_server).setOnClickListener(v -> onDownloadFromServerClick(v));
        view.findViewById(R.id.lyt_google_play).setOnClickListener(v -> onGooglePlayClick(packagename, v));
        view.findViewById(R.id.lyt_bazar).setOnClickListener(v -> onBazaarClick(packagename, v));
        view.findViewById(R.id.lyt_myket).setOnClickListener(v -> onMyketClick(packagename, v));

        downloadSheet = new BottomSheetDialog(SplashActivity.this);
        downloadSheet.setContentView(view);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            downloadSheet.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        downloadSheet.show();
        // The dismiss listener is attached after show(); it clears downloadSheet whether the sheet
        // was cancelled or dismissed.
        downloadSheet.setOnDismissListener(dialog -> onSheetDismissed(dialog));
    }

    private void onDownloadFromServerClick(View v) {
        // Below Android 11, writing to the public Downloads folder needs WRITE_EXTERNAL_STORAGE.
        // From Android 11 on, the code requires all-files access instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) { // less than 11 (R, android 11)
            boolean permission = helper.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 200);
            if (permission) {
                downloadApk();
                // The sheet closes only once the download has started; if permission is missing it
                // stays open so the user can try again.
                downloadSheet.cancel();
            }
        } else {
            if (Environment.isExternalStorageManager()) {
                downloadApk();
                downloadSheet.cancel();
            } else {
                // Opens this app's all-files access page in system settings. No download starts
                // here, so the user must come back and tap again.
                Intent intentPermission = new Intent(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intentPermission.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intentPermission);
            }
        }
    }

    private void downloadApk() {
        // The file name is fixed, so each download writes to the same path that onDownloadComplete
        // reads back.
        AndroidNetworking.download(getString(R.string.update_download_url), SplashActivity.getDownloadDirectory().getPath(), "bodybuilding_coach.apk")
                .setTag("download")
                .build()
                .setDownloadProgressListener((bytesDownloaded, totalBytes) -> onDownloadProgress(bytesDownloaded, totalBytes))
                .startDownload(new DownloadListener() {
                    @Override
                    public void onError(ANError error) {
                        // DialogHelper.uploadDialog is static and dismissed on both error and
                        // completion, so it must exist by the time either callback runs.
                        DialogHelper.uploadDialog.dismiss();
                        showErrorState(R.drawable.ic_no_connection, getString(R.string.no_internet_connection), "تلاش دوباره");

                        // An error code of 0 means no server response arrived, so only the detail
                        // is logged; otherwise code, body and detail are logged.
                        if (error.getErrorCode() != 0) {
                            // received error from server
                            Log.d(tag, "onError errorCode : " + error.getErrorCode());
                            Log.d(tag, "onError errorBody : " + error.getErrorBody());
                            Log.d(tag, "onError errorDetail : " + error.getErrorDetail());

                        } else {
                            Log.d(tag, "onError errorDetail : " + error.getErrorDetail());
                        }
                    }

                    @Override
                    public void onDownloadComplete() {
                        DialogHelper.uploadDialog.dismiss();

                        helper.showToast("دانلود به پایان رسید", Toast.LENGTH_SHORT);

                        String pathInternal = SplashActivity.getDownloadDirectory().getPath();
                        File apkFile = new File(pathInternal, "bodybuilding_coach.apk");

                        // The file is opened only if its signer matches the installed app; a
                        // mismatch deletes it and shows a toast.
                        if (!isSignedLikeThisApp(apkFile)) {
                            apkFile.delete();
                            helper.showToast("فایل دریافت شده معتبر نیست.", Toast.LENGTH_SHORT);
                            return;
                        }

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // A FileProvider content URI is passed instead of a file path. The
                        // read-permission flag above lets the installer open it, and the authority
                        // must match the provider declared for the app.
                        Uri uri = FileProvider.getUriForFile(SplashActivity.this, "sfit.ir.bodybuilding_coach.fileprovider", apkFile);
                        intent.setDataAndType(uri, "application/vnd.android.package-archive");

                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    private boolean isSignedLikeThisApp(File apk) {
        PackageManager pm = getPackageManager();
        // Reads the APK's package name and signatures without installing it; null means the file
        // could not be parsed as a package.
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || !getPackageName().equals(archive.packageName)
                || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares signatures pairwise in order, so both arrays must hold the
            // same signatures in the same sequence.
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void onGooglePlayClick(String packagename, View v) {
        try {
            // The store-app URI is tried first; if no activity handles it, the same details page
            // opens by web URL.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packagename)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packagename)));
        }
        downloadSheet.cancel();
    }

    private void onBazaarClick(String packagename, View v) {
        PackageManager packageManager = getPackageManager();
        Intent intentBazaar = new Intent(Intent.ACTION_EDIT);
        intentBazaar.setData(Uri.parse("bazaar://details?id=" + packagename));
        // Setting the package limits the intent to that store app, and resolveActivity checks that
        // it is installed before starting, so no ActivityNotFoundException is thrown.
        intentBazaar.setPackage("com.farsitel.bazaar");

        if (intentBazaar.resolveActivity(packageManager) != null) {
            startActivity(intentBazaar);
        } else {
            helper.showToast("جهت دانلود باید برنامه ی بازار روی گوشی شما نصب باشد.", Toast.LENGTH_SHORT);
        }
        // The sheet is cancelled whether or not the store app was found.
        downloadSheet.cancel();
    }

    private void onMyketClick(String packagename, View v) {
        PackageManager packageManager = getPackageManager();
        String myUrl = "myket://comment?id=" + packagename;
        Intent intentMyket = new Intent();
        intentMyket.setAction(Intent.ACTION_VIEW);
        intentMyket.setData(Uri.parse(myUrl));
        // No package is set here, so any app that handles this scheme can take the intent.
        if (intentMyket.resolveActivity(packageManager) != null) {
            startActivity(intentMyket);
        } else {
            helper.showToast("جهت دانلود باید برنامه ی مایکت روی گوشی شما نصب باشد.", Toast.LENGTH_SHORT);
        }
        downloadSheet.cancel();
    }

    private void onSheetDismissed(DialogInterface dialog) {
        downloadSheet = null;
    }

    /**
     * Used for every non-success outcome. It hides the logo layout, shows the message layout and
     * rebinds the button each time, so only the last call's label decides what a tap does.
     */
    private void showErrorState(int iconId, String contentText, String buttonText) {
        ImageView img_icon = findViewById(R.id.img_icon);
        TextView txt_content = findViewById(R.id.txt_content);
        Button btnTryAgain = findViewById(R.id.btn_retry);

        img_icon.setImageResource(iconId);
        noItemLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.lyt_sfit).setVisibility(View.GONE);
        txt_content.setText(contentText);
        btnTryAgain.setText(buttonText);
        // The label is both the text shown and the key onAlertButtonClick switches on, so callers
        // must pass one of its exact case strings.
        btnTryAgain.setOnClickListener(v -> onAlertButtonClick(buttonText, v));
    }

    private void onAlertButtonClick(String buttonText, View v) {
        switch (buttonText) {
            case "تلاش دوباره":
                // Restarting with the same intent runs onCreate again, which repeats the whole
                // check chain from checkForceUpdate.
                Intent intent = getIntent();
                finish();
                startActivity(intent);
                break;
            case "بروزرسانی":
                showDownloadSheet();
                break;
            case "باشه":
                // The OK label ends the process outright rather than just finishing the activity.
                System.exit(0);
                break;
            case "خروج":
                logout();
                break;
        }
    }

    private void logout() {
        SharedPreferences.Editor editor = preferences.edit();
        // The logged-in flag is set to false and each account key is overwritten with an empty
        // string, not removed. apply() writes asynchronously, which is enough because the values
        // are already in memory when LoginActivity reads them.
        editor.putBoolean(getString(R.string.shared_preference_logged_in), false);
        editor.putString(getString(R.string.key_coach_mobile), "");
        editor.putString(getString(R.string.key_coach_id), "");
        editor.putString(getString(R.string.key_device_id), "");
        editor.putString(getString(R.string.key_coach_name), "");
        editor.putString(getString(R.string.key_coach_family), "");
        editor.putString(getString(R.string.key_coach_level), "");
        editor.putString(getString(R.string.key_coach_visibility), "");
        editor.apply();

        Intent toLoginActivity = new Intent(this, LoginActivity.class);
        startActivity(toLoginActivity);
        finish();
    }

    public static File getDownloadDirectory() {
        // The public Downloads folder is used both as the download target and later to find the
        // APK, so both sides use the same location.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    private void onDownloadProgress(long bytesDownloaded, long totalBytes) {
        // Both values are divided by 1000, not 1024, and then cast to int; for example 2,500,000
        // of 5,000,000 bytes is reported as 2500 of 5000.
        int totalKiloByte = (int) (totalBytes / 1000);
        int downloadedBytes = (int) (bytesDownloaded / 1000);
        helper.updateUploadProgress(downloadedBytes, totalKiloByte, "در حال دریافت، لطفا صبر کنید...", R.drawable.ic_file_download);
    }
}
