/*
 * Shows a coach sign-up form, checks the typed name, family name, mobile number, password and sex,
 * and posts them with the device's push id to a registration URL through Volley. onCreate finds
 * the views and wires the radio buttons, the rules checkbox and the submit button. A submit click
 * copies trimmed input into fields, and validateForm decides whether submitRegistration runs.
 * While a request is pending the progress bar replaces the form, and onRegisterResult or
 * onRequestError brings the form back. Success opens a dialog whose button starts LoginActivity
 * with the typed mobile number, and request errors offer a snackbar that resubmits the stored
 * fields.
 */
package sfit.ir.bodybuilding_coach.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;

import app.chat.DialogHelper;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;
import com.pushpole.sdk.PushPole;
import com.wooplr.spotlight.SpotlightView;

import util.ViewUtils;

import locale.LocaleHelper;

import java.util.HashMap;
import java.util.Map;

import com.android.volley.toolbox.StringRequest;

import sfit.ir.bodybuilding_coach.R;
import sfit.ir.bodybuilding_coach.control.AppController;

import com.android.volley.toolbox.Volley;

public class SignUpActivity extends AppCompatActivity
{
	/**
	 * The String fields below are filled from the inputs on each submit click and are read again
	 * by getParams when Volley builds the request body.
	 */
	private String mobile;
	private String email;
	private String name;
	private String family;
	private String sex;
	private String password;
	/**
	 * Set once in onCreate from PushPole.getId and sent as the device id parameter.
	 */
	private String pushId;
	private CheckBox acceptRulesBox;
	private RadioButton maleRadio;
	private RadioButton femaleRadio;
	private EditText nameInput;
	private EditText familyInput;
	private EditText mobileInput;
	private EditText passwordInput;
	private LinearLayout formLayout;
	private ProgressBar progressBar;
	private final String tag = SignUpActivity.class.getSimpleName();
	private DialogHelper messageHelper;

	@Override
	protected void attachBaseContext(Context newBase)
	{
		// Wraps the base context before the activity is attached, so the resources it loads come
		// from the context LocaleHelper.wrap returns.
		super.attachBaseContext(LocaleHelper.wrap(newBase));
	}

	/**
	 * Hides the progress bar first, so the form is visible again whatever the outcome. Each
	 * matched error type shows the same retry snackbar and only the log line differs. TimeoutError
	 * and NoConnectionError are tested before NetworkError, which Volley's NoConnectionError
	 * extends, so a lost connection is logged as a communication error. An error matching none of
	 * the types is only logged.
	 */
	private void onRequestError(VolleyError error)
	{
		showProgress(false);

		Log.e(tag, "Error : " + error.getMessage());

		if (error instanceof TimeoutError || error instanceof NoConnectionError)
		{
			Log.e(tag, "Error: Communication Error!");
			showRetrySnackbar();
		}
		else if (error instanceof AuthFailureError)
		{
			Log.e(tag, "Error: Authentication Error!");
			showRetrySnackbar();
		}
		else if (error instanceof ServerError)
		{
			Log.e(tag, "Error: Server Error!");
			showRetrySnackbar();
		}
		else if (error instanceof NetworkError)
		{
			Log.e(tag, "Error: Network Error!");
			showRetrySnackbar();
		}
		else if (error instanceof ParseError)
		{
			Log.e(tag, "Error: Parse Error!");
			showRetrySnackbar();
		}
	}

	/**
	 * The view argument is unused; the signature only matches the click-listener lambda in
	 * showHelpDialog.
	 */
	private static void dismissDialog(Dialog dialog, View view)
	{
		dialog.dismiss();
	}

	/**
	 * Reads the mobile number from the input at click time, not from the mobile field, and passes
	 * it under the "mobile" key. The dialog is dismissed before LoginActivity starts.
	 */
	private void openLoginFromDialog(Dialog dialog, View view)
	{
		Intent i = new Intent(this, LoginActivity.class);
		i.putExtra("mobile", mobileInput.getText().toString());
		dialog.dismiss();
		startActivity(i);
	}

	/**
	 * Takes a boxed Boolean, so a null argument would throw on unboxing. The progress bar and the
	 * form always have opposite visibility.
	 */
	private void showProgress(Boolean isVisible)
	{
		if (isVisible)
		{
			progressBar.setVisibility(View.VISIBLE);
			formLayout.setVisibility(View.GONE);
		}
		else
		{
			progressBar.setVisibility(View.GONE);
			formLayout.setVisibility(View.VISIBLE);
			ViewUtils.reset(progressBar);
		}
	}

	/**
	 * getParams runs when Volley sends the request and reads the fields at that moment, so a retry
	 * from the snackbar resends the values from the last submit click. Each call creates a new
	 * request queue.
	 */
	private void submitRegistration()
	{
		showProgress(true);

		StringRequest registrationRequest = new StringRequest(Request.Method.POST, getString(R.string.sign_up_coaches_url),
				(String s) -> onRegisterResult(s), (VolleyError e) -> onRequestError(e)) {

			@Override
			protected Map<String, String> getParams()
			{
				// Volley sends these pairs form-encoded; the keys come from string resources so
				// they must match what the server expects.
				Map<String, String> params = new HashMap<>();
				params.put(getString(R.string.key_device_id), pushId);
				params.put(getString(R.string.key_coach_name), name);
				params.put(getString(R.string.key_coach_family), family);
				params.put(getString(R.string.key_coach_sex), sex);
				params.put(getString(R.string.key_coach_mobile), mobile);
				params.put(getString(R.string.key_coach_password), password);

				return params;
			}
		};
		Volley.newRequestQueue(this).add(registrationRequest);
	}

	/**
	 * Rebuilds the text from a plain string copy, so any spans the TextView already had are
	 * dropped. The range is [startIndex, endIndex), and an endIndex past the text length makes
	 * setSpan throw; onCreate passes 0 to 32, so the rules label needs at least 32 characters.
	 */
	private void underlineText(TextView target, int startIndex, int endIndex)
	{
		SpannableStringBuilder spannable = new SpannableStringBuilder(target.getText().toString());
		ForegroundColorSpan fcsColor = new ForegroundColorSpan(Color.parseColor("#673AB7"));
		StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);

		spannable.setSpan(new UnderlineSpan(), startIndex, endIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		spannable.setSpan(fcsColor, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		spannable.setSpan(boldSpan, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		target.setText(spannable);
	}

	private void showHelpTooltip(View target, String title, String primaryText, String usageId, boolean showTargetArc)
	{
		// The typeface is loaded from the assets on every call; a missing asset file makes
		// createFromAsset throw.
		new SpotlightView.Builder(this).introAnimationDuration(100L).enableRevealAnimation(true).performClick(true).fadeinTextDuration(100L).headingTvColor(Color.parseColor("#eb273f")).headingTvSize(18)
				.headingTvText(title).subHeadingTvColor(Color.parseColor("#ffffff")).subHeadingTvSize(16).subHeadingTvText(primaryText)
				.maskColor(Color.parseColor("#dc000000")).target(target).targetPadding(0).lineAnimDuration(100L)
				.lineAndArcColor(Color.parseColor("#eb273f")).dismissOnTouch(true).dismissOnBackPress(true).enableDismissAfterShown(true).usageId(usageId)
				.setTypeface(Typeface.createFromAsset(getAssets(), "IRANSansMobile.ttf")).showTargetArc(showTargetArc).show();
	}

	/**
	 * Builds a full-screen help dialog. The size is copied from the window's current attributes,
	 * set to MATCH_PARENT, and applied after show().
	 */
	private void showHelpDialog(String text, String title)
	{
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_help);
		dialog.setCancelable(true);

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;

		TextView helpText = dialog.findViewById(R.id.txt_help);
		TextView titleText = dialog.findViewById(R.id.txt_title);

		helpText.setText(text);
		titleText.setText(title);
		dialog.findViewById(R.id.btn_close).setOnClickListener(view -> dismissDialog(dialog, view));

		dialog.show();
		dialog.getWindow().setAttributes(lp);
	}

	/**
	 * Builds a wrap-content dialog for the registration result. Its close button is relabelled,
	 * and tapping it starts LoginActivity instead of only dismissing.
	 */
	private void showResultDialog(int iconResourceId, String resultTitle, String resultText)
	{
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_warning);
		dialog.setCancelable(true);

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

		dialog.findViewById(R.id.bt_close)
				.setOnClickListener(view -> openLoginFromDialog(dialog, view));

		ImageView icon = dialog.findViewById(R.id.icon);
		TextView title = dialog.findViewById(R.id.title);
		TextView content = dialog.findViewById(R.id.content);
		Button closeDialogButton = dialog.findViewById(R.id.bt_close);

		icon.setImageResource(iconResourceId);
		title.setText(resultTitle);
		content.setText(resultText);
		closeDialogButton.setText("ورود");

		dialog.show();
		dialog.getWindow().setAttributes(lp);
	}

	/**
	 * Every error path uses this one no-connection message. The retry action calls
	 * submitRegistration again without running validateForm.
	 */
	private void showRetrySnackbar()
	{
		Snackbar.make(findViewById(android.R.id.content), getString(R.string.no_internet_connection),
				Snackbar.LENGTH_LONG).setAction(getString(R.string.retry), new View.OnClickListener() {

					@Override
					public void onClick(View v)
					{
						submitRegistration();
					}
				}).show();
	}

	/**
	 * Every check runs even after one fails, so all faulty inputs get their error markers at once.
	 * The return value then recomputes the conditions together. For example, a 10-character mobile
	 * fails the length test and marks the mobile input. A password "abc" fails isPasswordValid,
	 * while "abcd" passes.
	 */
	private Boolean validateForm()
	{
		if (!name.isEmpty()) name = nameInput.getText().toString().trim();
		else
			nameInput.setError("لطفا نام خود را وارد کنید");

		if (!family.isEmpty()) family = familyInput.getText().toString().trim();
		else
			familyInput.setError("لطفا نام خانوادگی خود را وارد کنید");

		if (!mobile.isEmpty())
		{
			// The length is measured on the untrimmed input text, so leading or trailing spaces
			// count toward the 11 characters.
			if (mobileInput.getText().length() == 11)
			{
				if (isPhoneValid(mobile)) mobile = mobileInput.getText().toString().trim();
				else
					mobileInput.setError("شماره موبایل وارد شده درست نیست");
			}
			else
				mobileInput.setError("شماره موبایل وارد شده درست نیست");
		}
		else
			mobileInput.setError("لطفا شماره موبایل خود را وارد کنید");

		if (!email.isEmpty()) email = mobileInput.getText().toString().trim();
		else
			mobileInput.setError("لطفا ایمیل را وارد کنید");

		if (!password.isEmpty())
		{
			if (isPasswordValid(password)) password = passwordInput.getText().toString().trim();
			else
				passwordInput.setError("رمز وارد شده حداقل باید 4 حرفی باشد");
		}
		else
			passwordInput.setError("لطفا رمز را وارد کنید");

		// The toast appears only when neither radio button is checked. It uses
		// AppController.context rather than this activity.
		if (!maleRadio.isChecked())
		{
			if (!femaleRadio.isChecked() && (!maleRadio.isChecked()
					|| !femaleRadio.isChecked()))
				Toast.makeText(AppController.context, "لطفا جنسیت خود را انتخاب کنید.", Toast.LENGTH_LONG).show();
		}

		return !name.isEmpty() && !family.isEmpty() && !mobile.isEmpty() && !email.isEmpty()
				&& !password.isEmpty() && mobileInput.getText().length() == 11 && isPhoneValid(mobile)
				&& isPasswordValid(password) && (maleRadio.isChecked() || femaleRadio.isChecked());
	}

	/**
	 * The navigation icon's home clicks reach onOptionsItemSelected, which finishes the activity.
	 */
	private void setupToolbar()
	{
		Toolbar toolbar = findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.drawable.ic_chevron_right);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle("ثبت نام");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * Accepts any password longer than three characters.
	 */
	private boolean isPasswordValid(String password)
	{
		return password.length() > 3;
	}

	/**
	 * sex changes only when a button becomes checked and is never cleared, so the last checked
	 * button decides. onCreate's default of "male" covers the case where neither is checked, but
	 * validateForm rejects that case.
	 */
	private void onMaleChecked(CompoundButton b, boolean isChecked)
	{
		if (maleRadio.isChecked()) sex = "male";
	}

	private void onFemaleChecked(CompoundButton b, boolean isChecked)
	{
		if (femaleRadio.isChecked()) sex = "female";
	}

	/**
	 * Runs only on checkbox changes, so the button's state before the first toggle comes from the
	 * layout.
	 */
	private void updateSubmitState(AppCompatButton submitButton, CompoundButton b, boolean isChecked)
	{
		if (acceptRulesBox.isChecked())
		{
			submitButton.setEnabled(true);
			submitButton.setBackgroundResource(R.drawable.btn_rounded_accent);
			submitButton.setTextColor(Color.WHITE);
		}
		else
		{
			submitButton.setEnabled(false);
			submitButton.setBackgroundResource(R.drawable.btn_rounded_black_outline);
			submitButton.setTextColor(Color.parseColor("#666666"));
		}
	}

	/**
	 * Joins seven rule strings in order into one help dialog.
	 */
	private void showRules(View view)
	{
		showHelpDialog(getString(R.string.conditions_and_rules0)
				+ getString(R.string.conditions_and_rules1)
				+ getString(R.string.conditions_and_rules2)
				+ getString(R.string.conditions_and_rules3)
				+ getString(R.string.conditions_and_rules4)
				+ getString(R.string.conditions_and_rules5)
				+ getString(R.string.conditions_and_rules6), "شرایط و قوانین");
	}

	/**
	 * Compares the whole response body. "successful" opens the login dialog, "error" shows a fixed
	 * warning, and any other body is shown verbatim. A body with extra whitespace falls to the
	 * default case.
	 */
	private void onRegisterResult(String registerResult)
	{
		showProgress(false);

		switch (registerResult)
		{
		case "successful":
			showResultDialog(R.drawable.ic_tick, "ثبت نام",
					"ثبت نام شما با موفقیت انجام شد. لطفا پس ورود به برنامه نسبت به فعال سازی و تکمیل اطلاعات حساب کاربری خود اقدام نمایید.");
			break;
		case "error":
			messageHelper.showWarning(R.drawable.ic_warning, "ثبت نام", "ثبت نام شما انجام نشد. لطفا دوباره امتحان کنید.", "باشه");
			break;
		default:
			messageHelper.showWarning(R.drawable.ic_warning, "ثبت نام", registerResult, "باشه");
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		messageHelper = new DialogHelper(this);
		// Read before the layout is set; it is only used later as the device id request parameter.
		pushId = PushPole.getId(this);
		Log.d(tag, "Push ID : " + pushId);

		setContentView(R.layout.activity_signup);

		AppCompatButton btnSubmit = findViewById(R.id.btnSignUp);
		formLayout = findViewById(R.id.layout_sign_up);
		progressBar = findViewById(R.id.sign_up_progress);
		maleRadio = findViewById(R.id.radio_male);
		femaleRadio = findViewById(R.id.radio_female);
		acceptRulesBox = findViewById(R.id.chk_accept_rules);
		nameInput = findViewById(R.id.edt_name);
		familyInput = findViewById(R.id.edt_family);
		mobileInput = findViewById(R.id.edt_mobile);
		passwordInput = findViewById(R.id.edt_password);
		// Default sex, in effect until a radio button is checked.
		sex = "male";

		maleRadio.setOnCheckedChangeListener((b, c) -> onMaleChecked(b, c));
		femaleRadio.setOnCheckedChangeListener((b, c) -> onFemaleChecked(b, c));
		acceptRulesBox.setOnCheckedChangeListener((b, c) -> updateSubmitState(btnSubmit, b, c));

		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// The fields must be filled before validateForm, which tests them for emptiness
				// before reading the inputs again.
				name = nameInput.getText().toString().trim();
				family = familyInput.getText().toString().trim();
				mobile = mobileInput.getText().toString().trim();
				email = mobileInput.getText().toString().trim();
				password = passwordInput.getText().toString().trim();

				if (validateForm()) submitRegistration();
			}
		});

		TextView conditionRulesText = findViewById(R.id.txt_condition_and_rules);
		conditionRulesText.setOnClickListener(view -> showRules(view));

		// Styles the first 32 characters of the rules label.
		underlineText(conditionRulesText, 0, 32);

		setupToolbar();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.menu_help, menu);
		// The action view of action_help is cast to ImageView, so menu_help must give that item an
		// ImageView action view.
		ImageView helpIcon = (ImageView) MenuItemCompat.getActionView(menu.findItem(R.id.action_help));
		helpIcon.setImageResource(R.drawable.ic_help);
		helpIcon.setPadding(30, 0, 30, 0);
		// The tooltip is requested every time the menu is created. The last argument decides
		// whether its target arc is drawn.
		showHelpTooltip(helpIcon, "راهنمای ثبت نام", "درصورت نیاز به راهنمایی در ثبت نام و بخش های دیگر برنامه میتوانید از راهنما استفاده کنید.", "0", true);
		// Shows the same help text as the action_help case in onOptionsItemSelected.
		helpIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view)
			{
				showHelpDialog(getString(R.string.help_signUp1)
						+ getString(R.string.help_signUp2)
						+ getString(R.string.help_signUp3) + getString(R.string.help_email)
						+ "\n" + getString(R.string.help_telegram) + "\n"
						+ getString(R.string.help_instagram), "راهنمای ثبت نام");
			}
		});
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Home finishes the activity. Whatever the item, the result comes from
		// super.onOptionsItemSelected.
		switch (item.getItemId())
		{
		case android.R.id.home:
			finish();
			break;
		case R.id.action_help:
			showHelpDialog(getString(R.string.help_signUp1)
					+ getString(R.string.help_signUp2) + getString(R.string.help_signUp3)
					+ getString(R.string.help_email) + "\n"
					+ getString(R.string.help_telegram) + "\n"
					+ getString(R.string.help_instagram), "راهنمای ثبت نام");
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Null or empty input is rejected before matching. Patterns.PHONE accepts digits with
	 * separators such as spaces, dashes or a leading plus, and validateForm adds the exact
	 * 11-character rule.
	 */
	public boolean isPhoneValid(CharSequence phone)
	{
		if (TextUtils.isEmpty(phone)) return false;
		else
			return Patterns.PHONE.matcher(phone).matches();
	}
}
