/*
 * Drives the coach app's gym screens under Robolectric against the backend that AppTest starts for
 * each test. A test logs in, opens a screen from the main screen and acts on it through clicks,
 * popup menus, swipes, raw touches, dialogs and camera frames built here. It then checks both what
 * the views show and the rows the backend keeps in its JSON tables. The helpers up top find the
 * right list inside fragments and pagers, pick popup items, answer dialogs, read started intents
 * and look up backend rows. Server replies arrive on the main looper, so most checks sit inside
 * waitFor, which runs that looper until they hold.
 */
package sfit.ir.bodybuilding_coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.material.tabs.TabLayout;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import app.gyms.GentlemanGymFragment;
import backend.BackendServer;
import app.gyms.GymListFragment;
import gyms.AllGymsFragment;
import scanner.ZxingScannerView;
import sfit.ir.bodybuilding_coach.activities.MainActivity;
import sfit.ir.bodybuilding_coach.activities.MyStudentsActivity;
import sfit.ir.bodybuilding_coach.activities.QR.ScanQrCodeActivity;
import sfit.ir.bodybuilding_coach.activities.gym.AddGymActivity;
import sfit.ir.bodybuilding_coach.activities.gym.CheckInCheckOutActivity;
import sfit.ir.bodybuilding_coach.activities.gym.GymInformationActivity;
import sfit.ir.bodybuilding_coach.activities.gym.GymListActivity2;
import sfit.ir.bodybuilding_coach.activities.gym.GymTuitionActivity;
import sfit.ir.bodybuilding_coach.activities.gym.MapsActivity;
import sfit.ir.bodybuilding_coach.activities.gym.MyGymsListActivity;
import sfit.ir.bodybuilding_coach.activities.gym.SetGymLocationActivity;
import sfit.ir.bodybuilding_coach.activities.gym.SubmitCashGymTuitionActivity;
import sfit.ir.bodybuilding_coach.activities.gym.SubmitCheckInCheckOut;

/** Gyms: my gyms, adding and editing, all gyms and the advanced search, details, maps, check-ins and tuition. */
public class GymsTest extends AppTest {

    /**
     * Names of coach 1's two gyms, gym 1 and gym 4, as the lists show them.
     */
    private static final String OLYMPIC = "باشگاه المپیک", STAR = "باشگاه ستاره";

    /** Coach 1's gyms screen, on its first tab (my gyms: gyms 4 and 1, the newest first). */
    private static GymListActivity2 gymsScreen() throws Exception {
        // Logs in again on each call, through mainScreen.
        return gymsScreen(mainScreen());
    }

    /**
     * Waits for both rows, so callers can index into the list at once; the rows come from a server
     * reply.
     */
    private static GymListActivity2 gymsScreen(MainActivity main) {
        main.findViewById(R.id.btn_gyms).performClick();
        // follow waits for the start, checks the activity's class and starts it.
        GymListActivity2 gyms = follow(main, GymListActivity2.class);
        waitFor(() -> myGymRows(gyms).getChildCount() == 2);
        return gyms;
    }

    private static MyGymsListActivity myGymsScreen() throws Exception {
        return myGymsScreen(mainScreen());
    }

    private static MyGymsListActivity myGymsScreen(MainActivity main) {
        main.findViewById(R.id.btn_my_gyms).performClick();
        MyGymsListActivity gyms = follow(main, MyGymsListActivity.class);
        // The separate my-gyms screen shows the same two gyms in the activity's own list.
        waitFor(() -> list(gyms).getChildCount() == 2);
        return gyms;
    }

    /**
     * Returns the first fragment of the type; it is used on activity and child fragment managers
     * alike.
     */
    private static <T extends Fragment> T fragment(Iterable<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments)
            if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static RecyclerView myGymRows(FragmentActivity gyms) {
        // Looks inside the my-gyms fragment, because the all-gyms pages hold lists with the same
        // recycler_view id and an activity-wide lookup could return one of those.
        return fragment(gyms.getSupportFragmentManager().getFragments(), GymListFragment.class).getView().findViewById(R.id.recycler_view);
    }

    /** The all-gyms tab, and in it the tab of one gym type (0 gentlemen, 1 ladies, 2 mixed); its list. */
    private static RecyclerView typeRows(FragmentActivity gyms, int type) {
        ((TabLayout) gyms.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Lets the all-gyms fragment attach before its own tabs are looked up.
        idle();
        AllGymsFragment all = fragment(gyms.getSupportFragmentManager().getFragments(), AllGymsFragment.class);
        ((TabLayout) all.getView().findViewById(R.id.tab_layout_gym_types)).getTabAt(type).select();
        idle();
        ViewPager pager = all.getView().findViewById(R.id.view_pager_gym_types);
        // The pager keeps neighbouring pages alive too; the page on show is the fragment whose
        // view sits in this pager and whose menu is visible.
        for (Fragment f : all.getChildFragmentManager().getFragments())
            if (f.getView() != null && f.getView().getParent() == pager && f.isMenuVisible())
                return f.getView().findViewById(R.id.recycler_view);
        throw new AssertionError("no list of type " + type);
    }

    private static void search(Activity activity, String query) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The toolbar's menu is built after the screen appears, hence the wait. setQuery with
        // false filters through the text listener without submitting.
        waitFor(() -> toolbar.getMenu().findItem(R.id.action_search) != null);
        idle();
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery(query, false);
    }

    /** Picks the item with this title from the popup menu the view opens. */
    private static void popupItem(View more, String title) {
        // The click opens a popup window; its items sit in a ListView inside the latest popup the
        // shadow application recorded.
        more.performClick();
        ListView items = find(shadowOf((android.app.Application) context()).getLatestPopupWindow().getContentView(), ListView.class);
        // Titles must match exactly; the click goes by position, with no item view.
        for (int i = 0; i < items.getAdapter().getCount(); i++)
            if (((MenuItem) items.getAdapter().getItem(i)).getTitle().toString().equals(title)) {
                items.performItemClick(null, i, 0);
                return;
            }
        throw new AssertionError("no menu item " + title);
    }

    private static void rowMenu(RecyclerView rows, int row, String title) {
        // row is a child position among the laid-out rows, which can differ from the adapter
        // position.
        popupItem(rows.getChildAt(row).findViewById(R.id.btn_more), title);
    }

    /** The view showing exactly this text. */
    private static View withText(View view, String text) {
        // Depth-first search for the exact text, where texts() only tests containment; returns the
        // first match, or null.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** The row of the list that shows the text. */
    private static View rowWith(RecyclerView rows, String text) {
        // Returns the first laid-out row whose visible texts contain the text.
        for (int i = 0; i < rows.getChildCount(); i++)
            if (texts(rows.getChildAt(i)).contains(text)) return rows.getChildAt(i);
        throw new AssertionError("no row " + text);
    }

    /**
     * Waits for the dialog showing the question and clicks the given Dialog button, then idles so
     * the work the answer starts, such as a server call, gets to run.
     */
    private static void answer(String question, int button) {
        ((AlertDialog) waitForDialog(question)).getButton(button).performClick();
        idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Intent started(Activity from, Class<?> expected) {
        // Takes the intent off the shadow's queue without starting the activity. Unlike follow it
        // does not wait, so the start must already have happened.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    private static void swipeLeft(RecyclerView rows, int row) {
        View child = rows.getChildAt(row);
        // y is the row's vertical middle in list coordinates. x starts at 90% of the width, and
        // ten moves of 8% each end at 10%.
        float y = child.getY() + child.getHeight() / 2f, x = rows.getWidth() * 0.9f, step = rows.getWidth() * 0.08f;
        long t = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++)
            rows.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * step, y, 0));
        // Moves are 10 ms apart and the lift comes at 110 ms; a second of looper time then lets
        // the swipe handling finish.
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x - 10 * step, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void touch(View view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time equals event time, since each event stands alone.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    private static void longPress(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        // Advancing the looper 100 ms past the long-press timeout lets the long-press callback
        // fire before the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    private static GoogleMap map(FragmentActivity activity) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        waitFor(() -> map[0] != null);
        return map[0];
    }

    /**
     * Returns the backend's own JSONObject, not a copy. A later change by the server shows in it,
     * and a put here changes the served data; returns null when no row matches.
     */
    private JSONObject row(String table, String key, String value) throws Exception {
        JSONArray rows = backend.data.getJSONArray(table);
        for (int i = 0; i < rows.length(); i++)
            if (rows.getJSONObject(i).optString(key).equals(value)) return rows.getJSONObject(i);
        return null;
    }

    private static String today(int plusMonths) {
        // Today plus the given months, in the year/month/day form the screens use.
        return LocalDate.now().plusMonths(plusMonths).format(DateTimeFormatter.ofPattern("yyyy/MM/dd"));
    }

    @Test
    public void myGymsTabListsSearchesRefreshesAndDeletesButNotTheCurrentGym() throws Exception {
        GymListActivity2 gyms = gymsScreen();
        RecyclerView rows = myGymRows(gyms);
        // Newest first: gym 4 above gym 1.
        assertEquals(STAR + "\n" + OLYMPIC + "\n", texts(rows));
        // The query is a word of gym 4's name; an empty query brings both rows back.
        search(gyms, "ستاره");
        waitFor(() -> texts(rows).equals(STAR + "\n"));
        search(gyms, "");
        waitFor(() -> rows.getChildCount() == 2);

        // a gym registered meanwhile shows after a pull
        backend.data.getJSONArray("gyms").put(new JSONObject(row("gyms", "gym_id", "4").toString()).put("gym_id", "7").put("gym_name", "باشگاه تازه"));
        // Gym 7 is a copy of gym 4 made through toString, so renaming it leaves gym 4 alone. The
        // new gym appears only once the pull's reload, which starts two seconds after the gesture,
        // has run.
        pull(fragment(gyms.getSupportFragmentManager().getFragments(), GymListFragment.class).swipeRefresh);
        // As the newest, gym 7 heads the list.
        waitFor(() -> texts(rows).equals("باشگاه تازه\n" + STAR + "\n" + OLYMPIC + "\n"));

        // the row menu of a gym without a type opens; its students are the gym's
        rowMenu(rows, 2, "شاگردان باشگاه");
        // Row 2 is gym 1, and the students screen receives its id.
        assertEquals("1", started(gyms, MyStudentsActivity.class).getStringExtra("gym_id"));

        // the coach's current gym stays
        rowMenu(rows, 2, "حذف باشگاه");
        // Confirming still ends in a refusal toast naming gym 1.
        answer("باشگاه مورد نظر حذف شود؟", Dialog.BUTTON_POSITIVE);
        waitForToast("باشگاه " + OLYMPIC + " قابل حذف نمی باشد");
        assertNotNull(row("gyms", "gym_id", "1"));

        rowMenu(rows, 1, "حذف باشگاه");
        // Declining the question sends nothing.
        answer("باشگاه مورد نظر حذف شود؟", Dialog.BUTTON_NEGATIVE);
        assertNotNull(row("gyms", "gym_id", "4"));
        // after one delete, the row that moved up is the one deleted
        rowMenu(rows, 0, "حذف باشگاه");
        answer("باشگاه مورد نظر حذف شود؟", Dialog.BUTTON_POSITIVE);
        waitForToast("باشگاه تازه از لیست حذف شد");
        waitFor(() -> texts(rows).equals(STAR + "\n" + OLYMPIC + "\n"));
        rowMenu(rows, 0, "حذف باشگاه");
        answer("باشگاه مورد نظر حذف شود؟", Dialog.BUTTON_POSITIVE);
        waitForToast("باشگاه " + STAR + " از لیست حذف شد");
        waitFor(() -> texts(rows).equals(OLYMPIC + "\n"));
        // Gym 4 is gone from the backend as well, while gym 1 stays listed.
        assertNull(row("gyms", "gym_id", "4"));
    }

    @Test
    public void myGymsTabShowsGymsAddedAfterNoneKeepsADeleteUnderSearchAndCanBeLeftWhileRefreshing() throws Exception {
        MainActivity main = mainScreen();
        // no gym at first; a pull shows the two the coach has meanwhile
        row("gyms", "gym_id", "1").put("coach_id", "3");
        // Both gyms are handed to coach 3, so coach 1's first load returns none.
        row("gyms", "gym_id", "4").put("coach_id", "3");
        main.findViewById(R.id.btn_gyms).performClick();
        // Built from the started intent instead of through follow, so the controller stays at hand
        // to end the activity later.
        ActivityController<GymListActivity2> screen = Robolectric.buildActivity(GymListActivity2.class, started(main, GymListActivity2.class)).setup();
        GymListActivity2 gyms = screen.get();
        GymListFragment mine = fragment(gyms.getSupportFragmentManager().getFragments(), GymListFragment.class);
        String none = context().getString(R.string.no_gym);
        // The empty-list message appears once the first load returns nothing.
        waitFor(() -> texts(mine.getView()).contains(none));
        row("gyms", "gym_id", "1").put("coach_id", "1");
        row("gyms", "gym_id", "4").put("coach_id", "1");
        // Giving the gyms back and pulling must replace the message with both rows.
        pull(mine.swipeRefresh);
        RecyclerView rows = myGymRows(gyms);
        waitFor(() -> rows.getChildCount() == 2);
        assertFalse(texts(mine.getView()).contains(none));

        // a gym deleted while searched for stays away when the search is cleared
        search(gyms, "ستاره");
        waitFor(() -> texts(rows).equals(STAR + "\n"));
        rowMenu(rows, 0, "حذف باشگاه");
        answer("باشگاه مورد نظر حذف شود؟", Dialog.BUTTON_POSITIVE);
        // Under the filter, the deleted row leaves the list empty.
        waitFor(() -> rows.getChildCount() == 0);
        search(gyms, "");
        waitFor(() -> texts(rows).equals(OLYMPIC + "\n"));

        // the screen is left with the location search on and both lists about to refresh
        typeRows(gyms, 0);
        // The gentlemen fragment lives among the all-gyms fragment's child fragments, not the
        // activity's.
        GentlemanGymFragment gentlemen = fragment(fragment(gyms.getSupportFragmentManager().getFragments(), AllGymsFragment.class)
                .getChildFragmentManager().getFragments(), GentlemanGymFragment.class);
        LocationManager locations = (LocationManager) gyms.getSystemService(Context.LOCATION_SERVICE);
        // The location option needs an enabled provider to work with.
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(gyms).clickMenuItem(R.id.action_advance_search);
        Dialog dialog = waitForDialog("جستجوی پیشرفته");
        ((CheckBox) dialog.findViewById(R.id.chk_location)).setChecked(true);
        dialog.findViewById(R.id.btn_close).performClick();
        // startPull calls the refresh listeners but lets no time pass, so both delayed reloads are
        // still pending when the activity is destroyed.
        startPull(mine.swipeRefresh);
        startPull(gentlemen.swipeRefreshLayout);
        screen.pause().stop().destroy();
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // nothing left waiting touches the screen that is gone
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void myGymsScreenSearchesAndDeletesBySwipe() throws Exception {
        MyGymsListActivity gyms = myGymsScreen();
        RecyclerView rows = list(gyms);
        // Same order as the gyms tab: gym 4, then gym 1.
        assertEquals(STAR + "\n" + OLYMPIC + "\n", texts(rows));
        search(gyms, "المپیک");
        waitFor(() -> texts(rows).equals(OLYMPIC + "\n"));
        // the searched row deletes its own gym, which the server keeps since a coach works in it
        swipeLeft(rows, 0);
        // Swiping a row left asks the same delete question as the row menu.
        answer("باشگاه مورد نظر حذف شود؟", Dialog.BUTTON_POSITIVE);
        idle();
        assertNotNull(row("gyms", "gym_id", "1"));
        assertNotNull(row("gyms", "gym_id", "4"));
        search(gyms, "");
        waitFor(() -> rows.getChildCount() == 2);

        // Without the search, row 0 is gym 4, and this time the delete goes through.
        swipeLeft(rows, 0);
        answer("باشگاه مورد نظر حذف شود؟", Dialog.BUTTON_POSITIVE);
        waitFor(() -> texts(rows).equals(OLYMPIC + "\n"));
        assertNull(row("gyms", "gym_id", "4"));
        // The result message is looked for in the activity's content view.
        assertShown("باشگاه " + STAR + " از لیست حذف شد", gyms.findViewById(android.R.id.content));
    }

    @Test
    public void addsAGymAndEditsOne() throws Exception {
        MyGymsListActivity gyms = myGymsScreen();
        gyms.findViewById(R.id.fab_add).performClick();
        AddGymActivity add = follow(gyms, AddGymActivity.class);
        // The same activity serves adding and editing; the title tells which.
        assertEquals("افزودن باشگاه", add.getSupportActionBar().getTitle());
        add.findViewById(R.id.btn_submit).performClick();
        // An empty name is refused before anything is sent.
        waitForToast("لطفا نام باشگاه را وارد کنید");

        ((EditText) add.findViewById(R.id.edt_gym_name)).setText("باشگاه نو");
        ((Spinner) add.findViewById(R.id.spinner_gym_type)).setSelection(1);
        ((EditText) add.findViewById(R.id.edt_gym_state)).setText("اصفهان");
        AutoCompleteTextView city = add.findViewById(R.id.edt_gym_city);
        // With the state typed, the city field's adapter holds this city at position 1.
        assertEquals("کاشان", city.getAdapter().getItem(1));
        city.setText("کاشان");
        ((EditText) add.findViewById(R.id.edt_gym_address)).setText("خیابان باباافضل");
        ((EditText) add.findViewById(R.id.edt_gym_services)).setText("بدنسازی");
        add.findViewById(R.id.btn_submit).performClick();
        waitFor(add::isFinishing);
        JSONObject gym = row("gyms", "gym_name", "باشگاه نو");
        // The new gym belongs to the logged-in coach 1.
        assertEquals("1", gym.getString("coach_id"));
        // Type spinner position 1 is saved as ladies; the five fields are joined so they are
        // checked in one go.
        assertEquals("ladies اصفهان کاشان خیابان باباافضل بدنسازی", gym.getString("gym_type") + " " + gym.getString("gym_state") + " "
                + gym.getString("gym_city") + " " + gym.getString("gym_address") + " " + gym.getString("gym_services"));

        // Row 1 of the my-gyms list is gym 1.
        rowMenu(list(gyms), 1, "ویرایش باشگاه");
        AddGymActivity edit = follow(gyms, AddGymActivity.class);
        assertEquals("ویرایش باشگاه", edit.getSupportActionBar().getTitle());
        // The edit form fills from a server reply, so its name is waited for.
        waitFor(() -> text(edit, R.id.edt_gym_name).equals(OLYMPIC));
        assertEquals("تهران", text(edit, R.id.edt_gym_city));
        // Gym 1's type shows as spinner position 0.
        assertEquals(0, ((Spinner) edit.findViewById(R.id.spinner_gym_type)).getSelectedItemPosition());
        ((EditText) edit.findViewById(R.id.edt_gym_name)).setText("باشگاه المپیک نو");
        edit.findViewById(R.id.btn_submit).performClick();
        waitFor(edit::isFinishing);
        // Only the name was changed; the address is saved as it was.
        assertEquals("باشگاه المپیک نو", row("gyms", "gym_id", "1").getString("gym_name"));
        assertEquals("خیابان آزادی، پلاک 12", row("gyms", "gym_id", "1").getString("gym_address"));
    }

    @Test
    public void allGymsListsEachTypeAndOpensAGymToJoinOrForItsTuitions() throws Exception {
        GymListActivity2 gyms = gymsScreen();
        Toolbar toolbar = gyms.findViewById(R.id.toolbar);
        // The advanced search item is hidden on the my-gyms tab and appears once the all-gyms tab
        // is open.
        assertFalse(toolbar.getMenu().findItem(R.id.action_advance_search).isVisible());
        RecyclerView gentlemen = typeRows(gyms, 0);
        // The gentlemen tab lists gym 6 above gym 1.
        waitFor(() -> gentlemen.getChildCount() == 2);
        // the gym with no coach is left out
        assertEquals("باشگاه نیرو\n" + OLYMPIC + "\n", texts(gentlemen));
        assertTrue(toolbar.getMenu().findItem(R.id.action_advance_search).isVisible());
        search(gyms, "نیرو");
        waitFor(() -> texts(gentlemen).equals("باشگاه نیرو\n"));
        search(gyms, "");
        // a tap before the rows are laid out again does nothing
        waitFor(() -> gentlemen.getChildViewHolder(gentlemen.getChildAt(0)).getAdapterPosition() == RecyclerView.NO_POSITION);
        gentlemen.getChildAt(0).performClick();
        assertNull(shadowOf(gyms).getNextStartedActivity());
        waitFor(() -> gentlemen.getChildCount() == 2);

        gentlemen.getChildAt(1).performClick();
        // Row 1 is the coach's own gym 1; its details open with a tuitions label on the button.
        Intent own = started(gyms, GymInformationActivity.class);
        assertEquals("1", own.getStringExtra("gym_id"));
        assertEquals("شهریه ها", own.getStringExtra("btn_name"));
        // Another coach's gym opens with a join label instead.
        gentlemen.getChildAt(0).performClick();
        assertEquals("عضویت در باشگاه", started(gyms, GymInformationActivity.class).getStringExtra("btn_name"));

        RecyclerView ladies = typeRows(gyms, 1);
        // The ladies and mixed tabs each list their own gyms.
        waitFor(() -> texts(ladies).equals("باشگاه بانوان پرنیان\n"));
        RecyclerView mixed = typeRows(gyms, 2);
        waitFor(() -> texts(mixed).equals(STAR + "\nباشگاه آریا\n"));
    }

    @Test
    public void advancedSearchFiltersByStateCityAndDistance() throws Exception {
        GymListActivity2 gyms = gymsScreen();
        RecyclerView rows = typeRows(gyms, 0);
        waitFor(() -> rows.getChildCount() == 2);
        // Kept so the empty-result message can be read in its view and its list pulled later.
        GentlemanGymFragment gentlemen = fragment(fragment(gyms.getSupportFragmentManager().getFragments(), AllGymsFragment.class)
                .getChildFragmentManager().getFragments(), GentlemanGymFragment.class);

        shadowOf(gyms).clickMenuItem(R.id.action_advance_search);
        Dialog dialog = waitForDialog("جستجوی پیشرفته");
        dialog.findViewById(R.id.btn_search).performClick();
        // Searching with no option ticked is refused with a toast.
        waitForToast("لطفا یکی از گزینه ها را برگزینید");
        ((CheckBox) dialog.findViewById(R.id.chk_state)).setChecked(true);
        ((EditText) dialog.findViewById(R.id.edt_state)).setText("تهران");
        dialog.findViewById(R.id.btn_search).performClick();
        // A state filter leaves only gym 1 and closes the dialog.
        waitFor(() -> texts(rows).equals(OLYMPIC + "\n"));
        assertFalse(dialog.isShowing());

        shadowOf(gyms).clickMenuItem(R.id.action_advance_search);
        Dialog byCity = waitForDialog("جستجوی پیشرفته");
        ((CheckBox) byCity.findViewById(R.id.chk_city)).setChecked(true);
        ((EditText) byCity.findViewById(R.id.edt_city)).setText("اصفهان");
        byCity.findViewById(R.id.btn_search).performClick();
        // A city filter leaves only gym 6.
        waitFor(() -> texts(rows).equals("باشگاه نیرو\n"));

        shadowOf(gyms).clickMenuItem(R.id.action_advance_search);
        Dialog both = waitForDialog("جستجوی پیشرفته");
        ((CheckBox) both.findViewById(R.id.chk_state)).setChecked(true);
        ((EditText) both.findViewById(R.id.edt_state)).setText("تهران");
        ((CheckBox) both.findViewById(R.id.chk_city)).setChecked(true);
        ((EditText) both.findViewById(R.id.edt_city)).setText("اصفهان");
        both.findViewById(R.id.btn_search).performClick();
        // With both ticked a gym must match both, and none does.
        waitFor(() -> rows.getChildCount() == 0);
        // The empty result shows a message inside the fragment.
        assertShown("باشگاهی یافت نشد!", gentlemen.getView());
        // a refresh lists the gyms again, without the message; Niroo's place is now half known
        row("gyms", "gym_id", "6").put("longitude", JSONObject.NULL);
        pull(gentlemen.swipeRefreshLayout);
        waitFor(() -> rows.getChildCount() == 2);
        assertFalse(texts(gentlemen.getView()).contains("باشگاهی یافت نشد!"));

        // by distance: the coach is in Tehran, about 6 km from the Olympic gym and 340 km from Niroo
        LocationManager locations = (LocationManager) gentlemen.requireContext().getSystemService(Context.LOCATION_SERVICE);
        // The location option works with this provider, so it is enabled first.
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(gyms).clickMenuItem(R.id.action_advance_search);
        Dialog near = waitForDialog("جستجوی پیشرفته");
        ((CheckBox) near.findViewById(R.id.chk_location)).setChecked(true);
        // Ticking location shows progress until a fix arrives.
        assertEquals(View.VISIBLE, near.findViewById(R.id.lyt_progress).getVisibility());
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(35.70);
        here.setLongitude(51.40);
        here.setTime(System.currentTimeMillis());
        // The simulated fix carries the current time and is what the dialog waits for before
        // showing its search controls.
        shadowOf(locations).simulateLocation(here);
        waitFor(() -> near.findViewById(R.id.lyt_search).getVisibility() == View.VISIBLE);
        near.findViewById(R.id.btn_search).performClick();
        // With the default radius only gym 1 is listed.
        waitFor(() -> texts(rows).equals(OLYMPIC + "\n"));

        // a radius up to 5 km leaves it out
        shadowOf(gyms).clickMenuItem(R.id.action_advance_search);
        Dialog nearer = waitForDialog("جستجوی پیشرفته");
        ((CheckBox) nearer.findViewById(R.id.chk_location)).setChecked(true);
        // Each dialog waits for its own fix, so the location is sent again.
        shadowOf(locations).simulateLocation(here);
        waitFor(() -> nearer.findViewById(R.id.lyt_search).getVisibility() == View.VISIBLE);
        View radius = nearer.findViewById(R.id.rng_radius);
        // The range bar needs a width before touches can land on it.
        waitFor(() -> radius.getWidth() > 0);
        touch(radius, MotionEvent.ACTION_DOWN, radius.getWidth(), 1);
        touch(radius, MotionEvent.ACTION_MOVE, radius.getWidth() / 4f, 1);
        // Dragging from the right edge to a quarter of the width moves the upper bound, which the
        // label then shows in metres.
        touch(radius, MotionEvent.ACTION_UP, radius.getWidth() / 4f, 1);
        assertEquals("از 0 متر تا 5,000 متر", ((TextView) nearer.findViewById(R.id.txt_radius)).getText().toString());
        nearer.findViewById(R.id.btn_search).performClick();
        waitFor(() -> rows.getChildCount() == 0);
    }

    @Test
    public void gymDetailsShowImagesInformationHoursAndTuitionsAndAnotherCoachsGymCanBeJoined() throws Exception {
        GymListActivity2 gyms = gymsScreen();
        // The row opens on a click of its foreground view.
        myGymRows(gyms).getChildAt(1).findViewById(R.id.view_foreground).performClick();
        GymInformationActivity info = follow(gyms, GymInformationActivity.class);
        // Details load from the server; the name comes with a prefix.
        waitFor(() -> text(info, R.id.txt_gym_name).equals("باشگاه : " + OLYMPIC));
        // State, student count and score are joined into one check.
        assertEquals("تهران 3 نفر 4.5", text(info, R.id.txt_gym_state) + " " + text(info, R.id.txt_gym_student_number) + " " + text(info, R.id.txt_gym_score));
        ViewPager pictures = info.findViewById(R.id.pager);
        // The pager gets its adapter when the reply arrives; gym 1 has two pictures.
        waitFor(() -> pictures.getAdapter() != null && pictures.getChildCount() > 0);
        assertEquals(2, pictures.getAdapter().getCount());
        // Waits until Fresco has shown each picture in the pager.
        waitForPictures(pictures);
        // a picture opens them all full screen
        pictures.getChildAt(0).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.relativeLayout) != null);
        assertEquals(2, ((ViewPager) ShadowDialog.getLatestDialog().findViewById(R.id.pager)).getAdapter().getCount());
        // Opening hours fill in after the reply; the Saturday and Thursday closing times differ.
        waitFor(() -> text(info, R.id.txt_sat_male_from).equals("08:00"));
        assertEquals("22:00 14:00", text(info, R.id.txt_sat_male_to) + " " + text(info, R.id.txt_thu_male_to));
        // Friday shows as closed, and the women's Saturday row is hidden.
        assertEquals(View.VISIBLE, info.findViewById(R.id.txt_fri_close).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.lyt_sat_female).getVisibility());

        info.findViewById(R.id.btn_gym_tuition).performClick();
        // The tuition list opens as a dialog, with prices formatted with a thousands separator.
        Dialog tuitions = waitForDialog("جلسه ای");
        assertShown("شهریه ماهانه", tuitions.getWindow().getDecorView());
        assertShown("300,000 تومان", tuitions.getWindow().getDecorView());

        RecyclerView gentlemen = typeRows(gyms, 0);
        waitFor(() -> gentlemen.getChildCount() == 2);
        // Row 0 of the gentlemen list is gym 6, another coach's gym.
        gentlemen.getChildAt(0).performClick();
        GymInformationActivity other = follow(gyms, GymInformationActivity.class);
        assertEquals("عضویت در باشگاه", text(other, R.id.btn_gym_tuition));
        other.findViewById(R.id.btn_gym_tuition).performClick();
        // Joining stores a request for gym 6 under coach 1.
        waitForDialog("درخواست عضویت شما برای مدیر باشگاه ارسال شد");
        JSONObject request = row("join_requests", "gym_id", "6");
        assertEquals("1", request.getString("coach_id"));
    }

    @Test
    public void mapShowsTheGymAndAGymWithoutPlaceSaysSo() throws Exception {
        GymListActivity2 gyms = gymsScreen();
        myGymRows(gyms).getChildAt(1).findViewById(R.id.view_foreground).performClick();
        GymInformationActivity info = follow(gyms, GymInformationActivity.class);
        waitFor(() -> text(info, R.id.txt_gym_name).equals("باشگاه : " + OLYMPIC));
        info.findViewById(R.id.fab_gym_location).performClick();
        MapsActivity maps = follow(info, MapsActivity.class);
        // The camera position is read once the map is ready.
        CameraPosition camera = map(maps).getCameraPosition();
        idle();
        // Centred on gym 1's coordinates at zoom 17.
        assertEquals(35.7219, camera.target.latitude, 1e-9);
        assertEquals(51.3347, camera.target.longitude, 1e-9);
        assertEquals(17, camera.zoom, 0);
        // The marker's label is found as a view with exactly this text.
        View marker = withText(maps.getWindow().getDecorView(), "باشگاه : " + OLYMPIC);
        assertNotNull(marker);

        RecyclerView mixed = typeRows(gyms, 2);
        waitFor(() -> mixed.getChildCount() == 2);
        // Row 1 of the mixed list is a gym with no place on the map.
        mixed.getChildAt(1).performClick();
        GymInformationActivity aria = follow(gyms, GymInformationActivity.class);
        waitFor(() -> text(aria, R.id.txt_gym_name).equals("باشگاه : باشگاه آریا"));
        aria.findViewById(R.id.fab_gym_location).performClick();
        // Asking for its map only brings a toast, and no map screen starts.
        waitForToast("موقعیت باشگاه مورد نظر هنوز روی نقشه مشخص نشده است.");
        assertNull(shadowOf(aria).getNextStartedActivity());
    }

    @Test
    public void setsTheGymsLocationByLongPressAndMarkerTap() throws Exception {
        MainActivity main = mainScreen();
        main.findViewById(R.id.btn_set_gym_location).performClick();
        SetGymLocationActivity set = follow(main, SetGymLocationActivity.class);
        GoogleMap map = map(set);
        // On a first opening the map centres on this latitude at zoom 6.
        assertEquals(35.689194f, map.getCameraPosition().target.latitude, 1e-6);
        assertEquals(6, map.getCameraPosition().zoom, 0);
        // Touches go to the map fragment's view, which must be laid out first.
        View surface = ((SupportMapFragment) set.getSupportFragmentManager().findFragmentById(R.id.map)).getView();
        waitFor(() -> surface.getWidth() > 0);

        // a long press east of the centre, then one at the centre: one marker, at the last place
        longPress(surface, surface.getWidth() * 0.75f, surface.getHeight() / 2f);
        // A long press drops a marker labelled for the coach's gym.
        waitFor(() -> withText(surface, "باشگاه شما") != null);
        longPress(surface, surface.getWidth() / 2f, surface.getHeight() / 2f);
        idle();
        assertEquals(1, ((ViewGroup) surface).getChildCount());
        withText(surface, "باشگاه شما").performClick();
        // Tapping the marker asks for confirmation, and yes sends the location.
        answer("آیا از تعیین موقعیت باشگاه خود مطمئن هستید؟", Dialog.BUTTON_POSITIVE);
        waitForToast("باشگاه شما با موفقیت روی نقشه ثبت شد.");
        JSONObject gym = row("gyms", "gym_id", "1");
        // The saved coordinates match the map's centre, where the second press landed, to within
        // 0.001 degrees.
        assertEquals(35.689194, Double.parseDouble(gym.getString("latitude")), 1e-3);
        assertEquals(51.388676, Double.parseDouble(gym.getString("longitude")), 1e-3);
        // The latitude is also kept in preferences as a float.
        assertEquals(Double.parseDouble(gym.getString("latitude")), prefs().getFloat(context().getString(R.string.key_latitude), 0), 1e-5);

        // the next time the map opens where the gym is
        main.findViewById(R.id.btn_set_gym_location).performClick();
        ActivityController<SetGymLocationActivity> again = Robolectric.buildActivity(SetGymLocationActivity.class,
                started(main, SetGymLocationActivity.class)).setup();
        assertEquals(prefs().getFloat(context().getString(R.string.key_longitude), 0), map(again.get()).getCameraPosition().target.longitude, 1e-6);

        // left, the screen no longer listens for the location
        LocationManager locations = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        // The activity object itself is the registered location listener.
        assertTrue(shadowOf(locations).getLocationUpdateListeners().contains(again.get()));
        again.pause().stop().destroy();
        assertFalse(shadowOf(locations).getLocationUpdateListeners().contains(again.get()));
    }

    @Test
    public void aCoachWithoutAGymIsToldToRegisterItFirst() throws Exception {
        // Coach 2 logs in; this test expects no gym to be registered for it.
        MainActivity main = follow(logIn("09120000002", "abcd"), MainActivity.class);
        main.findViewById(R.id.btn_set_gym_location).performClick();
        SetGymLocationActivity set = follow(main, SetGymLocationActivity.class);
        map(set);
        View surface = ((SupportMapFragment) set.getSupportFragmentManager().findFragmentById(R.id.map)).getView();
        waitFor(() -> surface.getWidth() > 0);
        longPress(surface, surface.getWidth() / 2f, surface.getHeight() / 2f);
        waitFor(() -> withText(surface, "باشگاه شما") != null);
        withText(surface, "باشگاه شما").performClick();
        answer("آیا از تعیین موقعیت باشگاه خود مطمئن هستید؟", Dialog.BUTTON_POSITIVE);
        // Confirming the location only brings a toast about registering a gym first.
        waitForToast("ابتدا باشگاه خود را در سیستم ثبت کرده و سپس نسبت به تعیین موقعیت مکانی باشگاه خود اقدام نمایید.");
        // Nothing is saved to preferences.
        assertFalse(prefs().contains(context().getString(R.string.key_latitude)));
    }

    @Test
    public void checkInLogListsAGymsEntriesAndSearchesByDate() throws Exception {
        GymListActivity2 gyms = gymsScreen();
        // Row 1 is gym 1; its menu opens the check-in log.
        rowMenu(myGymRows(gyms), 1, "تاریخچه ی ورود و خروج");
        CheckInCheckOutActivity log = follow(gyms, CheckInCheckOutActivity.class);
        RecyclerView rows = list(log);
        waitFor(() -> rows.getChildCount() == 2);
        // Each entry shows labelled fields; an exit not yet recorded shows a placeholder.
        assertEquals("ورزشکار: \nسارا کاظمی\nتاریخ: \n2026/12/11\nورود: \n17:00\nخروج: \nثبت نشده\n"
                + "ورزشکار: \nحسین محمدی\nتاریخ: \n2026/12/10\nورود: \n08:30\nخروج: \n10:00\n", texts(rows));
        search(log, "2026/12/10");
        // Searching by a date leaves that date's entry.
        waitFor(() -> rows.getChildCount() == 1 && texts(rows).contains("حسین محمدی"));
    }

    @Test
    public void manualCheckInEntersThenLetsOutFromEitherGymsScreen() throws Exception {
        MainActivity main = mainScreen();
        MyGymsListActivity gyms = myGymsScreen(main);
        rowMenu(list(gyms), 1, "ثبت ورود و خروج");
        SubmitCheckInCheckOut submit = follow(gyms, SubmitCheckInCheckOut.class);
        submit.findViewById(R.id.btn_submit).performClick();
        // Submitting with no student picked is refused.
        waitForToast("لطفا ورزشکار مورد نظر را انتخاب کنید");

        submit.findViewById(R.id.txt_student_name).performClick();
        // waitForDialog with an empty text matches any dialog that is showing, since every text
        // contains the empty string.
        Dialog students = waitForDialog("");
        RecyclerView studentRows = students.findViewById(R.id.recycler_view);
        waitFor(() -> studentRows.getChildCount() == 3);
        // The student is picked by the row's text rather than its position.
        rowWith(studentRows, "رضا نوری").performClick();
        // the gym given by the menu still has to be picked
        submit.findViewById(R.id.btn_submit).performClick();
        waitForToast("لطفا باشگاه مورد نظر را انتخاب کنید");
        submit.findViewById(R.id.txt_gym_name).performClick();
        Dialog gymPicker = waitForDialog("");
        RecyclerView gymRows = gymPicker.findViewById(R.id.recycler_view);
        waitFor(() -> gymRows.getChildCount() == 2);
        // Rows in the gym picker hide their more button.
        assertEquals(View.GONE, gymRows.getChildAt(0).findViewById(R.id.btn_more).getVisibility());
        // Row 1 is gym 1, picked through its foreground view.
        gymRows.getChildAt(1).findViewById(R.id.view_foreground).performClick();
        assertEquals(OLYMPIC, text(submit, R.id.txt_gym_name));

        submit.findViewById(R.id.btn_submit).performClick();
        // The first submit records an entry.
        waitForDialog("ورود رضا نوری ثبت شد");
        JSONObject entry = row("check_ins", "gym_management_id", "3");
        // The new check-in row holds student 3 and gym 1, with no exit time yet.
        assertEquals("3 1", entry.getString("user_id") + " " + entry.getString("gym_id"));
        assertTrue(entry.isNull("gym_exit_clock"));
        // Submitting again for the same student and gym records the exit on that same row; entry
        // is the backend's own object, so the change shows in it.
        submit.findViewById(R.id.btn_submit).performClick();
        waitForDialog("خروج رضا نوری ثبت شد");
        assertFalse(entry.isNull("gym_exit_clock"));

        // the gyms screen's row menu opens the same screen
        GymListActivity2 gymsTab = gymsScreen(main);
        rowMenu(myGymRows(gymsTab), 1, "ثبت ورود و خروج");
        // peekNextStartedActivity waits without taking the intent, which started then takes.
        waitFor(() -> shadowOf(gymsTab).peekNextStartedActivity() != null);
        assertEquals("1", started(gymsTab, SubmitCheckInCheckOut.class).getStringExtra("gym_id"));

        // an entry the server never got is not passed over in silence
        BackendServer.stop();
        submit.findViewById(R.id.btn_submit).performClick();
        waitForToast(context().getString(R.string.no_internet_connection));
    }

    /** A camera frame (640x480, NV21, taken in portrait) showing a QR code of the text in the scanner's frame. */
    private static byte[] qrFrame(ZxingScannerView scanner, String text) throws Exception {
        // The frame is landscape, while the framing rectangle is asked for with the sizes swapped
        // for the portrait screen.
        int width = 640, height = 480;
        Rect rect = scanner.getFramingRectInPreview(height, width);
        // Leaves a 10-pixel margin on each side within the rectangle's shorter side.
        int size = Math.min(rect.width(), rect.height()) - 20;
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        // NV21 is a full-size luma plane followed by interleaved chroma at a quarter size each:
        // 640 * 480 * 3 / 2 = 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        // 128 is neutral chroma; the luma plane is overwritten below.
        java.util.Arrays.fill(frame, (byte) 128);
        for (int x = 0; x < width; x++)
            for (int y = 0; y < height; y++) {
                // the scanner turns the frame a quarter: pixel (x, y) lands at (height - 1 - y, x)
                int qx = height - 1 - y - rect.left - 10, qy = x - rect.top - 10;
                // A pixel is dark only inside the code's square and only where the matrix bit is
                // set; for x = rect.top + 10, qy is 0, the code's first row.
                boolean dark = qx >= 0 && qy >= 0 && qx < size && qy < size && qr.get(qx, qy);
                // Luma is 0 for dark and 255 for light; zxing decodes from this plane.
                frame[x + y * width] = (byte) (dark ? 0 : 255);
            }
        return frame;
    }

    private static ScanQrCodeActivity scanner(MainActivity main) {
        main.findViewById(R.id.btn_scan_qr_code).performClick();
        return follow(main, ScanQrCodeActivity.class);
    }

    /** Shows the scanner a QR code; app.example is this server. */
    private static void scan(ScanQrCodeActivity scan, String text) throws Exception {
        // The scanner view is the first child of the content frame.
        ZxingScannerView scanner = (ZxingScannerView) ((ViewGroup) scan.findViewById(R.id.content_frame)).getChildAt(0);
        // The framing rectangle is null until the view is laid out.
        waitFor(() -> scanner.getFramingRectInPreview(480, 640) != null);
        // Camera 0 is the back camera the QR test registers; its preview size must match the
        // frame's.
        Camera camera = Camera.open(0);
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(640, 480);
        camera.setParameters(parameters);
        // The frame is handed straight to the preview callback, as a camera would deliver it.
        scanner.onPreviewFrame(qrFrame(scanner, text), camera);
    }

    @Test
    public void qrCheckInSendsTheScannedLinkAndShowsTheReply() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers a back camera, so the scanner and Camera.open(0) find one.
        ShadowCamera.addCameraInfo(0, back);
        MainActivity main = mainScreen();
        // Plain HTTP requests go through the backend's port as a proxy, so the host in the scanned
        // link reaches the local server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(BackendServer.DEFAULT_PORT));
        // The finally clears the proxy, so later tests connect directly.
        try {
            // the flash and autofocus choices are kept for the next time
            ScanQrCodeActivity first = scanner(main);
            // Flash on and autofocus off are saved as preferences.
            first.findViewById(R.id.flash).performClick();
            first.findViewById(R.id.focus).performClick();
            waitForToast("فوکوس خودکار خاموش شد");
            assertTrue(prefs().getBoolean("flash", false));
            assertFalse(prefs().getBoolean("focus", true));
            // Student 3 at gym 1 belongs to coach 1, so the check-in is recorded.
            scan(first, "http://app.example/checkin/?user_id=3&gym_id=1");
            Dialog reply = waitForDialog("ورود رضا نوری ثبت شد");
            assertEquals("3", row("check_ins", "gym_management_id", "3").getString("user_id"));
            // The reply dialog has its own close button.
            reply.findViewById(R.id.bt_close).performClick();

            // another coach's student: the server refuses and nothing is recorded
            scan(scanner(main), "http://app.example/checkin/?user_id=4&gym_id=1");
            waitForDialog("این ورزشکار شاگرد شما نیست");
            assertNull(row("check_ins", "user_id", "4"));

            // any other text is only shown
            scan(scanner(main), "https://example.org/checkin/?user_id=3&gym_id=1");
            // The check-ins table still has its earlier count, so this link added no row.
            waitForDialog("لینک زیر معتبر نمی باشد!");
            assertEquals(3, backend.data.getJSONArray("check_ins").length());

            // without the server the scan ends in a message too
            BackendServer.stop();
            scan(scanner(main), "http://app.example/checkin/?user_id=3&gym_id=1");
            waitForDialog(context().getString(R.string.no_internet_connection));
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    @Test
    public void tuitionPricesAreCheckedCreatedListedEditedAndDeleted() throws Exception {
        GymListActivity2 gyms = gymsScreen();
        // Row 1 is gym 1; its menu opens the tuition form as a dialog.
        rowMenu(myGymRows(gyms), 1, "تعیین شهریه");
        Dialog create = waitForDialog("تعیین شهریه");
        create.findViewById(R.id.btn_submit_price).performClick();
        // A missing name is refused.
        waitForToast("لطفا نام شهریه را وارد نمایید");
        ((EditText) create.findViewById(R.id.edt_gym_tuition_name)).setText("شهریه دانشجویی");
        ((EditText) create.findViewById(R.id.edt_gym_tuition_price)).setText("4999");
        // The label shows the typed price formatted as it is typed.
        assertEquals("4,999 تومان", ((TextView) create.findViewById(R.id.txt_gym_tuition_price)).getText().toString());
        create.findViewById(R.id.btn_submit_price).performClick();
        // 4999 is below the 5000 minimum and is refused.
        waitForToast("حداقل مقدار وارد شده باید 5 هزار تومان باشد");
        ((EditText) create.findViewById(R.id.edt_gym_tuition_price)).setText("5000");
        ((Spinner) create.findViewById(R.id.spinner_type_gym_tuition)).setSelection(1);
        // Spinner position 1 is saved as Daily, as checked below.
        create.findViewById(R.id.btn_submit_price).performClick();
        waitForToast("شهریه مورد نظر وارد شد");
        // The form closes after success.
        waitFor(() -> !create.isShowing());
        JSONObject added = row("tuition_prices", "tuition_name", "شهریه دانشجویی");
        assertEquals("1 5000 Daily", added.getString("gym_id") + " " + added.getString("price") + " " + added.getString("duration_time"));

        rowMenu(myGymRows(gyms), 1, "لیست شهریه ها");
        Dialog list = waitForDialog("جلسه ای");
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // The list dialog needs its adapter and four items: the new price and three others.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 4);
        // The new price is first, formatted with a separator.
        assertEquals("شهریه دانشجویی\n5,000 تومان\nروزانه\n", texts(rows.getChildAt(0)));

        popupItem(rows.getChildAt(0).findViewById(R.id.btn_more), "ویرایش");
        EditText price = rows.getChildAt(0).findViewById(R.id.edt_price);
        // Edit makes the price field editable.
        assertTrue(price.isEnabled());
        price.setText("3,000 تومان");
        popupItem(rows.getChildAt(0).findViewById(R.id.btn_more), "ثبت تغییرات");
        // 3,000 is below the minimum, so the save fails with an error toast and the backend keeps
        // 5000.
        waitForToast("متاسفانه مشکلی پیش آمده. بعدا امتحان کنید.");
        assertEquals("5000", added.getString("price"));
        popupItem(rows.getChildAt(0).findViewById(R.id.btn_more), "ویرایش");
        price.setText("7,500 تومان");
        popupItem(rows.getChildAt(0).findViewById(R.id.btn_more), "ثبت تغییرات");
        waitForToast("با موفقیت انجام شد");
        // 7,500 typed with separator and unit is saved as 7500.
        assertEquals("7500", added.getString("price"));

        // the row bound again by a search shows the saved price; deleted there, it stays gone without the search
        SearchView filter = list.findViewById(R.id.action_search);
        filter.setQuery("دانشجویی", false);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        idle();
        assertEquals("شهریه دانشجویی\n7,500 تومان\nروزانه\n", texts(rows.getChildAt(0)));
        popupItem(rows.getChildAt(0).findViewById(R.id.btn_more), "حذف");
        waitForToast("پاک شد");
        waitFor(() -> rows.getAdapter().getItemCount() == 0);
        filter.setQuery("", false);
        // Waits for at least two laid-out rows, since the next steps read rows 0 and 1.
        waitFor(() -> rows.getAdapter().getItemCount() > 0 && rows.getChildCount() > 1);
        // Three prices are left, and the backend no longer has the deleted one.
        assertEquals(3, rows.getAdapter().getItemCount());
        assertNull(row("tuition_prices", "tuition_name", "شهریه دانشجویی"));
        // the row that moved up is the one deleted next
        String top = texts(rows.getChildAt(0)), next = texts(rows.getChildAt(1));
        popupItem(rows.getChildAt(0).findViewById(R.id.btn_more), "حذف");
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        assertFalse(texts(rows).contains(top));
        assertTrue(texts(rows).contains(next));
    }

    @Test
    public void cashTuitionIsRecordedAndShowsInThePaymentHistory() throws Exception {
        MyGymsListActivity gyms = myGymsScreen();
        rowMenu(list(gyms), 1, "ثبت شهریه ی نقدی");
        SubmitCashGymTuitionActivity cash = follow(gyms, SubmitCashGymTuitionActivity.class);
        cash.findViewById(R.id.btn_submit).performClick();
        // Submitting with no student picked is refused.
        waitForToast("لطفا ورزشکار مورد نظر را انتخاب کنید");
        cash.findViewById(R.id.txt_student_name).performClick();
        // Any showing dialog matches the empty text; the student picker lists three students.
        RecyclerView students = waitForDialog("").findViewById(R.id.recycler_view);
        waitFor(() -> students.getChildCount() == 3);
        rowWith(students, "حسین محمدی").performClick();
        assertEquals("حسین محمدی", text(cash, R.id.txt_student_name));
        cash.findViewById(R.id.btn_submit).performClick();
        // A student alone is not enough; a tuition must be picked too.
        waitForToast("لطفا نوع شهریه مورد نظر را انتخاب کنید");

        cash.findViewById(R.id.txt_gym_or_tuition_value).performClick();
        RecyclerView tuitions = waitForDialog("").findViewById(R.id.recycler_view);
        waitFor(() -> tuitions.getChildCount() == 3);
        // The tuition picker hides the rows' more buttons, and the first row's price fills the
        // field unformatted.
        assertEquals(View.GONE, tuitions.getChildAt(0).findViewById(R.id.btn_more).getVisibility());
        tuitions.getChildAt(0).performClick();
        assertEquals("300000", text(cash, R.id.txt_gym_or_tuition_value));
        cash.findViewById(R.id.btn_submit).performClick();
        // The confirmation names the end date, one month from today.
        waitForDialog("شهریه ی حسین محمدی تا " + today(1) + " ثبت شد");
        JSONObject paid = row("tuition_payments", "gym_tuition_id", "3");
        // The payment row holds student 1, gym 1, the price, Monthly and today's start date,
        // joined for one check.
        assertEquals("1 1 300000 Monthly " + today(0), paid.getString("user_id") + " " + paid.getString("gym_id") + " "
                + paid.getString("price") + " " + paid.getString("duration_time") + " " + paid.getString("start_date"));

        rowMenu(list(gyms), 1, "تاریخچه ی پرداخت شهریه");
        GymTuitionActivity history = follow(gyms, GymTuitionActivity.class);
        RecyclerView rows = list(history);
        waitFor(() -> rows.getChildCount() == 3);
        // The history lists the new payment first, with the price formatted and today as its
        // start.
        assertTrue(texts(rows.getChildAt(0)).startsWith("ورزشکار: \nحسین محمدی\nمبلغ: \n300,000 تومان\nاز: \n" + today(0)));
        search(history, "2026/11/01");
        // A date search leaves one payment.
        waitFor(() -> rows.getChildCount() == 1);

        // a payment the server never got is not passed over in silence
        BackendServer.stop();
        cash.findViewById(R.id.btn_submit).performClick();
        waitForToast(context().getString(R.string.no_internet_connection));
    }

    @Test
    public void joinRequestsAreAcceptedOrDeniedAndJoinedCoachesListed() throws Exception {
        GymListActivity2 gyms = gymsScreen();
        RecyclerView rows = myGymRows(gyms);
        rowMenu(rows, 1, "درخواست های عضویت");
        // Row 1 is gym 1; the dialog is waited for until its pending request shows.
        Dialog requests = waitForDialog("مریم احمدی");
        assertShown(OLYMPIC, requests.getWindow().getDecorView());
        // The requesters' pictures are loaded before accepting.
        waitForPictures(requests.findViewById(R.id.recycler_view));
        requests.findViewById(R.id.btn_accept).performClick();
        waitForToast("درخواست مورد نظر تایید شد");
        // Accepting removes request 1 from the backend.
        assertNull(row("join_requests", "id", "1"));
        // Dismissed so that this dialog, still on screen, cannot satisfy the next wait.
        requests.dismiss();

        rowMenu(rows, 1, "مربیان عضو");
        Dialog joined = waitForDialog("رضا کریمی");
        RecyclerView coaches = joined.findViewById(R.id.recycler_view);
        // The accepted coach is now listed first of the two joined coaches.
        waitFor(() -> coaches.getChildCount() == 2);
        assertEquals("مریم احمدی\nرضا کریمی\n", texts(coaches));
        waitForPictures(coaches);
        joined.dismiss();

        // Row 0 is gym 4, which has its own pending request.
        rowMenu(rows, 0, "درخواست های عضویت");
        Dialog other = waitForDialog("رضا کریمی");
        RecyclerView pending = other.findViewById(R.id.recycler_view);
        // Denying removes request 2 and adds no joined coach for gym 4.
        pending.getChildAt(0).findViewById(R.id.btn_denied).performClick();
        waitForToast("درخواست مورد نظر رد شد");
        waitFor(() -> pending.getChildCount() == 0);
        assertNull(row("join_requests", "id", "2"));
        assertNull(row("joined_coaches", "gym_id", "4"));
    }
}
