/*
 * Robolectric tests of the student screens, run against data held in BackendServer. They cover the
 * students list with search, pull-to-refresh and per-gym filtering, and the row menu's delete,
 * edit, history and chat actions. They also cover the add and edit forms with the cropped profile
 * photo upload, and a student's information screen with its photos and program tabs. The private
 * helpers reach each screen through the UI, by a button, a popup menu item or a real touch, and
 * wait for loaded content before returning. Tests set up cases by changing backend.data directly,
 * then read it back to check what the app sent. Some stop the server at the end to check the
 * offline messages.
 */
package sfit.ir.bodybuilding_coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.chat.ChatListDatabase;
import app.chat.DialogHelper;
import backend.BackendServer;
import sfit.ir.bodybuilding_coach.activities.BodybuilderInformationActivity;
import sfit.ir.bodybuilding_coach.activities.MainActivity;
import sfit.ir.bodybuilding_coach.activities.MyStudentsActivity;
import sfit.ir.bodybuilding_coach.activities.SubmitUserActivity;
import sfit.ir.bodybuilding_coach.activities.gym.CheckInCheckOutActivity;
import sfit.ir.bodybuilding_coach.activities.gym.GymTuitionActivity;
import sfit.ir.bodybuilding_coach.activities.gym.MyGymsListActivity;
import sfit.ir.bodybuilding_coach.activities.program.student_programs.ExerciseActivity;
import sfit.ir.bodybuilding_coach.activities.program.student_programs.FoodActivity;
import sfit.ir.bodybuilding_coach.activities.program.student_programs.SupplementActivity;

/** My students, adding and editing a student, the profile photo, a student's information and programs. */
public class StudentsTest extends AppTest {

    /** Coach 1's students, from the main screen. */
    private static MyStudentsActivity myStudents() throws Exception {
        // Uses the inherited helpers to reach the main screen and open the list from there.
        return myStudents(mainScreen());
    }

    private static void search(Activity activity, String query) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The search item appears in the toolbar menu only after the activity has built its
        // options, so the helper waits for it. The action view must be expanded before setQuery.
        // Passing false filters on the text alone, without submitting.
        waitFor(() -> toolbar.getMenu().findItem(R.id.action_search) != null);
        MenuItem item = toolbar.getMenu().findItem(R.id.action_search);
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(query, false);
    }

    /** Picks the item with this title from the popup menu of the row's "more" button. */
    private static void rowMenu(RecyclerView rows, int row, String title) {
        // The popup menu is shown as a ListView inside the application's latest popup window. The
        // helper clicks the first position whose title matches and fails the test when none does.
        rows.getChildAt(row).findViewById(R.id.btn_more).performClick();
        ListView items = find(shadowOf((android.app.Application) context()).getLatestPopupWindow().getContentView(), ListView.class);
        for (int i = 0; i < items.getAdapter().getCount(); i++)
            if (((MenuItem) items.getAdapter().getItem(i)).getTitle().toString().equals(title)) {
                items.performItemClick(null, i, 0);
                return;
            }
        throw new AssertionError("no menu item " + title);
    }

    /** Taps a row of a list that reports taps through a touch listener. */
    private static void tap(RecyclerView rows, int row) {
        View child = rows.getChildAt(row);
        // The point is the centre of the child in the RecyclerView's own coordinates. A DOWN and
        // then an UP 10 ms later reach the list's touch listener, which performClick on the row
        // would skip.
        float x = child.getX() + child.getWidth() / 2f, y = child.getY() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The edit screen of student 1 (حسین محمدی), from the row menu, once the form is filled. */
    private static SubmitUserActivity editForm() throws Exception {
        MyStudentsActivity students = myStudents();
        // Index 2 is the third row, the student listed last in the order the first test asserts.
        // The form fills in asynchronously, so the helper waits until the weight field reads 80.
        rowMenu(list(students), 2, "ویرایش");
        SubmitUserActivity form = follow(students, SubmitUserActivity.class);
        waitFor(() -> text(form, R.id.edt_weight).equals("80"));
        return form;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Opens a choice field's sheet and picks an option. */
    private static void choose(Activity activity, int field, int option) {
        activity.findViewById(field).performClick();
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
    }

    /** Picks an image from the gallery and lets the crop activity crop it; the form then uploads it. */
    private static void pickPhoto(SubmitUserActivity form, File image) {
        form.findViewById(R.id.imgSetProfile).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lyt_open_gallery).performClick();
        // The gallery request must be ACTION_PICK. Returning the image's file URI makes the form
        // start the crop screen with request code 203. That crop activity is actually built and
        // run, so the form receives its real result code and cropped output.
        ShadowActivity.IntentForResult gallery = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        shadowOf(form).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        ShadowActivity.IntentForResult crop = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(203, crop.requestCode);
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        shadowOf(form).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    /** Student 1's information screen, from a tap on the row. */
    private static BodybuilderInformationActivity information() throws Exception {
        MyStudentsActivity students = myStudents();
        // A click on the third row's parent layout opens the information screen for that student.
        list(students).getChildAt(2).findViewById(R.id.lyt_parent).performClick();
        return follow(students, BodybuilderInformationActivity.class);
    }

    /** The program list of this kind in the programs tab (0 exercise, 1 food, 2 supplement), once loaded. */
    private static RecyclerView programs(BodybuilderInformationActivity info, int kind, int rows) {
        // The programs tab's fragment sits in main_fragment. Selecting the pager page, then
        // reading that page fragment's recyclerView, gives the list for one kind. Waiting for an
        // exact child count also covers 0, an empty list.
        Fragment progress = info.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
        ViewPager pager = progress.getView().findViewById(R.id.view_pager);
        pager.setCurrentItem(kind);
        idle();
        RecyclerView list = ((app.program.BaseProgramFragment) ((app.adapter.TabFragmentAdapter) pager.getAdapter()).getItem(kind)).recyclerView;
        waitFor(() -> list.getChildCount() == rows);
        return list;
    }

    /** Scrolls the list to its end a little at a time, checking each row shown after the first. */
    private static void scrollChecking(RecyclerView list, Predicate<View> shownRight) {
        // Sixty steps of 40 px scroll 2400 px in all. The row at adapter position 0 is skipped
        // because the fixtures make it differ from the rest. Every later row must pass the check,
        // which catches recycled rows that keep content from an earlier one. The failure message
        // is the row's text.
        for (int step = 0; step < 60; step++) {
            list.scrollBy(0, 40);
            for (int i = 0; i < list.getChildCount(); i++)
                if (list.getChildAdapterPosition(list.getChildAt(i)) > 0) assertTrue(texts(list.getChildAt(i)), shownRight.test(list.getChildAt(i)));
        }
    }

    /** Waits for the pager's first page to stop loading, and checks that it said there is no connection. */
    private static void assertNoConnectionShown(Activity pages) {
        View pager = pages.findViewById(R.id.view_pager);
        // The first page counts as done when its progress bar exists and is GONE, and the latest
        // toast must then be the no-connection string.
        waitFor(() -> pager.findViewById(R.id.progress_bar) != null && pager.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        assertEquals(context().getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Returns the live backend object, not a copy, so tests can change a student in place; null
     * when no user has that id.
     */
    private JSONObject user(String id) throws Exception {
        JSONArray users = backend.data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++)
            if (users.getJSONObject(i).getString("user_id").equals(id)) return users.getJSONObject(i);
        return null;
    }

    /** Only test code marks a coach as paid. */
    @Test
    public void myStudentsListsSearchesAndRefreshesOrListsOneGymsStudents() throws Exception {
        MainActivity main = follow(logIn("09120000001", "1234"), MainActivity.class);
        MyStudentsActivity students = myStudents(main);
        RecyclerView rows = list(students);
        // texts() ends each shown row with a newline, so this pins both the names and their order.
        assertEquals("رضا نوری\nسارا کاظمی\nحسین محمدی\n", texts(rows));

        search(students, "سارا");
        waitFor(() -> texts(rows).equals("سارا کاظمی\n"));
        search(students, "");
        waitFor(() -> rows.getChildCount() == 3);

        // a student registered meanwhile shows after a pull, two seconds later
        backend.data.getJSONArray("users").put(new JSONObject(user("2").toString()).put("user_id", "9").put("user_name", "نیما"));
        // The copied student gets id 9 and a new name, and after the pull it is listed first.
        pull(students.findViewById(R.id.swipe_refresh_layout));
        waitFor(() -> texts(rows).startsWith("نیما کاظمی\n"));

        // from the menu of a gym in my gyms: that gym's students, none at first, one after a pull
        main.findViewById(R.id.btn_my_gyms).performClick();
        MyGymsListActivity gyms = follow(main, MyGymsListActivity.class);
        waitFor(() -> list(gyms).getChildCount() == 2);
        // The first gym row's menu opens the list filtered by gym id 4, which starts empty.
        rowMenu(list(gyms), 0, "شاگردان باشگاه");
        MyStudentsActivity gymStudents = follow(gyms, MyStudentsActivity.class);
        assertEquals("4", gymStudents.getIntent().getStringExtra("gym_id"));
        waitFor(() -> gymStudents.findViewById(R.id.lyt_no_item).getVisibility() == View.VISIBLE);
        // Moving student 2 into gym 4 on the server makes it appear after a pull and hides the
        // empty layout.
        user("2").put("gym_id", "4");
        pull(gymStudents.findViewById(R.id.swipe_refresh_layout));
        waitFor(() -> texts(list(gymStudents)).equals("سارا کاظمی\n"));
        assertEquals(View.GONE, gymStudents.findViewById(R.id.lyt_no_item).getVisibility());
    }

    @Test
    public void deleteAsksFirstKeepsSelfRegisteredStudentsAndRemovesTheFilteredRow() throws Exception {
        MyStudentsActivity students = myStudents();
        RecyclerView rows = list(students);
        // Row 0 is a student who registered on their own, so delete is refused with a toast before
        // any confirmation.
        rowMenu(rows, 0, "حذف");
        waitForToast("امکان پاک کردن ورزشکارانی که خودشان ثبت نام کرده اند برای شما وجود ندارد.");

        search(students, "حسین");
        waitFor(() -> texts(rows).equals("حسین محمدی\n"));
        rowMenu(rows, 0, "حذف");
        Dialog confirm = waitForDialog(context().getString(R.string.are_you_want_to_delete_user));
        ((androidx.appcompat.app.AlertDialog) confirm).getButton(Dialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(user("1") != null);

        rowMenu(rows, 0, "حذف");
        confirm = waitForDialog(context().getString(R.string.are_you_want_to_delete_user));
        ((androidx.appcompat.app.AlertDialog) confirm).getButton(Dialog.BUTTON_POSITIVE).performClick();
        waitForToast("ورزشکار مورد نظر پاک شد.");
        assertNull(user("1"));
        waitFor(() -> rows.getChildCount() == 0);
        search(students, "");
        waitFor(() -> texts(rows).equals("رضا نوری\nسارا کاظمی\n"));
    }

    @Test
    public void rowMenuOpensTheHistoriesAndAChatBehindTheSubscription() throws Exception {
        MyStudentsActivity students = myStudents();
        RecyclerView rows = list(students);
        ShadowActivity shadow = shadowOf(students);
        // Edit is refused for the same self-registered row, and no screen starts.
        rowMenu(rows, 0, "ویرایش");
        waitForToast("امکان ویرایش ورزشکارانی که خودشان ثبت نام کرده اند برای شما وجود ندارد.");
        assertNull(shadow.getNextStartedActivity());

        // Both histories open with the student's id as the user_id extra.
        rowMenu(rows, 2, "سابقه ورود و خروج");
        Intent next = shadow.getNextStartedActivity();
        assertEquals(CheckInCheckOutActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("user_id"));
        rowMenu(rows, 2, "سابقه پرداخت شهریه");
        next = shadow.getNextStartedActivity();
        assertEquals(GymTuitionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("user_id"));

        // Without a paid subscription a dialog appears instead of the chat. The chat list database
        // gets no entry for the student's push id, and nothing starts.
        rowMenu(rows, 2, "ارسال پیام");
        waitForDialog("اشتراکی خریداری نشده");
        assertFalse(new ChatListDatabase(students).isEmailAvailable("push-student-1"));
        assertNull(shadow.getNextStartedActivity());

        // paidSubscription gives coach 1 and student 1 a 30-day subscription. The chat then opens
        // with the coach's mobile, the student's push id and full name.
        paidSubscription("1", "1", 30);
        rowMenu(rows, 2, "ارسال پیام");
        Intent[] chat = new Intent[1];
        waitFor(() -> (chat[0] = shadow.getNextStartedActivity()) != null);
        assertEquals("sfit.ir.bodybuilding_coach.activities.Chat.ChatActivity", chat[0].getComponent().getClassName());
        assertEquals("09120000001", chat[0].getStringExtra("from"));
        assertEquals("push-student-1", chat[0].getStringExtra("to"));
        assertEquals("حسین محمدی", chat[0].getStringExtra("full_name"));
    }

    @Test
    public void editLoadsTheStudentAndSavesTheChanges() throws Exception {
        SubmitUserActivity form = editForm();
        assertEquals("حسین", text(form, R.id.edt_name));
        assertEquals("باشگاه المپیک", text(form, R.id.txt_gym_name));
        assertEquals("مرد", text(form, R.id.txt_sex));
        assertEquals("حرفه ای", text(form, R.id.txt_level));
        assertEquals("شیرین", text(form, R.id.txt_taste));
        assertEquals("", text(form, R.id.edt_disease));
        // The figures fit a TDEE of 1892 × 1.55 ≈ 2933, with four workouts a week shown.
        assertEquals("24.7 1892.0 2933.0", text(form, R.id.txt_bmi) + " " + text(form, R.id.txt_bmr) + " " + text(form, R.id.txt_tdee));

        type(form, R.id.edt_weight, "78");
        choose(form, R.id.txt_level, R.id.lyt_beginner);
        // Saving writes the new weight and level code to the server and also refreshes the shown
        // BMI from the new weight.
        form.findViewById(R.id.btn_save_changes).performClick();
        waitForToast("بروزرسانی با موفقیت انجام شد");
        assertEquals("78", user("1").getString("user_weight"));
        assertEquals("beginner", user("1").getString("user_level"));
        assertEquals("24.1", text(form, R.id.txt_bmi));
    }

    @Test
    public void profilePhotoIsCroppedToASquareAndUploadedOrTheUploadFailureShown() throws Exception {
        SubmitUserActivity form = editForm();
        File image = new File(context().getCacheDir(), "picked.png");
        // A 60×40 PNG goes in, and the stored image comes back 40×40, so the crop keeps a square
        // the size of the shorter side.
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pickPhoto(form, image);
        waitForToast("successful");
        // The upload dialog's progress text shows sizes in KB.
        assertTrue(((TextView) DialogHelper.uploadDialog.findViewById(R.id.txt_progress)).getText().toString().contains(" KB / "));
        String url = user("1").getString("user_profile_photo");
        assertEquals("http://127.0.0.1:8085/student/images/UsersImagesProfile/1.png", url);
        Bitmap stored = BitmapFactory.decodeStream(new URL(url).openStream());
        assertEquals("40x40", stored.getWidth() + "x" + stored.getHeight());
        // the form opened again shows it, from the image server
        waitForPictures(Robolectric.buildActivity(SubmitUserActivity.class, form.getIntent()).setup().get().findViewById(R.id.imgSetProfile));

        // With the server stopped, the same pick ends with the no-connection text shown in the
        // form's window.
        BackendServer.stop();
        pickPhoto(form, image);
        waitFor(() -> texts(form.getWindow().getDecorView()).contains(context().getString(R.string.no_internet_connection)));
    }

    @Test
    public void studentInformationShowsTheProfileAndTheFigurePhotosOfADate() throws Exception {
        BodybuilderInformationActivity info = information();
        View content = info.findViewById(R.id.main_fragment);
        waitFor(() -> texts(content).contains("حسین محمدی"));
        // Each line is checked as shown text in the profile tab; the value of the disease line is
        // not checked.
        for (String line : new String[]{"سن : 25", "سطح : حرفه ای", "گروه خونی : A+", "سیگاری : نیست", "استرس : دارد",
                "مزه مورد پسند : شیرین", "ورزش در هفته : 4 روز", "بیماری"})
            assertShown(line, content);

        ((TabLayout) info.findViewById(R.id.tab_layout)).getTabAt(1).select();
        idle();
        // Tab 1 lists photo dates newest first. Tapping the older date opens a dialog pager with
        // two pages, and their pictures must load.
        RecyclerView dates = find(content, RecyclerView.class);
        waitFor(() -> texts(dates).equals("1399/06/01\n1399/05/12\n"));
        tap(dates, 1);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.pager) != null);
        assertEquals(2, ((ViewPager) ShadowDialog.getLatestDialog().findViewById(R.id.pager)).getAdapter().getCount());
        waitForPictures(ShadowDialog.getLatestDialog().findViewById(R.id.pager));
    }

    @Test
    public void programsTabOpensAnOrdersProgramReadOnlyOrItsImages() throws Exception {
        // student 1's order 105 has a text food and (sent once the tab is open) supplement program
        JSONObject order = new JSONObject(backend.data.getJSONArray("orders").getJSONObject(0).toString());
        // The copied order keeps the first order's other fields. Only the food type is text at
        // first, so the supplement list starts empty.
        backend.data.getJSONArray("orders").put(order.put("order_id", "105").put("exercise_type", "")
                .put("food_type", "text").put("supplement_type", ""));
        for (String[] program : new String[][]{{"21", "food"}, {"22", "supplement"}})
            backend.data.getJSONArray("programs").put(new JSONObject().put("program_id", program[0]).put("coach_id", "1")
                    .put("user_id", "1").put("order_id", "105").put("program_type", program[1]).put("program_date", "1402/06/01"));
        // The first food row fills only offer1, and the first supplement is for a training day
        // with the string 'null' as its description. That makes the first rows of the screens
        // opened below differ from the ten that follow.
        backend.data.getJSONArray("foods").put(new JSONObject("{food_id: '9', program_id: '21', meal: 'breakfast', offer1: 'عدسی',"
                + " offer2: '', offer3: '', offer4: '', offer5: '', offer6: '', offer7: ''}"));
        backend.data.getJSONArray("supplements").put(new JSONObject("{supplement_id: '9', program_id: '22', supplement_name: 'ویتامین ث',"
                + " time_to_eat: 'صبح', dosage: 'یک قرص', day_to_eat: 'training_day', description: 'null'}"));
        // and, after those, enough full meals and rest-day supplements with a description for rows to be reused
        for (int i = 10; i < 20; i++) {
            backend.data.getJSONArray("foods").put(new JSONObject("{program_id: '21', meal: 'breakfast', offer1: 'نان',"
                    + " offer2: 'پنیر', offer3: 'گردو', offer4: 'خرما', offer5: 'چای', offer6: 'ماست', offer7: 'سیب'}").put("food_id", "" + i));
            backend.data.getJSONArray("supplements").put(new JSONObject("{program_id: '22', supplement_name: 'امگا',"
                    + " time_to_eat: 'شب', dosage: 'یک قرص', day_to_eat: 'rest_day', description: 'بعد از غذا'}").put("supplement_id", "" + i));
        }

        BodybuilderInformationActivity info = information();
        ((TabLayout) info.findViewById(R.id.tab_layout)).getTabAt(2).select();
        idle();
        // The fixtures hold one exercise program; tapping it opens ExerciseActivity, which must
        // show the exercise.
        RecyclerView exercise = programs(info, 0, 1);
        assertEquals("1402/05/02\n", texts(exercise));
        tap(exercise, 0);
        ExerciseActivity days = follow(info, ExerciseActivity.class);
        waitFor(() -> texts(days.findViewById(R.id.view_pager)).contains("ددلیفت"));

        // Two food programs are listed, newest first. The older one opens an image dialog with one
        // page, and the new text program opens FoodActivity.
        RecyclerView food = programs(info, 1, 2);
        assertEquals("1402/06/01\n1402/05/01\n", texts(food));
        tap(food, 1);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.pager) != null);
        assertEquals(1, ((ViewPager) ShadowDialog.getLatestDialog().findViewById(R.id.pager)).getAdapter().getCount());
        waitForPictures(ShadowDialog.getLatestDialog().findViewById(R.id.pager));
        tap(food, 0);
        FoodActivity meals = follow(info, FoodActivity.class);
        waitFor(() -> texts(meals.findViewById(R.id.view_pager)).contains("عدسی"));
        // Every row after the first must show the seventh offer, so reused rows do not keep the
        // first row's empty offers.
        scrollChecking(find(meals.findViewById(R.id.view_pager), RecyclerView.class), row -> texts(row).contains("سیب"));

        // The supplement list is empty while the order's supplement type is empty. Setting it to
        // text and pulling makes one row appear and hides the empty layout.
        RecyclerView supplement = programs(info, 2, 0);
        View empty = ((View) supplement.getParent().getParent()).findViewById(R.id.lyt_no_item);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        order.put("supplement_type", "text");
        pull((SwipeRefreshLayout) supplement.getParent());
        waitFor(() -> supplement.getChildCount() == 1);
        assertEquals(View.GONE, empty.getVisibility());
        tap(supplement, 0);
        SupplementActivity supplements = follow(info, SupplementActivity.class);
        waitFor(() -> texts(supplements.findViewById(R.id.view_pager)).contains("ویتامین ث"));
        // Every row after the first must show its description and leave the exercise-day box
        // unchecked, since those supplements are for rest days.
        scrollChecking(find(supplements.findViewById(R.id.view_pager), RecyclerView.class), row -> texts(row).contains("بعد از غذا")
                && !((CheckBox) row.findViewById(R.id.chk_exercise_day)).isChecked());

        // with no connection the meals and supplements say so instead of loading for ever
        BackendServer.stop();
        tap(food, 0);
        // Both screens are opened with the server down and must end with the no-connection toast.
        assertNoConnectionShown(follow(info, FoodActivity.class));
        tap(supplement, 0);
        assertNoConnectionShown(follow(info, SupplementActivity.class));
    }

    @Test
    public void addStudentOpensBehindTheSubscriptionAndSavesAValidForm() throws Exception {
        MyStudentsActivity students = myStudents();
        students.findViewById(R.id.fab_add).performClick();
        // Without a subscription, adding a student shows a dialog instead of the form.
        waitForDialog("اشتراکی خریداری نشده");
        assertNull(shadowOf(students).getNextStartedActivity());

        paidSubscription("1", "1", 30);
        students.findViewById(R.id.fab_add).performClick();
        SubmitUserActivity form = follow(students, SubmitUserActivity.class);
        // A new student's form hides the card and the profile photo picker.
        assertEquals(View.GONE, form.findViewById(R.id.card_view).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.imgSetProfile).getVisibility());
        int[] fields = {R.id.edt_mobile, R.id.edt_name, R.id.edt_family, R.id.edt_age, R.id.edt_height, R.id.edt_weight};
        String[] values = {"09130000002", "نیلوفر", "امینی", "30", "170", "70"};
        for (int i = 0; i < fields.length; i++) type(form, fields[i], values[i]);
        choose(form, R.id.txt_sex, R.id.lyt_female);
        choose(form, R.id.txt_taste, R.id.lyt_passion);
        choose(form, R.id.txt_cigarette, R.id.lyt_no);
        choose(form, R.id.txt_workout_a_week, R.id.lyt_three);
        choose(form, R.id.txt_level, R.id.lyt_half_professional);
        form.findViewById(R.id.btn_save_changes).performClick();
        // Everything but the gym has been filled, so saving is refused with the required-field
        // toast.
        waitForToast("پر کردن مورد قرمز رنگ الزامی است.");

        form.findViewById(R.id.txt_gym_name).performClick();
        Dialog gyms = ShadowDialog.getLatestDialog();
        RecyclerView gymRows = gyms.findViewById(R.id.recycler_view);
        waitFor(() -> gymRows.getChildCount() == 2);
        assertShown("باشگاه ستاره", gymRows.getChildAt(0));
        // The gym dialog lists two gyms, and a click on the second row's foreground puts its name
        // into the form.
        gymRows.getChildAt(1).findViewById(R.id.view_foreground).performClick();
        assertEquals("باشگاه المپیک", text(form, R.id.txt_gym_name));

        form.findViewById(R.id.btn_save_changes).performClick();
        // The server refuses the first mobile. With another mobile the student is saved as user 5.
        waitForToast("ثبت نام انجام نشد. دوباره امتحان کنید");
        type(form, R.id.edt_mobile, "09130000009");
        form.findViewById(R.id.btn_save_changes).performClick();
        waitForToast("ثبت نام با موفقیت انجام شد");
        JSONObject added = user("5");
        // Fields left unset are stored as waist 0.0, disease 0 and Telegram id "null".
        for (String[] field : new String[][]{{"coach_id", "1"}, {"gym_id", "1"}, {"user_mobile", "09130000009"},
                {"user_sex", "female"}, {"user_taste", "passion"}, {"user_cigarette", "no"}, {"user_workout", "3"},
                {"user_level", "half_professional"}, {"user_waist", "0.0"}, {"user_disease", "0"}, {"user_telegram_id", "null"}})
            assertEquals(field[0], field[1], added.getString(field[0]));
        // 70 / 1.7² ≈ 24.22 gives the BMI shown. The TDEE is 1492 × 1.375 ≈ 2052 for three
        // workouts a week.
        assertEquals("24.2 1492.0 2052.0", text(form, R.id.txt_bmi) + " " + text(form, R.id.txt_bmr) + " " + text(form, R.id.txt_tdee));
    }
}
