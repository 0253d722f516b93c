/*
 * Reads the signed-in coach's saved values from shared preferences into static fields, titles the
 * toolbar with the coach's name, and wires each menu button to its screen or dialog. The static
 * fields are how other screens, such as SendProgramActivity and AddGymActivity, get the coach id,
 * so onCreate here must have run before those read them. Chat goes through a subscription check
 * first; the other screens open directly.
 */
package sfit.ir.bodybuilding_coach.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.chat.DialogHelper;
import locale.LocaleHelper;
import sfit.ir.bodybuilding_coach.R;
import sfit.ir.bodybuilding_coach.activities.Chat.ChatListActivity;
import sfit.ir.bodybuilding_coach.activities.QR.ScanQrCodeActivity;
import sfit.ir.bodybuilding_coach.activities.gym.GymListActivity2;
import sfit.ir.bodybuilding_coach.activities.gym.MyGymsListActivity;
import sfit.ir.bodybuilding_coach.activities.gym.SetGymLocationActivity;
import sfit.ir.bodybuilding_coach.activities.program.coach_programs.MyProgramsActivity;

/*
the main screen: loads the coach read by the other screens and leads to each part of the app
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Filled in onCreate and null until then.
     */
    public static String coachId;
    public static String coachMobile;
    public static String gymId;
    /**
     * Copy of coachId kept under a second name.
     */
    public static String coach_id;
    public static String coach_name;
    public static String coach_family;
    private DialogHelper helper;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with LocaleHelper before any resources load, so strings and
        // layout follow its locale.
        super.attachBaseContext(LocaleHelper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        helper = new DialogHelper(this);

        SharedPreferences prefs = getSharedPreferences(getString(R.string.shared_preference), MODE_PRIVATE);
        // A missing id or mobile defaults to the empty string.
        coachId = prefs.getString(getString(R.string.key_coach_id), "");
        coach_id = coachId;
        coachMobile = prefs.getString(getString(R.string.key_coach_mobile), "");
        // A missing gym id defaults to the text "null", unlike the other keys, which default to
        // the empty string.
        gymId = prefs.getString(getString(R.string.key_coach_gym_id), "null");
        coach_name = prefs.getString(getString(R.string.key_coach_name), "");
        coach_family = prefs.getString(getString(R.string.key_coach_family), "");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Joins name and family with a space, so if both are missing the title is a single space.
        getSupportActionBar().setTitle(coach_name + " " + coach_family);

        findViewById(R.id.btn_about_us).setOnClickListener(v -> helper.showAboutUs());
        findViewById(R.id.btn_contact_us).setOnClickListener(v -> helper.showContactUs());
        findViewById(R.id.btn_my_students).setOnClickListener(v -> startActivity(new Intent(this, MyStudentsActivity.class)));
        // Chat is the only button routed through checkSubscription, which receives the intent it
        // may start.
        findViewById(R.id.btn_chat_list).setOnClickListener(v -> helper.checkSubscription(new Intent(this, ChatListActivity.class)));
        findViewById(R.id.btn_orders).setOnClickListener(v -> startActivity(new Intent(this, OrdersActivity.class)));
        findViewById(R.id.btn_my_programs).setOnClickListener(v -> startActivity(new Intent(this, MyProgramsActivity.class)));
        findViewById(R.id.btn_gyms).setOnClickListener(v -> startActivity(new Intent(this, GymListActivity2.class)));
        findViewById(R.id.btn_my_gyms).setOnClickListener(v -> startActivity(new Intent(this, MyGymsListActivity.class)));
        findViewById(R.id.btn_scan_qr_code).setOnClickListener(v -> startActivity(new Intent(this, ScanQrCodeActivity.class)));
        findViewById(R.id.btn_set_gym_location).setOnClickListener(v -> startActivity(new Intent(this, SetGymLocationActivity.class)));
    }
}
