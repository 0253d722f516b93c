package sfit.ir.bodybuilding_coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.core.app.ApplicationProvider;

import com.facebook.drawee.view.SimpleDraweeView;

import java.time.Duration;
import java.time.LocalDate;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import backend.BackendServer;
import sfit.ir.bodybuilding_coach.activities.MainActivity;
import sfit.ir.bodybuilding_coach.activities.MyStudentsActivity;

/** Base of the app's tests: a fresh backend stand-in for each test, and the app started from its launcher. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        // each test has a backend of its own: no connection kept open from the last one's
        System.setProperty("http.keepAlive", "false");
        backend = BackendServer.start(BackendServer.DEFAULT_PORT);
        // the coach allowed what the login screen asks for on an earlier start
        shadowOf((android.app.Application) context()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void stopBackend() {
        BackendServer.stop();
    }

    protected static Context context() {
        return ApplicationProvider.getApplicationContext();
    }

    protected static SharedPreferences prefs() {
        return context().getSharedPreferences(context().getString(R.string.shared_preference), Context.MODE_PRIVATE);
    }

    /** Starts the activity that the launcher starts. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T launch() throws Exception {
        Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        Class<T> launcher = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /** Waits for the activity to start another one, checks which, and starts it the way the system would. */
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(expected, next[0]).setup().get();
    }

    /** Runs the main looper until the condition holds: network replies arrive on it. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static void idle() {
        waitFor(() -> true);
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits for a dialog showing the text. */
    protected static Dialog waitForDialog(String text) {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
        return ShadowDialog.getLatestDialog();
    }

    /** The texts of a view tree, in order, joined by new lines. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), out);
    }

    /** Coach 1's main screen, after logging in. */
    protected static MainActivity mainScreen() throws Exception {
        return follow(logIn("09120000001", "1234"), MainActivity.class);
    }

    /** Opens coach 1's "my students" from the main screen, with the students listed. */
    protected static MyStudentsActivity myStudents(MainActivity main) {
        main.findViewById(R.id.btn_my_students).performClick();
        MyStudentsActivity students = follow(main, MyStudentsActivity.class);
        waitFor(() -> list(students).getChildCount() == 3);
        return students;
    }

    protected static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.recycler_view);
    }

    /** What test code alone may do: put a paid subscription of the coach into the backend's store. */
    protected void paidSubscription(String coachId, String id, int daysLeft) throws Exception {
        LocalDate expire = LocalDate.now().plusDays(daysLeft);
        backend.data.getJSONArray("subscriptions").put(new JSONObject().put("subscription_id", id).put("coach_id", coachId)
                .put("price", "50000").put("period", "30").put("start_date", expire.minusDays(30).toString())
                .put("expire_date", expire.toString()).put("payment_time", expire.minusDays(30) + " 10:30")
                .put("payment_status", "paid").put("token", "token-" + id));
    }

    /** The first view of the type in the tree, or null. */
    protected static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    /** Waits until each image view (Fresco's) in the tree shows its picture, which the image server sent. */
    protected static void waitForPictures(View view) {
        waitFor(() -> pictures(view) && find(view, SimpleDraweeView.class) != null);
    }

    private static boolean pictures(View view) {
        if (view instanceof SimpleDraweeView) return ((SimpleDraweeView) view).getHierarchy().hasImage();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (!pictures(((ViewGroup) view).getChildAt(i))) return false;
        return true;
    }

    /** Pulls the list down; the reload starts after the two seconds the screen waits. */
    protected static void pull(SwipeRefreshLayout swipe) throws Exception {
        startPull(swipe);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Pulls the list down and lets no time pass. */
    protected static void startPull(SwipeRefreshLayout swipe) throws Exception {
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    protected static void waitForToast(String text) {
        waitFor(() -> ShadowToast.getLatestToast() != null && texts(ShadowToast.getLatestToast().getView()).contains(text));
    }

    /** Logs in through the login screen and returns the splash screen it opens. */
    protected static sfit.ir.bodybuilding_coach.activities.SplashActivity logIn(String mobile, String password) throws Exception {
        Activity login = launch();
        ((TextView) login.findViewById(R.id.edt_mobile)).setText(mobile);
        ((TextView) login.findViewById(R.id.edt_password)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return follow(login, sfit.ir.bodybuilding_coach.activities.SplashActivity.class);
    }

    protected static void assertShown(String text, View view) {
        assertNotNull(view);
        if (!texts(view).contains(text)) fail("'" + text + "' not in:\n" + texts(view));
    }
}
