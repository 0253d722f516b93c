/*
 * Lets a coach add supplements to the program whose id arrives in the intent extras and shows the
 * ones added this session in a swipeable list. Taps on the add button or the add menu item go
 * through attemptSubmit, then validateInputs, then submitSupplement, which posts the fields and,
 * on success, appends a Supplement built from the returned id to the shared supplements list. The
 * activity is handed to SupplementAdapter2 as its ItemDeleteListener, and onItemDelete removes
 * entries from that same list. Swipes reach onSwiped through SwipeCallback, which asks the adapter
 * to delete the item.
 */
package sfit.ir.bodybuilding_coach.activities.program;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.interfaces.StringRequestListener;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.DialogHelper;
import app.chat.ItemDeleteListener;
import app.chat.SwipeCallback;

import model.Supplement;

import com.androidnetworking.error.ANError;
import com.google.android.material.snackbar.Snackbar;

import locale.LocaleHelper;

import java.util.ArrayList;

import app.adapter.SupplementAdapter2;

import sfit.ir.bodybuilding_coach.R;
import sfit.ir.bodybuilding_coach.control.AppController;


public class SendSupplementActivity extends AppCompatActivity implements ItemDeleteListener, SwipeCallback.OnSwipeListener {

    private final String logTag = SendSupplementActivity.class.getSimpleName();
    private RecyclerView recyclerView;
    /**
     * Shared with supplementAdapter. It grows on each successful submit and shrinks in
     * onItemDelete, and each change is followed by updateData.
     */
    private final ArrayList<Supplement> supplements = new ArrayList<>();
    private SupplementAdapter2 supplementAdapter;
    //views
    private AutoCompleteTextView supplementNameInput, timeToEatInput, dosageInput, descriptionInput;
    private CheckBox exerciseDayCheckBox, restDayCheckBox;
    // vars
    private DialogHelper presenter;
    /**
     * Set from the intent extras in onCreate. It stays null when no extras are passed, and is then
     * sent as is.
     */
    private String programId;

    private void attemptSubmit() {
        // The adapter is attached here rather than in onCreate, so the RecyclerView shows no rows
        // until the first submit attempt.
        recyclerView.setAdapter(supplementAdapter);
        String supplementName = supplementNameInput.getText().toString();
        String timeToEat = timeToEatInput.getText().toString();
        String dosage = dosageInput.getText().toString();
        String description = descriptionInput.getText().toString();

        // validateInputs returns a boxed Boolean, which is unboxed by the negation. A false result
        // stops the request before any view state changes.
        boolean hasError = !validateInputs(supplementName, timeToEat, dosage);

        if (hasError) return;

        submitSupplement(supplementName, timeToEat, dosage, description);

    }

    /**
     * Every check runs, not only the first failing one, so all missing fields are flagged in one
     * pass. For example, an empty name with both boxes unchecked sets the name error, shows the
     * toast and returns false. The description is never checked and may be sent empty.
     */
    private Boolean validateInputs(String supplementName, String timeToEat, String dosage) {

        if (supplementName.isEmpty()) {
            supplementNameInput.setError("لطفا نام مکمل را وارد کنید");
        }

        if (timeToEat.isEmpty()) {
            timeToEatInput.setError("لطفا زمان مصرف مکمل را وارد کنید");
        }

        if (dosage.isEmpty()) {
            dosageInput.setError("لطفا مقدار مصرف مکمل را وارد کنید");
        }

        if (!exerciseDayCheckBox.isChecked() && !restDayCheckBox.isChecked()) {
            presenter.showToast("لطفا روز تمرینی یا استراحتی را مشخص کنید", Toast.LENGTH_SHORT);
        }

        return !supplementName.isEmpty() && !timeToEat.isEmpty() && !dosage.isEmpty() && (exerciseDayCheckBox.isChecked() || restDayCheckBox.isChecked());
    }


    /**
     * Maps the two checkboxes to the day type sent to the server. Both checked gives
     * training_rest_day, and only one checked gives that day's value. Neither checked leaves null,
     * but validateInputs blocks that case before submitSupplement runs.
     */
    private String getDayType() {
        String dayType = null;
        if (exerciseDayCheckBox.isChecked() && restDayCheckBox.isChecked()) {
            dayType = "training_rest_day";
        } else if (restDayCheckBox.isChecked()) {
            dayType = "rest_day";
        } else if (exerciseDayCheckBox.isChecked()) {
            dayType = "training_day";
        }
        return dayType;
    }

    private void bindViews() {
        supplementNameInput = (AutoCompleteTextView) findViewById(R.id.edt_supplement_name);
        timeToEatInput = (AutoCompleteTextView) findViewById(R.id.edt_time_to_eat);
        dosageInput = (AutoCompleteTextView) findViewById(R.id.edt_how_much_eat);
        descriptionInput = (AutoCompleteTextView) findViewById(R.id.edt_description);
        exerciseDayCheckBox = (CheckBox) findViewById(R.id.chk_exercise_day);
        restDayCheckBox = (CheckBox) findViewById(R.id.chk_rest_day);
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_chevron_right);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("ارسال مکمل");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void submitSupplement(final String supplementName, final String timeToEat, final String dosage, final String description) {
        // Hiding the add button while the progress bar shows keeps a second tap from sending a
        // duplicate request. Both callbacks below restore the two views.
        findViewById(R.id.fab_add).setVisibility(View.INVISIBLE);
        findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
        final String dayType = getDayType();
        AndroidNetworking.post(getString(R.string.send_supplement_from_coach_url))
                .addBodyParameter(AppController.instance.getString(R.string.key_program_id), programId)
                .addBodyParameter(AppController.instance.getString(R.string.key_supplement_name), supplementName)
                .addBodyParameter(AppController.instance.getString(R.string.key_time_to_eat), timeToEat)
                .addBodyParameter(AppController.instance.getString(R.string.key_dosage), dosage)
                .addBodyParameter(AppController.instance.getString(R.string.key_description), description)
                .addBodyParameter(AppController.instance.getString(R.string.key_day_to_eat), dayType)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError e) {
                        findViewById(R.id.fab_add).setVisibility(View.VISIBLE);
                        findViewById(R.id.progress_bar).setVisibility(View.INVISIBLE);
                        // This snackbar is shown for every request error, whatever the cause.
                        showNoInternetSnackbar();
                        presenter.logError(e);
                    }

                    @Override
                    public void onResponse(String response) {
                        // A successful body is the new supplement's id, unless it equals the
                        // response_error resource string.
                        Log.i(logTag, "supplement_id : " + response);
                        findViewById(R.id.fab_add).setVisibility(View.VISIBLE);
                        findViewById(R.id.progress_bar).setVisibility(View.INVISIBLE);
                        if (response.equals(getString(R.string.response_error))) {
                            presenter.showToast(getString(R.string.error), Toast.LENGTH_LONG);
                            return;
                        }

                        Supplement supplement = new Supplement();
                        supplement.setId(response);
                        supplement.setSupplementName(supplementName);
                        supplement.setTimeToEat(timeToEat);
                        supplement.setDosage(dosage);
                        supplement.setDescription(description);
                        // The day type is the one that was sent, even if a box was toggled
                        // during the request.
                        supplement.setDayType(dayType);
                        supplements.add(supplement);
                        supplementAdapter.updateData(supplements);
                        // Only the text fields are cleared after a success. The checkbox choices
                        // carry over to the next entry.
                        supplementNameInput.setText("");
                        timeToEatInput.setText("");
                        dosageInput.setText("");
                        descriptionInput.setText("");
                    }
                });

    }

    /**
     * Builds a spotlight overlay around targetView with the given title, message, usage id and
     * showArc flag. The typeface comes from the app assets, and createFromAsset throws if that
     * font file is missing.
     */
    private void showSpotlight(View targetView, String title, String message, String usageId, boolean showArc) {
        new com.wooplr.spotlight.SpotlightView.Builder(this)
                .introAnimationDuration(100L)
                .enableRevealAnimation(false).performClick(true)
                .fadeinTextDuration(400L)
                .headingTvColor(Color.parseColor("#eb273f"))
                .headingTvSize(18)
                .headingTvText(title)
                .subHeadingTvColor(Color.parseColor("#ffffff"))
                .subHeadingTvSize(16)
                .subHeadingTvText(message)
                .maskColor(Color.parseColor("#dc000000"))
                .target(targetView)
                .targetPadding(0)
                .lineAnimDuration(400L)
                .lineAndArcColor(Color.parseColor("#eb273f"))
                .dismissOnTouch(true)
                .dismissOnBackPress(true)
                .enableDismissAfterShown(true)
                .usageId(usageId)
                .setTypeface(Typeface.createFromAsset(getAssets(), "IRANSansMobile.ttf"))
                .showTargetArc(showArc)
                .show();
    }

    private void showNoInternetSnackbar() {
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), getString(R.string.no_internet_connection), Snackbar.LENGTH_SHORT);
        snackbar.show();
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {

        // Only supplement rows are handled, and swipes on any other holder type are ignored.
        if (viewHolder instanceof SupplementAdapter2.SupplementViewHolder) {
            // get the removed item name to display it in snack bar
            String name = supplements.get(viewHolder.getAdapterPosition()).getSupplementName();

            final Supplement deletedItem = supplements.get(viewHolder.getAdapterPosition());
            final int deletedIndex = viewHolder.getAdapterPosition();

            // remove the item from recycler view
            supplementAdapter.deleteSupplement(position, supplements.get(position).getId());

            // showing snack bar with Undo option
            Snackbar snackbar = Snackbar
                    .make(findViewById(android.R.id.content), name + " از لیست حذف شد", Snackbar.LENGTH_LONG);
            // The action has no listener, so tapping it only dismisses the snackbar.
            snackbar.setAction("برگرداندن", null);
            snackbar.show();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with LocaleHelper before the activity uses it, so resources
        // resolve in that locale.
        super.attachBaseContext(LocaleHelper.wrap(newBase));
    }

    @Override
    public void onItemDelete(int position) {
        // The position must be a valid index into supplements, otherwise ArrayList.remove throws
        // IndexOutOfBoundsException.
        supplements.remove(position);
        supplementAdapter.updateData(supplements);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_supplement);
        this.presenter = new DialogHelper(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Logs the raw extra, and the next line reads it as a String. If the extra is missing,
            // programId becomes null.
            Log.i(logTag, "key_program_id : " + bundle.get(getString(R.string.key_program_id)));
            this.programId = bundle.getString(getString(R.string.key_program_id));
        }
        // The listener is set before bindViews, which is fine because a click can only arrive
        // after onCreate has finished binding the inputs.
        findViewById(R.id.fab_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptSubmit();
            }
        });
        showSpotlight(findViewById(R.id.fab_add), "افزودن مکمل", "پس از وارد کردن موارد خواسته شده، با زدن این دکمه مکمل مورد نظر به لیست برنامه مکملی شما افزوده خواهد شد.", "add_supplement", true);
        setupToolbar();
        bindViews();

        // This local array shadows the supplements field. It only feeds name suggestions to the
        // autocomplete input, while the adapter below gets this.supplements.
        final String[] supplements = getResources().getStringArray(R.array.supplements);
        final ArrayAdapter<String> supplementsAdapter
                = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, supplements);
        supplementNameInput.setAdapter(supplementsAdapter);

        // Time-to-eat and dosage suggestions come from resource arrays in the same way. The
        // description input gets no suggestion list.
        final String[] timeToEat = getResources().getStringArray(R.array.time_to_eat);
        final ArrayAdapter<String> timeToEatAdapter
                = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, timeToEat);
        timeToEatInput.setAdapter(timeToEatAdapter);

        final String[] dosage = getResources().getStringArray(R.array.dosage);
        final ArrayAdapter<String> dosageAdapter
                = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, dosage);
        dosageInput.setAdapter(dosageAdapter);

        this.recyclerView = findViewById(R.id.recycler_view);
        // The activity is passed twice, once as the context and once as the ItemDeleteListener
        // that receives onItemDelete.
        supplementAdapter = new SupplementAdapter2(this, this.supplements, this);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(SendSupplementActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // Left swipes on rows are routed to onSwiped through SwipeCallback.
        SwipeCallback swipeCallback = new SwipeCallback(0, ItemTouchHelper.LEFT, SendSupplementActivity.this);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // A second ItemTouchHelper is attached to the same RecyclerView with its own anonymous
        // SimpleCallback, also for left swipes.
        ItemTouchHelper.SimpleCallback itemTouchHelperCallback1 =
                new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
                    @Override
                    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                        return false;
                    }

                    @Override
                    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                    }

                    @Override
                    public void onChildDraw(Canvas c, RecyclerView recyclerView,
                                  RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                    }
                };
        ItemTouchHelper itemTouchHelper1 = new ItemTouchHelper(itemTouchHelperCallback1);
        itemTouchHelper1.attachToRecyclerView(recyclerView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        // The done item uses an ImageView as its action view, so its click listener here handles
        // it directly.
        ImageView imageView = (ImageView) menu.findItem(R.id.action_done).getActionView();
        imageView.setImageResource(R.drawable.ic_done);
        // The padding is in pixels, 30 on each side, and is not scaled by density.
        imageView.setPadding(30, 0, 30, 0);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing is enough to finish, because each supplement was already posted when it
                // was added.
                finish();
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home id is the toolbar's navigation icon set in setupToolbar.
            case android.R.id.home:
                finish();
                break;
            case R.id.action_add:
                // The add menu item takes the same path as the add button.
                attemptSubmit();
                break;
            case R.id.action_help:
                // The three help strings are joined with newlines into one dialog message.
                presenter.showHelpDialog(getString(R.string.help_send_supplement1) + "\n" +
                        getString(R.string.help_send_supplement2) + "\n" +
                        getString(R.string.help_send_supplement3));
                break;
        }
        // The super result is returned even for ids handled above.
        return super.onOptionsItemSelected(item);
    }
}
