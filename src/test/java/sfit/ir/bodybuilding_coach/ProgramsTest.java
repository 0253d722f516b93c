/*
 * Tests under Robolectric the coach's order list, entering exercise, food and supplement programs,
 * previewing and editing students' programs, the coach's own templates and their Excel export.
 * Each test checks both the screens and the rows the backend keeps in backend.data. Helpers lay
 * RecyclerViews out at a fixed size so that rows exist to click, find popup items through the
 * window manager, and read backend tables while holding the backend's monitor. The returned rows
 * are live, so tests also change them in place before a refresh. The nested MediaFiles provider
 * takes the place of the media store for export, and export() registers it, drives an export and
 * opens the written file with Apache POI.
 */
package sfit.ir.bodybuilding_coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import sfit.ir.bodybuilding_coach.activities.MainActivity;
import sfit.ir.bodybuilding_coach.activities.OrdersActivity;
import sfit.ir.bodybuilding_coach.activities.SendProgramActivity;
import sfit.ir.bodybuilding_coach.activities.program.SendExerciseActivity;
import sfit.ir.bodybuilding_coach.activities.program.SendFoodActivity;
import sfit.ir.bodybuilding_coach.activities.program.SendSupplementActivity;
import sfit.ir.bodybuilding_coach.activities.program.coach_programs.MyProgramsActivity;
import sfit.ir.bodybuilding_coach.activities.program.preview_editable.PreviewProgramsActivity;

/** Orders, entering programs, previewing and editing them, the coach's templates and their export. */
public class ProgramsTest extends AppTest {

    /**
     * Clicks the button, then follows the activity that the click started, which must be of the
     * given class.
     */
    private static <T extends Activity> T open(Activity from, int button, Class<T> screen) {
        from.findViewById(button).performClick();
        return follow(from, screen);
    }

    /**
     * Counts adapter items rather than laid-out children, so it works before layout, and a list
     * that has no adapter yet counts as empty.
     */
    private static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The row at the position, laid out as the screen would. */
    private static View row(RecyclerView list, int position) {
        // Measuring at 1080 by 6000 pixels and laying out makes the RecyclerView bind rows; a
        // position that doesn't fit within the 6000 pixels has no holder, and the lookup below
        // then fails.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A program row is a ripple layout that hands its clicks to its one child. */
    private static View ripple(View row) {
        return ((ViewGroup) row).getChildAt(0);
    }

    /** Taps the item with this title in the popup menu on screen. */
    private static void clickPopupItem(String title) throws Exception {
        // Popup menus open in windows of their own rather than in the activity's, so every root
        // view held by the hidden WindowManagerGlobal singleton is searched, reached by
        // reflection.
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        for (String name : (String[]) global.getClass().getMethod("getViewRootNames").invoke(global)) {
            View root = (View) global.getClass().getMethod("getRootView", String.class).invoke(global, name);
            ListView list = find(root, ListView.class);
            if (list == null) continue;
            for (int i = 0; i < list.getAdapter().getCount(); i++)
                if (String.valueOf(list.getAdapter().getItem(i)).equals(title)) {
                    list.performItemClick(null, i, list.getAdapter().getItemId(i));
                    // Lets the work posted by the click run before the caller goes on.
                    idle();
                    return;
                }
        }
        // No window held a list with that title.
        throw new AssertionError("no popup item " + title);
    }

    /** The first stored row of the backend's table with this value. */
    private JSONObject stored(String table, String key, String value) {
        // The matching row is returned as the object inside the backend's array, so a put or
        // remove on it changes what the backend serves next.
        synchronized (backend) {
            org.json.JSONArray all = backend.data.optJSONArray(table);
            for (int i = 0; i < all.length(); i++)
                if (all.optJSONObject(i).optString(key).equals(value)) return all.optJSONObject(i);
            return null;
        }
    }

    /**
     * Counts, under the same lock, the rows whose value for the key equals the value, compared as
     * strings.
     */
    private int rows(String table, String key, String value) {
        synchronized (backend) {
            int n = 0;
            org.json.JSONArray all = backend.data.optJSONArray(table);
            for (int i = 0; i < all.length(); i++)
                if (all.optJSONObject(i).optString(key).equals(value)) n++;
            return n;
        }
    }

    private OrdersActivity orders() throws Exception {
        // Waits until both orders are bound; the tests that use this rely on row 0 being order 102
        // and row 1 being order 101.
        OrdersActivity orders = open(mainScreen(), R.id.btn_orders, OrdersActivity.class);
        RecyclerView list = orders.findViewById(R.id.recycler_view);
        waitFor(() -> count(list) == 2);
        return orders;
    }

    @Test
    public void ordersAreListedSearchedAndShownInDetail() throws Exception {
        OrdersActivity orders = orders();
        RecyclerView list = orders.findViewById(R.id.recycler_view);
        // newest first; the order asking for nothing and the other coach's order are left out
        assertShown("سارا کاظمی", row(list, 0));
        assertShown("غذایی/مکملی", row(list, 0));
        assertShown("حسین محمدی", row(list, 1));

        ((android.widget.Filterable) list.getAdapter()).getFilter().filter("حسین");
        // Filtering runs asynchronously, hence the wait for the narrowed count.
        waitFor(() -> count(list) == 1);
        assertShown("150000 تومان", row(list, 0));

        // A long press opens the order's details dialog, found by one of its texts.
        row(list, 0).performLongClick();
        Dialog details = waitForDialog("افزایش حجم");
        assertShown("باشگاه", details.getWindow().getDecorView());
        assertShown("تسویه حساب شده", details.getWindow().getDecorView());
        assertShown("زانوی چپم درد دارد", details.getWindow().getDecorView());
        details.dismiss();

        // marked sent, the order stays so when the search is cleared and the rows are drawn again
        row(list, 0).findViewById(R.id.chk_program_state).performClick();
        // The checkbox tap is saved on the backend as program_state sent for order 101, the order
        // the search left on screen.
        waitFor(() -> "sent".equals(stored("orders", "order_id", "101").optString("program_state")));
        ((android.widget.Filterable) list.getAdapter()).getFilter().filter("");
        waitFor(() -> count(list) == 2);
        CheckBox sent = row(list, 1).findViewById(R.id.chk_program_state);
        assertTrue(sent.isChecked());
        // Once sent, the box is shown checked and disabled.
        assertTrue(!sent.isEnabled());

        // a reply with an order missing a key shows no rows under the no-connection state
        stored("orders", "order_id", "102").remove("goal");
        // Pulls the swipe-to-refresh layout, which reloads the list from the backend.
        pull(orders.findViewById(R.id.swipe_refresh_layout));
        waitFor(() -> texts(orders.findViewById(R.id.lyt_no_item)).contains(context().getString(R.string.no_internet_connection)));
        assertEquals(0, count(list));
    }

    @Test
    public void anEmptyListRefreshedWithItemsLeavesItsEmptyState() throws Exception {
        MainActivity main = mainScreen();
        // The orders are set aside and an empty array is served, so the first load shows the
        // no-order text.
        org.json.JSONArray all = backend.data.getJSONArray("orders");
        backend.data.put("orders", new org.json.JSONArray());
        OrdersActivity orders = open(main, R.id.btn_orders, OrdersActivity.class);
        waitFor(() -> texts(orders.getWindow().getDecorView()).contains(context().getString(R.string.no_order)));
        // Restoring the orders and refreshing must fill the list and hide the empty layout.
        backend.data.put("orders", all);
        pull(orders.findViewById(R.id.swipe_refresh_layout));
        waitFor(() -> count(orders.findViewById(R.id.recycler_view)) == 2);
        assertEquals(View.GONE, orders.findViewById(R.id.lyt_no_item).getVisibility());

        // the order's preview has no supplement program until one is sent as text
        row(orders.findViewById(R.id.recycler_view), 1).findViewById(R.id.preview).performClick();
        PreviewProgramsActivity preview = follow(orders, PreviewProgramsActivity.class);
        ((androidx.viewpager.widget.ViewPager) preview.findViewById(R.id.view_pager)).setCurrentItem(2);
        // Moving the pager to page 2 creates its fragment, which is then looked up by type.
        idle();
        app.preview.ui.SupplementListFragment page = (app.preview.ui.SupplementListFragment) preview.getSupportFragmentManager()
                .getFragments().stream().filter(f -> f instanceof app.preview.ui.SupplementListFragment).findFirst().get();
        waitFor(() -> texts(page.getView()).contains(context().getString(R.string.no_preview)));
        // Setting supplement_type to text on order 101 is what lets the refresh return one
        // supplement program.
        stored("orders", "order_id", "101").put("supplement_type", "text");
        pull(page.swipeRefresh);
        waitFor(() -> count(page.recyclerView) == 1);
        assertEquals(View.GONE, page.getView().findViewById(R.id.lyt_no_item).getVisibility());
    }

    @Test
    public void anImageProgramIsUploadedForAnOrder() throws Exception {
        OrdersActivity orders = orders();
        RecyclerView list = orders.findViewById(R.id.recycler_view);
        // Row 0 is order 102, and its more menu offers sending a food program, either as an image
        // or as text.
        row(list, 0).findViewById(R.id.more).performClick();
        clickPopupItem("فرستادن برنامه غذایی");
        ShadowDialog.getLatestDialog().findViewById(R.id.lyt_image).performClick();
        SendProgramActivity send = follow(orders, SendProgramActivity.class);
        // Choosing image records food_type as image on the order before anything is uploaded.
        assertEquals("image", stored("orders", "order_id", "102").getString("food_type"));

        send.findViewById(R.id.fab_add).performClick();
        // The add button asks for content with ACTION_GET_CONTENT, and the test answers with a
        // file URI for a four-byte file in the cache directory.
        ShadowActivity.IntentForResult pick = shadowOf(send).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File picture = new File(context().getCacheDir(), "picked.jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3, 4});
        shadowOf(send).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        RecyclerView images = send.findViewById(R.id.recycler_view);
        waitFor(() -> count(images) == 1);
        // All shown dialogs are searched, since the upload's progress dialog may be gone by now.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> texts(d.getWindow().getDecorView()).contains("در حال ارسال عکس برنامه")));
        // The backend stores the image under order 102, typed as a food program.
        JSONObject image = stored("program_images", "order_id", "102");
        assertEquals("food", image.getString("type_of_program"));
    }

    @Test
    public void aNewTextProgramIsCreatedForAnOrderAndOpensItsEntryScreen() throws Exception {
        OrdersActivity orders = orders();
        RecyclerView list = orders.findViewById(R.id.recycler_view);
        // Row 1 is order 101, which receives the new exercise program.
        row(list, 1).findViewById(R.id.more).performClick();
        clickPopupItem("فرستادن برنامه تمرینی");
        // Each choice opens another dialog, so the latest dialog is read again after every click.
        ShadowDialog.getLatestDialog().findViewById(R.id.lyt_text).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        assertShown("فرستادن برنامه جدید", second.getWindow().getDecorView());
        second.findViewById(R.id.lyt_image).performClick();
        Dialog insert = ShadowDialog.getLatestDialog();
        ((EditText) insert.findViewById(R.id.edt_title)).setText("برنامه تازه");
        insert.findViewById(R.id.btn_insert_program).performClick();
        SendExerciseActivity entry = follow(orders, SendExerciseActivity.class);
        // The entry screen receives the new program's id as an extra under the key_program_id
        // string.
        String programId = entry.getIntent().getStringExtra(context().getString(R.string.key_program_id));
        JSONObject program = stored("programs", "program_id", programId);
        assertEquals("101", program.getString("order_id"));
        assertEquals("برنامه تازه", program.getString("title"));
        // A program created for an order stores period 0 and today's date as the app's calendar
        // class formats it.
        assertEquals("0", program.getString("period"));
        assertEquals(new app.chat.PersianCalendar().todayProvider.getToday(), program.getString("program_date"));
    }

    /** Taps the action view of a toolbar menu item. */
    private static void tapMenu(Activity screen, int item) {
        // Runs pending work first so that the toolbar menu is inflated; the item is shown as an
        // action view, so that view is the one clicked.
        idle();
        ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(item).getActionView().performClick();
    }

    /** The list of the page of this class in a screen of pages. */
    /** Unlocks a row with its edit button, types the value into the field and saves with the same button. */
    private static void editRow(View row, int field, String value) {
        // The first tap unlocks the row and the second saves it; the send is asynchronous, so
        // callers wait on the backend afterwards.
        row.findViewById(R.id.img_edit).performClick();
        ((EditText) row.findViewById(field)).setText(value);
        row.findViewById(R.id.img_edit).performClick();
    }

    /**
     * Returns the list inside the first fragment of that type that the screen's fragment manager
     * holds; the fragment must already have its view.
     */
    private static RecyclerView page(FragmentActivity screen, Class<? extends Fragment> type, int list) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return f.getView().findViewById(list);
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** From the main screen: my programs, add one of this kind with today's date picked, and the entry screen it opens. */
    private <T extends Activity> T newTemplate(int kindRow, String title, Class<T> entry) throws Exception {
        MyProgramsActivity mine = open(mainScreen(), R.id.btn_my_programs, MyProgramsActivity.class);
        tapMenu(mine, R.id.action_add);
        // The kind dialog's row for the chosen kind opens the template form.
        ShadowDialog.getLatestDialog().findViewById(kindRow).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        // Tapping the date field opens a date picker, and confirming its default picks today's
        // date, which the field must then show.
        form.findViewById(R.id.txt_date).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(today(), ((TextView) form.findViewById(R.id.txt_date)).getText().toString());
        ((EditText) form.findViewById(R.id.edt_title)).setText(title);
        form.findViewById(R.id.btn_insert_program).performClick();
        return follow(mine, entry);
    }

    /**
     * Today's date as the app's calendar class formats it, the form in which programs store their
     * dates.
     */
    private static String today() {
        return new app.chat.PersianCalendar().todayProvider.getToday();
    }

    /**
     * The program id that the entry or viewer screen was started with.
     */
    private static String programId(Activity screen) {
        return screen.getIntent().getStringExtra(context().getString(R.string.key_program_id));
    }

    @Test
    public void anExerciseProgramIsEnteredFromTheCatalogueAndByHandDayByDay() throws Exception {
        SendExerciseActivity entry = newTemplate(R.id.lyt_exercise, "برنامه قدرتی", SendExerciseActivity.class);
        String id = programId(entry);
        assertEquals(today(), stored("programs", "program_id", id).getString("program_date"));
        RecyclerView list = entry.findViewById(R.id.recycler_view);

        // the movement catalogue, filtered to the chest movements
        tapMenu(entry, R.id.action_list);
        Dialog catalogue = ShadowDialog.getLatestDialog();
        RecyclerView movements = catalogue.findViewById(R.id.recycler_view);
        // The catalogue lists nine movements, and the filter for the group key sine leaves two.
        waitFor(() -> count(movements) == 9);
        catalogue.findViewById(R.id.img_filter).performClick();
        // The filter title is read from the app's own menu resource rather than written out here.
        clickPopupItem(filterTitle(entry, "sine"));
        waitFor(() -> count(movements) == 2);
        View bench = row(movements, 0);
        assertShown("پرس سینه هالتر", bench);
        ((CheckBox) bench.findViewById(R.id.chk_movement)).setChecked(true);
        ((android.widget.Spinner) bench.findViewById(R.id.spinner_exercise_systems)).setSelection(1);
        // Lays the list out again; the returned view is not used.
        row(movements, 0);
        idle();
        ((EditText) bench.findViewById(R.id.edt_sets)).setText("4");
        ((EditText) bench.findViewById(R.id.edt_number_of_repetitions)).setText("12");
        catalogue.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> count(list) == 1);
        JSONObject sent = stored("exercises", "program_id", id);
        assertEquals("پرس سینه هالتر", sent.getString("type_of_movement"));
        // Entries from the catalogue go to the first day, with the spinner's second position
        // stored as the system label checked below.
        assertEquals("first", sent.getString("days"));
        assertEquals("4", sent.getString("sets"));
        assertEquals("12", sent.getString("repetitions"));
        assertEquals("سوپرست", sent.getString("exercise_systems"));

        // the next day, typed by hand
        entry.findViewById(R.id.lyt_next).performClick();
        assertEquals("روز دوم", entry.getSupportActionBar().getTitle().toString());
        assertEquals(0, count(list));
        ((EditText) entry.findViewById(R.id.edtTypeOfMovement)).setText("ددلیفت");
        ((EditText) entry.findViewById(R.id.edt_sets)).setText("5");
        ((EditText) entry.findViewById(R.id.edt_number_of_repetitions)).setText("5");
        tapMenu(entry, R.id.action_add);
        waitFor(() -> count(list) == 1);
        // The typed entry is the program's second exercise row, while the day's list shows only
        // the one for the second day.
        assertEquals(2, rows("exercises", "program_id", id));

        // swiped away
        entry.onSwiped(list.getChildViewHolder(row(list, 0)), ItemTouchHelper.LEFT, 0);
        waitFor(() -> count(list) == 0);
        assertEquals(1, rows("exercises", "program_id", id));
    }

    /** The title of the movement filter for this group key, as the menu shows it. */
    private static String filterTitle(Activity screen, String group) {
        // Inflates the filter menu into a throwaway PopupMenu and looks up the item id named
        // action_ plus the group, so sine gives action_sine.
        android.widget.PopupMenu menu = new android.widget.PopupMenu(screen, new View(screen));
        menu.inflate(R.menu.menu_movement_filter);
        int id = screen.getResources().getIdentifier("action_" + group, "id", screen.getPackageName());
        return menu.getMenu().findItem(id).getTitle().toString();
    }

    @Test
    public void aFoodProgramIsEnteredMealByMealAndEmptyMealsAreRefused() throws Exception {
        SendFoodActivity entry = newTemplate(R.id.lyt_food, "رژیم", SendFoodActivity.class);
        String id = programId(entry);
        ((EditText) entry.findViewById(R.id.edtOffer1)).setText("نان و پنیر");
        ((EditText) entry.findViewById(R.id.edtOffer3)).setText("املت");
        // Next sends the current meal: offers 1 and 3 are filled and offer 2 is left empty, which
        // is stored as an empty string under meal breakfast.
        entry.findViewById(R.id.lyt_next).performClick();
        waitFor(() -> stored("foods", "program_id", id) != null);
        JSONObject breakfast = stored("foods", "program_id", id);
        assertEquals("breakfast", breakfast.getString("meal"));
        assertEquals("نان و پنیر", breakfast.getString("offer1"));
        assertEquals("املت", breakfast.getString("offer3"));
        assertEquals("", breakfast.getString("offer2"));
        assertEquals("میان وعده", entry.getSupportActionBar().getTitle().toString());

        // the snack page left empty sends nothing
        entry.findViewById(R.id.lyt_next).performClick();
        idle();
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast("حداقل یکی از موارد زیر را باید وارد کنید."));
        // Empty pages send nothing but still advance; after six more taps the button shows the END
        // string, and one more tap finishes the screen with only breakfast stored.
        for (int i = 0; i < 6; i++) entry.findViewById(R.id.lyt_next).performClick();
        idle();
        assertEquals(context().getString(R.string.END), ((TextView) entry.findViewById(R.id.txtNext)).getText().toString());
        entry.findViewById(R.id.lyt_next).performClick();
        assertTrue(entry.isFinishing());
        assertEquals(1, rows("foods", "program_id", id));
    }

    @Test
    public void aSupplementProgramIsEnteredAndASupplementSwipedAway() throws Exception {
        SendSupplementActivity entry = newTemplate(R.id.lyt_supplement, "مکمل", SendSupplementActivity.class);
        String id = programId(entry);
        RecyclerView list = entry.findViewById(R.id.recycler_view);
        ((EditText) entry.findViewById(R.id.edt_supplement_name)).setText("کراتین");
        ((EditText) entry.findViewById(R.id.edt_time_to_eat)).setText("صبح ناشتا");
        ((EditText) entry.findViewById(R.id.edt_how_much_eat)).setText("پنج گرم");
        ((EditText) entry.findViewById(R.id.edt_description)).setText("با آب");
        ((CheckBox) entry.findViewById(R.id.chk_exercise_day)).setChecked(true);
        ((CheckBox) entry.findViewById(R.id.chk_rest_day)).setChecked(true);
        // Both day boxes ticked are stored as day_to_eat training_rest_day.
        entry.findViewById(R.id.fab_add).performClick();
        waitFor(() -> count(list) == 1);
        JSONObject sent = stored("supplements", "program_id", id);
        assertEquals("کراتین", sent.getString("supplement_name"));
        assertEquals("training_rest_day", sent.getString("day_to_eat"));
        assertEquals("با آب", sent.getString("description"));
        assertShown("کراتین", row(list, 0));
        // After a successful send, the name field is cleared for the next entry.
        assertEquals("", ((EditText) entry.findViewById(R.id.edt_supplement_name)).getText().toString());

        // The swipe deletes the supplement from the backend too, leaving none.
        entry.onSwiped(list.getChildViewHolder(row(list, 0)), ItemTouchHelper.LEFT, 0);
        waitFor(() -> count(list) == 0);
        assertEquals(0, rows("supplements", "program_id", id));
    }

    @Test
    public void emptyFieldsAreRefusedAndAFailedSendKeepsTheList() throws Exception {
        SendSupplementActivity entry = newTemplate(R.id.lyt_supplement, "مکمل", SendSupplementActivity.class);
        String id = programId(entry);
        RecyclerView list = entry.findViewById(R.id.recycler_view);
        ((EditText) entry.findViewById(R.id.edt_time_to_eat)).setText("صبح ناشتا");
        // With the name and amount empty, both fields get errors and nothing is sent.
        entry.findViewById(R.id.fab_add).performClick();
        idle();
        assertNotNull(((EditText) entry.findViewById(R.id.edt_supplement_name)).getError());
        assertNotNull(((EditText) entry.findViewById(R.id.edt_how_much_eat)).getError());
        assertEquals(0, rows("supplements", "program_id", id));

        ((EditText) entry.findViewById(R.id.edt_supplement_name)).setText("کراتین");
        ((EditText) entry.findViewById(R.id.edt_how_much_eat)).setText("پنج گرم");
        // With no day ticked, nothing is sent either.
        entry.findViewById(R.id.fab_add).performClick();
        idle();
        assertEquals(0, rows("supplements", "program_id", id));

        ((CheckBox) entry.findViewById(R.id.chk_rest_day)).setChecked(true);
        // With the server down the send fails: the screen shows the no-connection text and keeps
        // the add button and the typed values.
        backend.stop();
        entry.findViewById(R.id.fab_add).performClick();
        waitFor(() -> texts(entry.getWindow().getDecorView()).contains(context().getString(R.string.no_internet_connection)));
        assertEquals(0, count(list));
        assertEquals(View.VISIBLE, entry.findViewById(R.id.fab_add).getVisibility());
        assertEquals("کراتین", ((EditText) entry.findViewById(R.id.edt_supplement_name)).getText().toString());
    }

    @Test
    public void aStudentsOrderProgramIsPreviewedAndEdited() throws Exception {
        OrdersActivity orders = orders();
        // Row 1 is order 101, whose exercise and food programs are previewed.
        row(orders.findViewById(R.id.recycler_view), 1).findViewById(R.id.preview).performClick();
        PreviewProgramsActivity preview = follow(orders, PreviewProgramsActivity.class);
        RecyclerView exercise = page(preview, app.preview.ui.ExerciseListFragment.class, R.id.recycler_view);
        RecyclerView food = page(preview, app.preview.ui.FoodListFragment.class, R.id.recycler_view);
        waitFor(() -> count(exercise) == 1 && count(food) == 1);

        // The food row's edit button shows a toast with that text, and the test opens no editor
        // from it.
        row(food, 0).findViewById(R.id.img_edit).performClick();
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast("برنامه مورد نظر قابل ویرایش نیست!"));

        row(exercise, 0).findViewById(R.id.img_edit).performClick();
        sfit.ir.bodybuilding_coach.activities.program.preview_editable.ExerciseActivity edit =
                follow(preview, sfit.ir.bodybuilding_coach.activities.program.preview_editable.ExerciseActivity.class);
        // The editor's first day holds one movement, exercise 4, whose sets are edited to 6 and
        // saved.
        RecyclerView firstDay = page(edit, app.workout.days.FirstDayFragment.class, R.id.recyclerView);
        waitFor(() -> count(firstDay) == 1);
        View deadlift = row(firstDay, 0);
        assertEquals("ددلیفت", ((TextView) deadlift.findViewById(R.id.txt_type_of_movement)).getText().toString());
        editRow(deadlift, R.id.txt_sets, "6");
        waitFor(() -> "6".equals(stored("exercises", "exercise_id", "4").optString("sets")));

        // The header opens the program's details dialog, with its period in days and its
        // description.
        edit.findViewById(R.id.img_program_header).performClick();
        Dialog details = waitForDialog("برنامه حسین");
        assertShown("45 روز", details.getWindow().getDecorView());
        assertShown("گرم کردن فراموش نشود", details.getWindow().getDecorView());
    }

    @Test
    public void templatesAreListedByKindEditedAndDeleted() throws Exception {
        // a newer exercise template saved without a title
        backend.data.getJSONArray("programs").put(new JSONObject(stored("programs", "program_id", "1").toString())
                .put("program_id", "20").put("program_date", "1402/03/01").put("title", "0"));
        MyProgramsActivity mine = open(mainScreen(), R.id.btn_my_programs, MyProgramsActivity.class);
        ((androidx.viewpager.widget.ViewPager) mine.findViewById(R.id.view_pager)).setCurrentItem(2);
        // With page 2 selected, the pager has created a fragment for each of the three kind pages
        // before they are looked up.
        idle();
        RecyclerView exercise = page(mine, program.list.ExerciseProgramFragment.class, R.id.recycler_view);
        RecyclerView food = page(mine, program.list.FoodProgramFragment.class, R.id.recycler_view);
        RecyclerView supplement = page(mine, program.list.SupplementProgramFragment.class, R.id.recycler_view);
        // Two exercise templates, with the newer copy first, one food template and one supplement
        // template.
        waitFor(() -> count(exercise) == 2 && count(food) == 1 && count(supplement) == 1);
        assertShown("برنامه حجم", row(exercise, 1));
        assertShown("1402/01/05", row(food, 0));

        // a meal of the food template edited and an offer deleted
        row(food, 0).findViewById(R.id.img_edit).performClick();
        Activity meals = follow(mine, sfit.ir.bodybuilding_coach.activities.program.editable.FoodActivity.class);
        RecyclerView breakfast = page((FragmentActivity) meals, meal.BreakfastFragment.class, R.id.recyclerView);
        waitFor(() -> count(breakfast) == 1);
        View offers = row(breakfast, 0);
        assertEquals("نان و پنیر", ((EditText) offers.findViewById(R.id.edt_food1)).getText().toString());
        // img_edit1 unlocks and then saves offer 1; deleting offer 2 leaves the backend row
        // reading the string null for it.
        offers.findViewById(R.id.img_edit1).performClick();
        ((EditText) offers.findViewById(R.id.edt_food1)).setText("نان سبوس دار");
        offers.findViewById(R.id.img_edit1).performClick();
        offers.findViewById(R.id.img_delete2).performClick();
        waitFor(() -> "نان سبوس دار".equals(stored("foods", "food_id", "1").optString("offer1"))
                && "null".equals(stored("foods", "food_id", "1").optString("offer2")));

        // a movement of each day of the exercise template can be edited, here the first day's
        row(exercise, 1).findViewById(R.id.img_edit).performClick();
        FragmentActivity days = follow(mine, sfit.ir.bodybuilding_coach.activities.program.editable.ExerciseActivity.class);
        RecyclerView firstDay = page(days, app.workout.days.FirstDayFragment.class, R.id.recyclerView);
        // The first day of exercise template 1 has four movements.
        waitFor(() -> count(firstDay) == 4);
        View bench = row(firstDay, 0);
        editRow(bench, R.id.txt_sets, "5");
        waitFor(() -> "5".equals(stored("exercises", "exercise_id", "1").optString("sets")));
        // a row left in edit mode swiped away: the rows drawn again keep the saved value and none is editable
        row(firstDay, 1).findViewById(R.id.img_edit).performClick();
        ((app.workout.days.ExerciseListFragment) days.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof app.workout.days.FirstDayFragment).findFirst().get())
                .onSwiped(firstDay.getChildViewHolder(row(firstDay, 1)), ItemTouchHelper.LEFT, 1);
        // Row 1 was in edit mode when swiped through the fragment's own onSwiped, and three rows
        // remain.
        waitFor(() -> count(firstDay) == 3);
        assertEquals("5", ((EditText) row(firstDay, 0).findViewById(R.id.txt_sets)).getText().toString());
        // The rows drawn again are all locked.
        for (int i = 0; i < 3; i++) assertTrue(!row(firstDay, i).findViewById(R.id.txt_sets).isEnabled());

        // a supplement's dosage edited keeps its description
        row(supplement, 0).findViewById(R.id.img_edit).performClick();
        FragmentActivity pills = follow(mine, sfit.ir.bodybuilding_coach.activities.program.editable.SupplementActivity.class);
        RecyclerView taken = page(pills, app.coach.CoachSupplementFragment.class, R.id.recyclerView);
        waitFor(() -> count(taken) == 2);
        View whey = row(taken, 0);
        assertEquals("با شیر", ((EditText) whey.findViewById(R.id.txt_description)).getText().toString());
        editRow(whey, R.id.txt_dosage, "دو پیمانه");
        waitFor(() -> "دو پیمانه".equals(stored("supplements", "supplement_id", "1").optString("dosage")));
        assertEquals("با شیر", stored("supplements", "supplement_id", "1").getString("description"));
        // one with no description saved as it is sends no placeholder for it
        editRow(row(taken, 1), R.id.txt_dosage, "ده گرم");
        waitFor(() -> "ده گرم".equals(stored("supplements", "supplement_id", "2").optString("dosage")));
        assertEquals("", stored("supplements", "supplement_id", "2").getString("description"));
        // with no day ticked nothing is sent and the coach is told so
        row(taken, 0).findViewById(R.id.img_edit).performClick();
        row(taken, 0).findViewById(R.id.chk_exercise_day).performClick();
        row(taken, 0).findViewById(R.id.img_edit).performClick();
        waitForToast("لطفا روز تمرینی یا استراحتی را مشخص کنید");

        // the untitled template deleted after the question: the row left shows its title
        row(exercise, 0).findViewById(R.id.img_delete).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the question deletes the untitled template, which was the top row.
        waitFor(() -> count(exercise) == 1);
        assertShown("عنوان برنامه : برنامه حجم", row(exercise, 0));

        // the exercise template deleted after the question
        row(exercise, 0).findViewById(R.id.img_delete).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> count(exercise) == 0);
        // Deleting a template removes its program row and every exercise row under it.
        assertEquals(null, stored("programs", "program_id", "1"));
        assertEquals(0, rows("exercises", "program_id", "1"));
    }

    @Test
    public void aTemplateIsSentToAnOrder() throws Exception {
        OrdersActivity orders = orders();
        // Row 0 is order 102, and the supplement option opens the dialog that chooses between a
        // new program and a template.
        row(orders.findViewById(R.id.recycler_view), 0).findViewById(R.id.more).performClick();
        clickPopupItem("فرستادن برنامه مکملی");
        ShadowDialog.getLatestDialog().findViewById(R.id.lyt_text).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        assertShown("انتخاب از لیست برنامه های من", second.getWindow().getDecorView());
        // Choosing from the coach's list shows the template pages inside the orders screen itself,
        // so the fragment is looked up there.
        second.findViewById(R.id.lyt_text).performClick();
        idle();
        RecyclerView templates = page(orders, program.list.SupplementProgramFragment.class, R.id.recycler_view);
        waitFor(() -> count(templates) == 1);
        // The click goes to the ripple's child, and the next dialog confirms the copy.
        ripple(row(templates, 0)).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lyt_text).performClick();
        waitForDialog("برنامه مورد نظر با موفقیت ثبت شد");
        // The copy becomes a new supplement program on order 102 with the template's title and
        // today's date; its two supplements are copied too, and the order's supplement_type is set
        // to text.
        JSONObject copy = stored("programs", "order_id", "102");
        assertEquals("supplement", copy.getString("program_type"));
        assertEquals("مکمل پایه", copy.getString("title"));
        assertEquals(today(), copy.getString("program_date"));
        assertEquals(2, rows("supplements", "program_id", copy.getString("program_id")));
        assertEquals("text", stored("orders", "order_id", "102").getString("supplement_type"));
    }

    @Test
    public void aTemplateIsViewedWithItsDescriptionAndMovementTutorials() throws Exception {
        MyProgramsActivity mine = open(mainScreen(), R.id.btn_my_programs, MyProgramsActivity.class);
        RecyclerView exercise = page(mine, program.list.ExerciseProgramFragment.class, R.id.recycler_view);
        waitFor(() -> count(exercise) == 1);
        // A long press on the template shows a summary with its period and description.
        ripple(row(exercise, 0)).performLongClick();
        Dialog summary = waitForDialog("برنامه حجم");
        assertShown("30 روز", summary.getWindow().getDecorView());
        assertShown("سه روز در هفته با استراحت کافی", summary.getWindow().getDecorView());
        summary.dismiss();

        // A plain click opens the read-only viewer for the template.
        ripple(row(exercise, 0)).performClick();
        sfit.ir.bodybuilding_coach.activities.program.coach_programs.ExerciseActivity view =
                follow(mine, sfit.ir.bodybuilding_coach.activities.program.coach_programs.ExerciseActivity.class);
        view.findViewById(R.id.img_program_header).performClick();
        Dialog details = waitForDialog("برنامه حجم");
        assertShown("1402/01/01", details.getWindow().getDecorView());
        details.dismiss();

        RecyclerView firstDay = page(view, workout.FirstDayFragment.class, R.id.recyclerView);
        waitFor(() -> count(firstDay) == 4);
        assertShown("پرس سینه هالتر", row(firstDay, 0));
        // the systems stored as keys show as the labels that entry offers
        assertEquals("ساده\n", texts(row(firstDay, 0).findViewById(R.id.txt_exercise_systems)));
        assertEquals("سوپرست\n", texts(row(firstDay, 1).findViewById(R.id.txt_exercise_systems)));
        // the movement is looked up by its name, spaces and all; the tutorial's video is served
        row(firstDay, 0).performClick();
        Dialog tutorial = waitForDialog("روی نیمکت صاف دراز بکشید و هالتر را تا سینه پایین بیاورید.");
        assertShown("پرس سینه هالتر", tutorial.getWindow().getDecorView());
        // The tutorial video link stored for movement 1 is fetched over HTTP and must be served as
        // MP4 with a body.
        java.net.URLConnection video = new java.net.URL(stored("movements", "movement_id", "1").getString("movement_video_link")).openConnection();
        assertEquals("video/mp4", video.getContentType());
        assertTrue(video.getInputStream().readAllBytes().length > 0);
        // The second movement has no tutorial, so a toast with that text appears instead of a
        // dialog.
        row(firstDay, 1).performClick();
        waitFor(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null
                && texts(org.robolectric.shadows.ShadowToast.getLatestToast().getView()).contains("این حرکت فعلا بدون توضیحات و آموزش است."));

        // on a screen two rows high, scrolled down: Plank takes the row the first movement left, and keeps its description
        firstDay.setItemViewCacheSize(0);
        // The first two row heights make the viewport exactly two rows high; rows of 200 and 300
        // pixels, for example, give a 500-pixel list scrolled by 200 and then by 300, which brings
        // position 3 onto a reused view.
        int top = row(firstDay, 0).getHeight(), second = row(firstDay, 1).getHeight();
        firstDay.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(top + second, View.MeasureSpec.EXACTLY));
        firstDay.layout(0, 0, 1080, top + second);
        firstDay.scrollBy(0, top);
        firstDay.scrollBy(0, second);
        assertShown("یک دقیقه", firstDay.findViewHolderForAdapterPosition(3).itemView);
    }

    /** The device's media store as far as the export uses it: new entries are files that can be written. */
    public static class MediaFiles extends ContentProvider {
        /**
         * Static so that the test can read what the export wrote; files and entries share their
         * index, which is also the id in each inserted URI.
         */
        static final List<File> files = new ArrayList<>();
        static final List<ContentValues> entries = new ArrayList<>();

        @Override
        public boolean onCreate() {
            // Each export() registers a new provider, whose onCreate clears both lists, so every
            // such export starts again at index 0.
            files.clear();
            entries.clear();
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Each insert gets a cache file named by its index and a copy of the values, so the
            // first insert becomes media0 with id 0.
            files.add(new File(getContext().getCacheDir(), "media" + files.size()));
            entries.add(new ContentValues(values));
            return ContentUris.withAppendedId(uri, files.size() - 1);
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // Maps the URI's id back to its file and opens it in the requested mode, so the app
            // writes the workbook straight into that file.
            return ParcelFileDescriptor.open(files.get((int) ContentUris.parseId(uri)), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates report one changed row without storing anything, deletes report none, and
            // queries and types return null.
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    /**
     * The viewer screen of the last export(), kept so that a test can export from it again.
     */
    private Activity exportedFrom;

    /** From the main screen: a template of the list of this kind opened read-only, then exported to Excel. */
    private HSSFWorkbook export(MainActivity main, Class<? extends Fragment> kindPage, Class<? extends Activity> viewer, int entries) throws Exception {
        // Registered under the media store authority, so the app's media inserts land in
        // MediaFiles.
        Robolectric.setupContentProvider(MediaFiles.class, MediaStore.AUTHORITY);
        MyProgramsActivity mine = open(main, R.id.btn_my_programs, MyProgramsActivity.class);
        ((androidx.viewpager.widget.ViewPager) mine.findViewById(R.id.view_pager)).setCurrentItem(2);
        idle();
        RecyclerView list = page(mine, kindPage, R.id.recycler_view);
        waitFor(() -> count(list) == entries);
        ripple(row(list, 0)).performClick();
        // The read-only viewer of the first template of that kind.
        Activity view = exportedFrom = follow(mine, viewer);
        tapMenu(view, R.id.action_export);
        Dialog exchange = waitForDialog("گرفتن فایل پشتیبان از برنامه");
        exchange.findViewById(R.id.btn_exchange).performClick();
        // The wait allows for the write finishing after the click; it ends once one file has
        // content.
        waitFor(() -> MediaFiles.files.size() == 1 && MediaFiles.files.get(0).length() > 0);
        idle();
        // The file is read back as an old-format .xls workbook through POI's HSSF classes.
        return new HSSFWorkbook(new FileInputStream(MediaFiles.files.get(0)));
    }

    /**
     * Reads the cell as a string, so both the row and the cell must exist.
     */
    private static String cell(Sheet sheet, int row, int column) {
        return sheet.getRow(row).getCell(column).getStringCellValue();
    }

    @Test
    public void anExerciseTemplateIsExportedToExcelDayByDay() throws Exception {
        HSSFWorkbook book = export(mainScreen(), program.list.ExerciseProgramFragment.class,
                sfit.ir.bodybuilding_coach.activities.program.coach_programs.ExerciseActivity.class, 1);
        // The media entry is named after the template's title with .xls and placed under a
        // relative path in Download.
        assertEquals("برنامه حجم.xls", MediaFiles.entries.get(0).getAsString(MediaStore.Files.FileColumns.DISPLAY_NAME));
        assertEquals("Download/اپ نمونه/برنامه تمرینی من", MediaFiles.entries.get(0).getAsString(MediaStore.Files.FileColumns.RELATIVE_PATH));
        // Three sheets: the coach's notes, then one per training day.
        assertEquals(3, book.getNumberOfSheets());
        Sheet about = book.getSheetAt(0);
        assertEquals("توضیحات مربی", about.getSheetName());
        assertEquals("سه روز در هفته با استراحت کافی", cell(about, 1, 0));
        assertEquals("30 روز", cell(about, 1, 1));
        assertEquals("1402/01/01", cell(about, 1, 2));
        Sheet first = book.getSheet("روز اول");
        assertEquals("نام حرکت", cell(first, 0, 0));
        assertEquals("پرس سینه هالتر", cell(first, 1, 0));
        assertEquals("4", cell(first, 1, 1));
        assertEquals("پرس سینه دمبل", cell(first, 2, 0));
        // Systems are written as their stored keys, not as the labels the viewer shows.
        assertEquals("superSet", cell(first, 2, 3));
        assertEquals("Plank", cell(first, 4, 0));
        assertEquals("یک دقیقه", cell(first, 4, 4));
        Sheet second = book.getSheet("روز دوم");
        assertEquals("اسکوات هالتر", cell(second, 1, 0));
        assertEquals("8", cell(second, 1, 2));

        // exported again from the same screen: the day sheets fill from their first row again
        tapMenu(exportedFrom, R.id.action_export);
        waitForDialog("گرفتن فایل پشتیبان از برنامه").findViewById(R.id.btn_exchange).performClick();
        waitFor(() -> MediaFiles.files.size() == 2 && MediaFiles.files.get(1).length() > 0);
        assertEquals("اسکوات هالتر", cell(new HSSFWorkbook(new FileInputStream(MediaFiles.files.get(1))).getSheet("روز دوم"), 1, 0));
    }

    @Test
    public void exerciseDaysComeInTheOrderTheExporterNeedsAndMealsAndSupplementsAreExported() throws Exception {
        // a third-day exercise entered before the first day's, and no second day: the server gives the days back in
        // order, and the third-day sheet takes both of its exercises
        JSONObject late = new JSONObject().put("exercise_id", "50").put("program_id", "1").put("days", "third")
                .put("type_of_movement", "جلو بازو هالتر").put("sets", "3").put("repetitions", "10")
                .put("exercise_systems", "basic").put("exercise_description", "0");
        org.json.JSONArray entered = new org.json.JSONArray().put(late);
        for (int i = 0; i < backend.data.getJSONArray("exercises").length(); i++)
            entered.put(backend.data.getJSONArray("exercises").get(i));
        backend.data.put("exercises", entered);
        // Exercise 3 moves to the third day as well.
        stored("exercises", "exercise_id", "3").put("days", "third");
        MainActivity main = mainScreen();
        HSSFWorkbook exercise = export(main, program.list.ExerciseProgramFragment.class,
                sfit.ir.bodybuilding_coach.activities.program.coach_programs.ExerciseActivity.class, 1);
        // The notes, day one and day three; the empty second day gets no sheet.
        assertEquals(3, exercise.getNumberOfSheets());
        assertEquals("روز سوم", exercise.getSheetName(2));
        // Within a day, rows keep the order in which the entries were stored, so the late exercise
        // comes first.
        assertEquals("جلو بازو هالتر", cell(exercise.getSheet("روز سوم"), 1, 0));
        assertEquals("اسکوات هالتر", cell(exercise.getSheet("روز سوم"), 2, 0));
        assertEquals("پرس سینه هالتر", cell(exercise.getSheet("روز اول"), 1, 0));

        HSSFWorkbook food = export(main, program.list.FoodProgramFragment.class,
                sfit.ir.bodybuilding_coach.activities.program.coach_programs.FoodActivity.class, 1);
        // In the food sheet, meals run across the columns and days down the rows.
        Sheet meals = food.getSheet("برنامه غذایی");
        assertEquals("صبحانه", cell(meals, 0, 1));
        assertEquals("روز دوم", cell(meals, 2, 0));
        assertEquals("نان و پنیر", cell(meals, 1, 1));
        assertEquals("تخم مرغ", cell(meals, 2, 1));
        assertEquals("مرغ و برنج", cell(meals, 1, 3));

        HSSFWorkbook supplement = export(main, program.list.SupplementProgramFragment.class,
                sfit.ir.bodybuilding_coach.activities.program.coach_programs.SupplementActivity.class, 1);
        // In the supplement sheet, column 3 shows the days to take each supplement as labels.
        Sheet supplements = supplement.getSheet("برنامه مکملی");
        assertEquals("پروتئین وی", cell(supplements, 1, 0));
        assertEquals("روز تمرینی", cell(supplements, 1, 3));
        assertEquals("با شیر", cell(supplements, 1, 4));
        assertEquals("روزهای تمرینی و استراحت", cell(supplements, 2, 3));
    }

    @Test
    public void aTemplateNeedsADateAndOneOfAKindADay() throws Exception {
        MyProgramsActivity mine = open(mainScreen(), R.id.btn_my_programs, MyProgramsActivity.class);
        tapMenu(mine, R.id.action_add);
        ShadowDialog.getLatestDialog().findViewById(R.id.lyt_food).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        // Submitting with no date sets an error on the date field and creates nothing, so the
        // programs stay at five.
        form.findViewById(R.id.btn_insert_program).performClick();
        idle();
        assertNotNull(((TextView) form.findViewById(R.id.txt_date)).getError());
        assertEquals(5, backend.data.getJSONArray("programs").length());

        // the food template of 1402/01/05 exists: a second one that day is refused, and the form stays for another date
        ((TextView) form.findViewById(R.id.txt_date)).setText("1402/01/05");
        // The refusal comes as a dialog, the form stays open, and no entry screen is started.
        form.findViewById(R.id.btn_insert_program).performClick();
        waitForDialog("شما قبلا با این تاریخ یک برنامه را ثبت کرده اید");
        assertTrue(form.isShowing());
        assertEquals(5, backend.data.getJSONArray("programs").length());
        assertEquals(null, shadowOf(mine).getNextStartedActivity());
    }
}
