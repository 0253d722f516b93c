/*
 * Shows the screen after a successful payment. The shared payment-result layout is filled with a
 * tick icon, a success message and a button label, and the button opens the coach's subscription
 * payments dialog through DialogHelper. The toolbar's Up arrow finishes the screen, while any
 * other menu item shows its title in a short toast before the superclass handles it.
 */
package sfit.ir.bodybuilding_coach.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.chat.DialogHelper;

import locale.LocaleHelper;

import sfit.ir.bodybuilding_coach.R;

public class PaySuccessfulActivityNormal extends AppCompatActivity {

    private DialogHelper activityHelper;
    private ImageView statusImage;
    private TextView resultText;
    private Button ordersButton;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with LocaleHelper before the activity uses it, so texts and
        // layouts resolve through the wrapped context.
        super.attachBaseContext(LocaleHelper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout is shared with PaymentFailedActivity; the icon and texts set below are what
        // make this the success screen.
        setContentView(R.layout.activity_payment_result);
        activityHelper = new DialogHelper(this);

        setupToolbar();
        statusImage = findViewById(R.id.img_payment_state);
        resultText = findViewById(R.id.txt_result);
        ordersButton = findViewById(R.id.btn_go_to_orders);

        statusImage.setImageResource(R.drawable.ic_tick);
        resultText.setText("پرداخت شما با موفقیت انجام شد. جهت دیدن جزئیات تراکنش های خود روی دکمه زیر کلیک کنید.");
        // The button label is set here; the failure screen keeps the label from the layout.
        ordersButton.setText("دیدن تراکنش ها");
        // The tap opens the dialog that lists the coach's subscription payments.
        ordersButton.setOnClickListener(this::onOrdersClick);
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_chevron_right);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("پرداخت موفق");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void onOrdersClick(View view) {
        activityHelper.showSubscriptionPaymentsDialog();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                break;

            default:
                // Any item other than Up shows its own title in a toast, and then the superclass
                // handles it too.
                Toast.makeText(getApplicationContext(), item.getTitle(), Toast.LENGTH_SHORT).show();
        }
        return super.onOptionsItemSelected(item);
    }
}
