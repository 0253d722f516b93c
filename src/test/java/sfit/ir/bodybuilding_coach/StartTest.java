/*
 * Robolectric tests that drive the coach app's start screens against a local BackendServer: login
 * and its refusals, the password reset, sign-up, the splash screen's checks of access, version,
 * device and connection, and the update download. Each test opens an activity through AppTest
 * helpers and acts on its views. It then waits for the resulting dialog, toast, started activity
 * or backend record. The tests share state through shared preferences, the backend's data and
 * MainActivity's static fields. Some stop the server part-way through to reach the offline paths,
 * and one restarts it on the default port before going on.
 */
package sfit.ir.bodybuilding_coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import sfit.ir.bodybuilding_coach.activities.LoginActivity;
import sfit.ir.bodybuilding_coach.activities.MainActivity;
import sfit.ir.bodybuilding_coach.activities.SignUpActivity;
import sfit.ir.bodybuilding_coach.activities.SplashActivity;

/** Log in, forgotten password, sign-up, the splash check, the update and the main screen. */
public class StartTest extends AppTest {

    /** The user grants all-files access in the system settings, as the update needs from Android 11 on. */
    private static void allowAllFilesAccess() {
        // Registers a fake external directory and points both the external and the public storage
        // directories at it, so the download directory resolves inside it. It then marks
        // MANAGE_EXTERNAL_STORAGE as allowed for this app's uid and package.
        java.nio.file.Path storage = ShadowEnvironment.addExternalDir("sdcard").toPath();
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        shadowOf(context().getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                android.os.Process.myUid(), context().getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    /**
     * Resolves a string resource, so that preference keys and messages are compared with the app's
     * own resources rather than copied text.
     */
    private static String s(int id) {
        return context().getString(id);
    }

    @Test
    public void logInStoresTheCoachAndTheSplashOpensTheMainScreen() throws Exception {
        // logIn returns the splash screen reached after a successful login. By then the
        // preferences must already hold the logged-in flag and the coach's mobile, id, gym id and
        // name.
        SplashActivity splash = logIn("09120000001", "1234");
        assertTrue(prefs().getBoolean(s(R.string.shared_preference_logged_in), false));
        assertEquals("09120000001", prefs().getString(s(R.string.key_coach_mobile), ""));
        assertEquals("1", prefs().getString(s(R.string.key_coach_id), ""));
        assertEquals("1", prefs().getString(s(R.string.key_coach_gym_id), ""));
        assertEquals("علی", prefs().getString(s(R.string.key_coach_name), ""));

        // Once the main screen starts, the same coach is readable from MainActivity's static
        // fields.
        follow(splash, MainActivity.class);
        assertEquals("1", MainActivity.coachId);
        assertEquals("09120000001", MainActivity.coachMobile);
        assertEquals("1", MainActivity.gymId);
        assertEquals("رضایی", MainActivity.coach_family);
    }

    @Test
    public void aLoginWhoseCoachInformationFailsIsNotKept() throws Exception {
        LoginActivity login = launch();
        ((EditText) login.findViewById(R.id.edt_mobile)).setText("09120000001");
        ((EditText) login.findViewById(R.id.edt_password)).setText("1234");
        login.findViewById(R.id.btnLogin).performClick();
        // the server accepts the login, then goes away before the coach information is asked for
        for (int i = 0; i < 500 && backend.coach("09120000001").getString("device_id").isEmpty(); i++) Thread.sleep(10);
        Thread.sleep(300);
        BackendServer.stop();
        waitForDialog(s(R.string.no_internet_connection));
        // After that failure the logged-in flag must stay unset and no next screen may have been
        // started.
        assertFalse(prefs().getBoolean(s(R.string.shared_preference_logged_in), false));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordOrUnknownMobileShowTheServersMessage() throws Exception {
        LoginActivity login = launch();
        ((EditText) login.findViewById(R.id.edt_mobile)).setText("09120000001");
        ((EditText) login.findViewById(R.id.edt_password)).setText("9999");
        login.findViewById(R.id.btnLogin).performClick();
        // The dialog shows the message the server returned for password 9999. The next attempt
        // keeps that password but uses a mobile the server does not know.
        waitForDialog("رمز عبور وارد شده اشتباه است");

        ((EditText) login.findViewById(R.id.edt_mobile)).setText("09129999999");
        login.findViewById(R.id.btnLogin).performClick();
        waitForDialog("کاربری با این شماره موبایل ثبت نشده است");
        assertFalse(prefs().getBoolean(s(R.string.shared_preference_logged_in), false));
    }

    @Test
    public void emptyFieldsAreRefusedAndAnUnapprovedCoachWaits() throws Exception {
        LoginActivity login = launch();
        // With both fields empty the click only sets errors on the fields; idle() runs the main
        // looper so they are in place before they are read.
        login.findViewById(R.id.btnLogin).performClick();
        idle();
        assertEquals(s(R.string.please_enter_your_mobile_number), ((EditText) login.findViewById(R.id.edt_mobile)).getError().toString());
        assertEquals(s(R.string.please_enter_your_password), ((EditText) login.findViewById(R.id.edt_password)).getError().toString());
        assertNull(shadowOf(login).getNextStartedActivity());

        ((EditText) login.findViewById(R.id.edt_mobile)).setText("09120000003");
        ((EditText) login.findViewById(R.id.edt_password)).setText("4321");
        // Mobile 09120000003 belongs to a fixture coach who is not yet approved, so a dialog
        // appears and no screen starts.
        login.findViewById(R.id.btnLogin).performClick();
        waitForDialog("تایید حساب کاربری");
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aLoggedInCoachSkipsTheLoginScreen() throws Exception {
        // commit() writes synchronously, so the flag is stored before launch. The login screen
        // then finishes itself at once and opens the splash.
        prefs().edit().putBoolean(s(R.string.shared_preference_logged_in), true).commit();
        LoginActivity login = launch();
        assertTrue(login.isFinishing());
        follow(login, SplashActivity.class);
    }

    @Test
    public void forgottenPasswordIsReplaced() throws Exception {
        LoginActivity login = launch();
        ((EditText) login.findViewById(R.id.edt_mobile)).setText("09120000001");
        // The server is stopped before the tap so the request fails and a snackbar with a retry
        // action appears. The retry view is kept in a one-element array because the lambda cannot
        // assign a local variable.
        BackendServer.stop();
        login.findViewById(R.id.txt_forget_password).performClick();
        View[] retry = new View[1];
        waitFor(() -> (retry[0] = login.findViewById(com.google.android.material.R.id.snackbar_action)) != null);
        // The server is restarted on the default port and backend is reassigned, so the later
        // password lookups read the new instance.
        backend = BackendServer.start(BackendServer.DEFAULT_PORT);
        retry[0].performClick();
        Dialog dialog = waitForDialog("");
        // The password form may replace the first dialog, so the test waits until the latest
        // dialog has the repeat field and then uses that one.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.edt_re_password) != null);
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_password)).setText("5678");
        ((EditText) dialog.findViewById(R.id.edt_re_password)).setText("5679");
        // Passwords that differ (5678 and 5679) must leave the stored password at 1234.
        dialog.findViewById(R.id.btn_submit).performClick();
        idle();
        assertEquals("1234", backend.coach("09120000001").getString("coach_password"));

        ((EditText) dialog.findViewById(R.id.edt_re_password)).setText("5678");
        dialog.findViewById(R.id.btn_submit).performClick();
        // Once both entries match, 5678 is saved and a fresh login screen is started.
        follow(login, LoginActivity.class);
        assertEquals("5678", backend.coach("09120000001").getString("coach_password"));
    }

    @Test
    public void signUpStoresTheCoachAndOffersTheLogin() throws Exception {
        LoginActivity login = launch();
        login.findViewById(R.id.txt_signUp).performClick();
        SignUpActivity signUp = follow(login, SignUpActivity.class);
        Button submit = signUp.findViewById(R.id.btnSignUp);
        // Sign-up stays disabled until the rules checkbox is ticked.
        assertFalse(submit.isEnabled());
        ((CheckBox) signUp.findViewById(R.id.chk_accept_rules)).setChecked(true);
        assertTrue(submit.isEnabled());

        ((EditText) signUp.findViewById(R.id.edt_name)).setText("سارا");
        ((EditText) signUp.findViewById(R.id.edt_family)).setText("نوری");
        ((EditText) signUp.findViewById(R.id.edt_mobile)).setText("09120000009");
        ((EditText) signUp.findViewById(R.id.edt_password)).setText("abc");
        ((RadioButton) signUp.findViewById(R.id.radio_female)).setChecked(true);
        // A three-character password creates no backend record, while the four-character one below
        // does.
        submit.performClick();
        idle();
        assertNull(backend.coach("09120000009"));

        ((EditText) signUp.findViewById(R.id.edt_password)).setText("abcd");
        submit.performClick();
        Dialog dialog = waitForDialog("ورود");
        assertEquals("female", backend.coach("09120000009").getString("coach_sex"));
        // Closing the success dialog opens a login screen with the new mobile already filled in.
        dialog.findViewById(R.id.bt_close).performClick();
        LoginActivity again = follow(signUp, LoginActivity.class);
        assertEquals("09120000009", ((EditText) again.findViewById(R.id.edt_mobile)).getText().toString());

        // Submitting the same form again sends a mobile that is now registered, so the server's
        // duplicate message is shown.
        submit.performClick();
        waitForDialog("این شماره موبایل قبلا ثبت شده است");
    }

    @Test
    public void splashRefusesABlockedCoachAndAsksForAnUpdate() throws Exception {
        // The coach first logs in fully, so the preferences hold a logged-in coach. Access is then
        // set to "no" on the server, and a new splash shows the blocked notice with a single OK
        // button.
        follow(logIn("09120000002", "abcd"), MainActivity.class);
        backend.coach("09120000002").put("coach_access", "no");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> texts(splash.findViewById(R.id.lyt_no_item)).contains("مسدود"));
        assertEquals("باشه", ((Button) splash.findViewById(R.id.btn_retry)).getText().toString());

        // A latest version of 1.1, above the installed one, turns the splash button into an update
        // button.
        backend.settings.put("latest_version", "1.1");
        Activity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> "بروزرسانی".equals(((Button) again.findViewById(R.id.btn_retry)).getText().toString()));
        // version 1.10 is newer than 1.9
        PackageInfo installed = context().getPackageManager().getPackageInfo(context().getPackageName(),
                PackageManager.GET_ACTIVITIES | PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA);
        // Installing a package whose versionName is 1.10, against a latest version of 1.9, checks
        // that the parts are compared as numbers. As a decimal or a string, 1.10 would count as
        // older. No update is offered, so the splash shows the server's messages setting.
        installed.versionName = "1.10";
        shadowOf(context().getPackageManager()).installPackage(installed);
        backend.settings.put("latest_version", "1.9");
        backend.settings.put("messages", "سرور در حال تعمیر است");
        Activity third = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> texts(third.findViewById(R.id.lyt_no_item)).contains("سرور در حال تعمیر است"));
    }

    @Test
    public void anotherDeviceForcesALogout() throws Exception {
        SplashActivity splash = logIn("09120000001", "1234");
        follow(splash, MainActivity.class);
        // The server now holds a different device id, so the next splash offers only a logout. The
        // assertions show that the coach id key is left as an empty string, since the default "x"
        // would come back if the key had been removed.
        backend.coach("09120000001").put("device_id", "another-phone");
        SplashActivity next = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> "خروج".equals(((Button) next.findViewById(R.id.btn_retry)).getText().toString()));
        next.findViewById(R.id.btn_retry).performClick();
        follow(next, LoginActivity.class);
        assertFalse(prefs().getBoolean(s(R.string.shared_preference_logged_in), true));
        assertEquals("", prefs().getString(s(R.string.key_coach_id), "x"));
    }

    @Test
    public void withoutTheServerTheSplashOffersARetry() throws Exception {
        SplashActivity splash = logIn("09120000001", "1234");
        follow(splash, MainActivity.class);
        // With the server down the splash shows the no-connection text; retry finishes that splash
        // and starts a new one.
        backend.stop();
        SplashActivity offline = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> texts(offline.findViewById(R.id.lyt_no_item)).contains(s(R.string.no_internet_connection)));
        offline.findViewById(R.id.btn_retry).performClick();
        assertTrue(offline.isFinishing());
        follow(offline, SplashActivity.class);
    }

    @Test
    public void theUpdateIsDownloadedAndHandedToTheInstaller() throws Exception {
        // The same Signature is set on the installed package and on the archive info registered
        // for the download path. That is what makes the downloaded file pass the signer
        // comparison.
        backend.settings.put("latest_version", "1.1");
        SplashActivity splash = logIn("09120000001", "1234");
        waitFor(() -> "بروزرسانی".equals(((Button) splash.findViewById(R.id.btn_retry)).getText().toString()));
        allowAllFilesAccess();
        File apk = new File(SplashActivity.getDownloadDirectory(), "bodybuilding_coach.apk");
        // what the device reads from the downloaded archive: this app, signed with the same key
        Signature key = new Signature("0102");
        PackageInfo installed = context().getPackageManager().getPackageInfo(context().getPackageName(),
                PackageManager.GET_ACTIVITIES | PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA);
        installed.signatures = new Signature[]{key};
        shadowOf(context().getPackageManager()).installPackage(installed);
        PackageInfo archive = new PackageInfo();
        archive.packageName = context().getPackageName();
        archive.signatures = new Signature[]{key};
        shadowOf(context().getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive);

        // The update button opens a bottom sheet, and its download-from-server entry fetches the
        // file. The result must be a VIEW intent with the package-archive MIME type, given through
        // the app's FileProvider authority, for a non-empty file.
        splash.findViewById(R.id.btn_retry).performClick();
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.lyt_download_from_server).performClick();
        Intent[] install = new Intent[1];
        waitFor(() -> (install[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals("sfit.ir.bodybuilding_coach.fileprovider", install[0].getData().getAuthority());
        assertTrue(apk.length() > 0);
    }

    @Test
    public void anUpdateFromAnotherSignerIsDeleted() throws Exception {
        // No archive info is registered for the download path here, so the signer check fails. The
        // toast appears, the file is deleted and no installer is started.
        backend.settings.put("latest_version", "1.1");
        SplashActivity splash = logIn("09120000001", "1234");
        waitFor(() -> "بروزرسانی".equals(((Button) splash.findViewById(R.id.btn_retry)).getText().toString()));
        allowAllFilesAccess();
        splash.findViewById(R.id.btn_retry).performClick();
        ((BottomSheetDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.lyt_download_from_server).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null && texts(ShadowToast.getLatestToast().getView()).contains("فایل دریافت شده معتبر نیست."));
        assertFalse(new File(SplashActivity.getDownloadDirectory(), "bodybuilding_coach.apk").exists());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
