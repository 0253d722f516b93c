/*
 * Builds and shows the app's dialogs, toasts and snackbars for one host activity, and runs the
 * network calls that feed some of them. Each dialog method inflates a layout into a new Dialog,
 * wires its views, calls show() and only then applies a full-screen or wrap-content window size.
 * Subscription prices, subscription payments, workouts and program details come from GET requests.
 * Their callbacks hide a progress bar, parse a JSON array into model objects and attach an
 * adapter, while the password update posts form fields instead. The static upload dialog is shared
 * across instances and refreshed in place by updateUploadProgress. Server replies and the button
 * labels passed to showWarning are compared as literal strings, so callers and handleWarningAction
 * must use exactly the same text.
 */
package app.chat;

import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.adapter.ImageSliderAdapter;
import app.adapter.SubscriptionAdapter;
import app.adapter.SubscriptionPaymentAdapter;

import util.ViewUtils;

import model.MovementItem;
import model.SubscriptionItem;
import model.SubscriptionPayment;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.snackbar.Snackbar;
import com.halilibo.bettervideoplayer.BetterVideoPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sfit.ir.bodybuilding_coach.R;
import sfit.ir.bodybuilding_coach.activities.LoginActivity;
import sfit.ir.bodybuilding_coach.activities.MainActivity;
import sfit.ir.bodybuilding_coach.activities.program.SendExerciseActivity;
import sfit.ir.bodybuilding_coach.control.AppController;

public class DialogHelper{
    /**
     * Host activity for every dialog, view lookup, resource read and intent start; set by the
     * constructor.
     */
    public Activity activity;
    /**
     * Log tag for JSON parsing errors and for the network errors written by logError.
     */
    private final String logTag = DialogHelper.class.getSimpleName();
    /**
     * Shared by all instances. It is created in the constructor, filled and shown by
     * updateUploadProgress, and closed by that dialog's cancel button.
     */
    public static Dialog uploadDialog;

    /**
     * Grows the view from zero to full size around its own centre (pivot 0.5, 0.5 relative to
     * self) over 700 ms. The duration is set on the set, which applies it to the child scale
     * animation.
     */
    public void playScaleAnimation(View view) {
        ScaleAnimation scaleAnimation = new ScaleAnimation(
                0.0f, 1.0f, 0.0f, 1.0f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f
        );
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setDuration(700);
        view.startAnimation(animationSet);
    }

    /**
     * Opens a full-screen list of purchasable subscriptions. The list and adapter start empty.
     * loadSubscriptionPrices fills the list in its response callback and attaches the adapter only
     * then.
     */
    public void showSubscriptionDialog(){
        final  Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_workout);
        dialog.setCancelable(true);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        // dialog_workout is shared with showSubscriptionPaymentsDialog. Each screen hides the
        // controls it does not use.
        dialog.findViewById(R.id.btn_close).setOnClickListener((View v) -> dismissSubscriptionDialog(dialog, v));
        RecyclerView recyclerView = dialog.findViewById(R.id.recycler_view);
        ArrayList<SubscriptionItem> subscriptionItemArrayList = new ArrayList<>();
        SubscriptionAdapter subscriptionAdapter = new SubscriptionAdapter(activity , subscriptionItemArrayList);
        // The list gets a vertical linear layout and default item animations before any data
        // arrives, so the adapter can be attached later without further setup.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        SearchManager searchManager = (SearchManager) activity.getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = dialog.findViewById(R.id.action_search);
        // Searchable info is only set when the system search service exists; the query listener
        // below works either way.
        if (null != searchManager) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(activity.getComponentName()));
        }
        // Lets the expanded search field take the full toolbar width instead of the SearchView's
        // default maximum.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        // listening to search query text change
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                subscriptionAdapter.getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                subscriptionAdapter.getFilter().filter(query);
                return false;
            }
        });
        dialog.findViewById(R.id.btn_submit).setVisibility(View.GONE);
        dialog.findViewById(R.id.img_filter).setVisibility(View.GONE);
        dialog.findViewById(R.id.img_help).setVisibility(View.GONE);
        dialog.findViewById(R.id.img_history).setVisibility(View.VISIBLE);
        // The history icon opens the payments dialog on top of this one; this dialog stays open
        // underneath.
        dialog.findViewById(R.id.img_history).setOnClickListener(this::openSubscriptionPaymentsDialog);
        // The progress bar and empty-state block are passed from this dialog's layout, so the
        // loader never looks them up in the activity.
        loadSubscriptionPrices(dialog, subscriptionAdapter, subscriptionItemArrayList, recyclerView, (ProgressBar) dialog.findViewById(R.id.progress_bar), (LinearLayout) dialog.findViewById(R.id.lyt_no_item));
        dialog.show();
        // The MATCH_PARENT width and height are applied after show(), replacing the size that came
        // from the layout.
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * The view parameter only fits the click-listener lambda shape; the dialog captured by the
     * lambda is what gets dismissed.
     */
    private static void dismissSubscriptionDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    private void openSubscriptionPaymentsDialog(View view) {
        showSubscriptionPaymentsDialog();
    }

    /**
     * uploadDialog is static. A new DialogHelper replaces it with a dialog bound to its own
     * activity, unless it is showing a running upload, which keeps its dialog until it ends.
     */
    public DialogHelper(Activity activity){
        this.activity = activity;
        // Returning early leaves the running upload's dialog bound to the earlier activity. The
        // activity field is already assigned, so this helper's other dialogs still use the new
        // activity.
        if (uploadDialog != null && uploadDialog.isShowing()) return;
        uploadDialog = new Dialog(activity);
        uploadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        uploadDialog.setContentView(R.layout.dialog_upload);
        // Not cancelable: back presses and outside touches do nothing, so only the cancel button
        // wired in updateUploadProgress closes it.
        uploadDialog.setCancelable(false);
    }

    /**
     * Swaps the activity's progress_bar with the given view. True shows the bar and removes the
     * view from layout (GONE), and false does the reverse. The bar is looked up in the activity's
     * content, so that layout must contain R.id.progress_bar.
     */
    public void showProgress(Boolean flag, View view){
        final ProgressBar progressBar = activity.findViewById(R.id.progress_bar);
        ProgressBarDrawable indeterminateDrawable = new ProgressBarDrawable();
        indeterminateDrawable.setColor(R.color.colorPrimary);
        progressBar.setIndeterminateDrawable(indeterminateDrawable);
        if (flag){
            progressBar.setVisibility(View.VISIBLE);
            view.setVisibility(View.GONE);
        }
        else {
            progressBar.setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same swap as showProgress, but with a caller-supplied bar and INVISIBLE instead of GONE. The
     * hidden view or bar keeps its space, so the layout does not shift when loading ends.
     */
    public void showLoading(Boolean flag, View view, ProgressBar progressBar){
        if (flag){
            progressBar.setVisibility(View.VISIBLE);
            view.setVisibility(View.INVISIBLE);
        }
        else {
            progressBar.setVisibility(View.INVISIBLE);
            view.setVisibility(View.VISIBLE);
        }
    }

    public void logError(ANError error){
        // A non-zero code from getErrorCode() logs all three fields. Otherwise only the detail from
        // getErrorDetail() is logged.
        if(error.getErrorCode() != 0) {
            Log.e(logTag, "onError errorCode : " + error.getErrorCode());
            Log.e(logTag, "onError errorBody : " + error.getErrorBody());
            Log.e(logTag, "onError errorDetail : " + error.getErrorDetail());
        }
        else {
            Log.e(logTag, "onError errorDetail : " + error.getErrorDetail());
        }
    }

    /**
     * Full-screen about dialog. Its texts come from the layout and from string resources, then are
     * styled by fixed character ranges.
     */
    public void showAboutUs() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_about_us);
        dialog.setCancelable(true);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        TextView txtTitle = dialog.findViewById(R.id.txt_title);
        txtTitle.setText("درباره ی ما");

        View btnClose = dialog.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(v -> dialog.dismiss());

        TextView txtComment = dialog.findViewById(R.id.txt_comment);
        TextView txtAboutUs = dialog.findViewById(R.id.txt_about_us);
        TextView txtThankYou = dialog.findViewById(R.id.txt_thank_you);

        txtComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The market: scheme opens this package's page in a store app. The flags keep that
                // screen out of the back stack and open it as a separate task.
                Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    activity.startActivity(myAppLinkToMarket);
                } catch (ActivityNotFoundException e) {
                    // When no app handles market:, falls back to the store's web page for the same
                    // package id, opened by any browser.
                    activity.startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id="
                                    + activity.getPackageName())));
                }
            }
        });

        // Joins the two about strings with a newline; the span offsets further down index into
        // this combined text.
        txtAboutUs.setText(activity.getResources().getString(R.string.about_sfit1)+"\n"+
                activity.getResources().getString(R.string.about_sfit2));

        SpannableStringBuilder str = new SpannableStringBuilder(txtComment.getText().toString());
        // Underlines characters 0 up to 74 of the comment text from the layout. setSpan throws
        // IndexOutOfBoundsException when the text is shorter than the end offset, so the layout
        // string and this number must change together.
        str.setSpan(new UnderlineSpan(), 0, 74, 0);
        txtComment.setText(str);

        SpannableStringBuilder builder = new SpannableStringBuilder(txtAboutUs.getText().toString());
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#ffbb33"));
        ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#FFFA00E1"));

        // Offsets are end-exclusive, so 0 to 23 styles 23 characters: underline plus the first
        // colour. The second colour covers 376 to 416, so the combined about text must be at least
        // 416 characters long.
        builder.setSpan(new UnderlineSpan(), 0, 23, 0);

        // SPAN_INCLUSIVE_INCLUSIVE would stretch the colour over text inserted at either edge; the
        // builder is not edited afterwards, so here it only marks the range.
        builder.setSpan(foregroundColorSpan, 0, 23, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(fcs, 376,416, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        txtAboutUs.setText(builder);

        SpannableStringBuilder str3= new SpannableStringBuilder(txtThankYou.getText().toString());
        ForegroundColorSpan fcs2 = new ForegroundColorSpan(Color.parseColor("#FF00FF00"));
        // Colours the first 63 characters of the thank-you text that the layout supplies.
        str3.setSpan(fcs2,0, 63, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        txtThankYou.setText(str3);
        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Full-screen contact dialog. Each row's click starts an external app or page through an
     * intent, and each row's label is styled by fixed offsets.
     */
    public void showContactUs(){
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_contact_us);
        dialog.setCancelable(true);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        TextView txtTitle = dialog.findViewById(R.id.txt_title);
        txtTitle.setText("ارتباط با ما");

        View btnClose = dialog.findViewById(R.id.btn_close);
        btnClose.setOnClickListener((View v) -> dismissContactDialog(dialog, v));
        // The links are built once per dialog and captured by the click listeners below.
        final Uri linkWebsite = Uri.parse("http://coach.example");
        final Uri linkTelegram = Uri.parse("https://telegram.me/example_support");
        final Uri linkWhatsapp = Uri.parse("https://api.whatsapp.com/send?phone=+989000000000");
        final Uri linkInstagram = Uri.parse("http://instagram.com/_u/example.page");
        // replace removes a leading label from the number string when one is present. The result
        // is wrapped in a tel: URI for ACTION_DIAL.
        String number = "09000000000".replace("telephone : ", "");
        final Uri linkTelephone = Uri.parse("tel:" + number);

        TextView txtEmail = dialog.findViewById(R.id.txtEmail);
        TextView txtWebsite = dialog.findViewById(R.id.txtWebsite);
        TextView txtTelegram = dialog.findViewById(R.id.txtTelegram);
        TextView txtWhatsapp = dialog.findViewById(R.id.txtWhatsapp);
        TextView txtInstagram = dialog.findViewById(R.id.txtInstagram);
        TextView txtTelephone = dialog.findViewById(R.id.txtTelephone);

        txtEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SEND with the message/rfc822 type narrows the chooser to apps that handle
                // mail. A failure to start anything falls back to a toast.
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@coach.example"});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "subject of email");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "body of email");
                try {
                    activity.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                } catch (android.content.ActivityNotFoundException ex) {
                    showToast("There are no email clients installed.", Toast.LENGTH_SHORT);
                }
            }
        });

        txtWebsite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent websiteIntent = new Intent(Intent.ACTION_VIEW, linkWebsite);
                activity.startActivity(websiteIntent);
            }
        });

        txtTelegram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent telegramIntent = new Intent(Intent.ACTION_VIEW, linkTelegram);
                activity.startActivity(telegramIntent);
            }
        });

        txtWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent whatsappIntent = new Intent(Intent.ACTION_VIEW, linkWhatsapp);
                activity.startActivity(whatsappIntent);
            }
        });

        txtInstagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent instagramIntent = new Intent(Intent.ACTION_VIEW, linkInstagram);
                activity.startActivity(instagramIntent);
            }
        });

        txtTelephone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only places the number in the dialer for the user to call, so no
                // call permission is needed.
                Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                dialIntent.setData(linkTelephone);
                activity.startActivity(dialIntent);
            }
        });

        SpannableStringBuilder str = new SpannableStringBuilder(txtEmail.getText().toString());
        // One colour span object is reused on all six rows; each setSpan call attaches it to a
        // different builder.
        ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#ffbb33"));
        // On every row the colour marks the leading label and the underline marks the value after
        // it. Offsets are end-exclusive, so 8 to 33 underlines 25 characters, and each row's
        // layout text must reach its largest offset.
        str.setSpan(new UnderlineSpan(), 8, 33, 0);
        str.setSpan(fcs, 0, 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        txtEmail.setText(str);

        SpannableStringBuilder str2 = new SpannableStringBuilder(txtWebsite.getText().toString());
        str2.setSpan(new UnderlineSpan(), 10, 17, 0);
        str2.setSpan(fcs, 0, 7, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        txtWebsite.setText(str2);

        SpannableStringBuilder str3 = new SpannableStringBuilder(txtTelegram.getText().toString());
        str3.setSpan(new UnderlineSpan(), 11, 24, 0);
        str3.setSpan(fcs, 0, 8, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        txtTelegram.setText(str3);

        SpannableStringBuilder str4 = new SpannableStringBuilder(txtWhatsapp.getText().toString());
        str4.setSpan(new UnderlineSpan(), 11, 24, 0);
        str4.setSpan(fcs, 0, 8, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        txtWhatsapp.setText(str4);

        SpannableStringBuilder str5 = new SpannableStringBuilder(txtInstagram.getText().toString());
        str5.setSpan(new UnderlineSpan(), 12, 19, 0);
        str5.setSpan(fcs, 0, 9, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        txtInstagram.setText(str5);

        SpannableStringBuilder str6 = new SpannableStringBuilder(txtTelephone.getText().toString());
        str6.setSpan(new UnderlineSpan(), 12, 23, 0);
        str6.setSpan(fcs, 0, 9, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        txtTelephone.setText(str6);

        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    private static void dismissContactDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Shows program details in a wrap-content dialog, hiding each section whose value is a
     * sentinel. Title, description and period use "0", and the date uses the empty string. Every
     * argument must be non-null, since equals is called on each.
     */
    public void showDescriptionPeriod(String title, String period, String description, String createdDate){
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_description_period);
        dialog.setCancelable(true);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        if (title.equals("0")) {
            dialog.findViewById(R.id.lyt_title).setVisibility(View.GONE);
        }else {
            TextView txtTitle = dialog.findViewById(R.id.txt_title);
            txtTitle.setText(title);
        }
        if (description.equals("0")){
            dialog.findViewById(R.id.lyt_description).setVisibility(View.GONE);
        }else {
            TextView txtDescription = dialog.findViewById(R.id.txt_description);
            txtDescription.setText(description);
        }
        if (createdDate.equals("")){
            dialog.findViewById(R.id.lyt_date).setVisibility(View.GONE);
        }else {
            TextView txtCreatedDate = dialog.findViewById(R.id.txt_date);
            txtCreatedDate.setText(createdDate);
        }

        if (period.equals("0")){
            dialog.findViewById(R.id.lyt_period).setVisibility(View.GONE);
        }else {
            TextView txtPeriod = dialog.findViewById(R.id.txt_period);
            // A day-unit word is appended to the period, so "30" is shown as 30 followed by that
            // word.
            txtPeriod.setText(period+ " روز");
        }

        View btnClose = dialog.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Shows a small centred warning with one button. The label text action1 is also the key that
     * handleWarningAction matches literally when the button is tapped.
     */
    public void  showWarning(int icon, String title, String content, String action1){
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_warning);
        dialog.setCancelable(true);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        Button btnAction = dialog.findViewById(R.id.bt_close);
        // The listener captures action1 itself, not the button's current text, so the action does
        // not change if the label is edited later.
        btnAction.setOnClickListener((View v) -> handleWarningAction(action1, dialog, v));

        ImageView imgIcon = dialog.findViewById(R.id.icon);
        imgIcon.setImageResource(icon);

        TextView txtTitle = dialog.findViewById(R.id.title);
        txtTitle.setText(title);

        TextView txtContent = dialog.findViewById(R.id.content);
        txtContent.setText(content);

        // bt_close is looked up a second time and is the same button as btnAction, so its visible
        // label and the handler key are the same string.
        Button btnExit = dialog.findViewById(R.id.bt_close);
        btnExit.setText(action1);

        View view = dialog.findViewById(R.id.nested_scroll_view);
        // The scale animation is started before show(), so the content pops in as the dialog
        // appears.
        playScaleAnimation(view);


        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Each case is keyed by the exact label a caller passed to showWarning. One opens
     * LoginActivity and finishes the host. One dismisses and returns to MainActivity. One opens
     * this app's system details page, and one opens the subscription dialog above the warning. Any
     * other label only dismisses, so a new label needs a matching case here.
     */
    private void handleWarningAction(String action, Dialog dialog, View view) {
        switch (action) {
            case "ورود":
                activity.startActivity(new Intent(activity, LoginActivity.class));
                activity.finish();
                break;
            case "باشه":
                // Dismissing before finish() detaches the dialog's window from the activity that
                // is about to end.
                dialog.dismiss();
                activity.startActivity(new Intent(activity, MainActivity.class));
                activity.finish();
                break;
            case "تنظیمات برنامه": {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The URI takes the form package:<name>, which the application details settings
                // screen reads to choose the app.
                final Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                intent.setData(uri);
                activity.startActivity(intent);
                dialog.dismiss();
                break;
            }
            case "خرید اشتراک":
                // This branch leaves the warning dialog open; the subscription dialog is shown on
                // top of it.
                showSubscriptionDialog();
                break;
            default:
                dialog.dismiss();
                break;
        }
    }

    /**
     * Full-screen pager over the given image URLs with one indicator dot per image; the dots are
     * rebuilt from scratch on every page change.
     */
    public void  showImagePager(ArrayList<String> imageUrls) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_view_pager);
        dialog.setCancelable(true);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        LinearLayout sliderDotsPanel = dialog.findViewById(R.id.layout_dots);
        ViewPager viewPager = dialog.findViewById(R.id.pager);
        final ImageSliderAdapter imageSliderAdapter = new ImageSliderAdapter(activity, new ArrayList<>());
        imageSliderAdapter.setImageUrls(imageUrls);
        viewPager.setAdapter(imageSliderAdapter);
        // Draws the first dot set with page 0 highlighted, because the page listener only fires on
        // later selections.
        updateDots(sliderDotsPanel, imageSliderAdapter.getCount(), 0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                updateDots(sliderDotsPanel, imageSliderAdapter.getCount(), position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        playScaleAnimation(dialog.findViewById(R.id.relativeLayout));
        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Clears the panel, then adds count outline dots of 15 by 15 pixels with 10-pixel margins and
     * fills the one at position. position must lie in 0..count-1. With count 0 nothing is filled
     * and the panel stays empty. Example: count 3, position 1 gives outline, filled, outline.
     */
    private void  updateDots(LinearLayout sliderDotsPanel, int count, int position) {
        ImageView[] dots = new ImageView[count];
        sliderDotsPanel.removeAllViews();

        for (int i = 0; i < count; i++) {
            dots[i] = new ImageView(activity);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    new ViewGroup.LayoutParams(15, 15));
            layoutParams.setMargins(10, 10, 10, 10);
            dots[i].setLayoutParams(layoutParams);
            dots[i].setImageResource(R.drawable.shape_circle_outline);
            sliderDotsPanel.addView(dots[i]);
        }

        if (count > 0) {
            dots[position].setImageResource(R.drawable.shape_circle);
        }
    }

    private static void dismissForgetPasswordDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Dialog for setting a new password for the given mobile number. Back and outside touches are
     * ignored, so the close button is the only way to leave without submitting.
     */
    public void  showForgetPassword(String mobile) {
        final  Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_forget_password);
        dialog.setCancelable(false);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        View btnClose = dialog.findViewById(R.id.btn_close);
        btnClose.setOnClickListener((View v) -> dismissForgetPasswordDialog(dialog, v));

        final EditText edtPassword = dialog.findViewById(R.id.edt_password);
        final EditText edtRePassword = dialog.findViewById(R.id.edt_re_password);
        AppCompatButton btnSubmit = dialog.findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: both fields filled, at least four characters, then both
                // equal; only then is updatePassword called. Example: "123" in both fields passes
                // the first check and fails the length check, which sets an error on the first
                // field.
                if (!edtPassword.getText().toString().isEmpty() && !edtRePassword.getText().toString().isEmpty()){
                    if (edtPassword.getText().toString().length()>=4) {
                        if (edtPassword.getText().toString().equals(edtRePassword.getText().toString())) {
                            updatePassword(mobile, edtPassword.getText().toString(), dialog);
                        }else {
                            showToast("رمزهای وارد شده یکسان نیستند!", Toast.LENGTH_SHORT);
                        }
                    }else {
                        edtPassword.setError("رمز حداقل باید چهار رقمی باشد");
                    }
                }
                // These empty-field checks run after the nested block, so every blank field gets
                // its own error even when the block above did nothing.
                if (edtPassword.getText().toString().isEmpty()){
                    edtPassword.setError("رمز دلخواه خود را وارد کنید");
                }
                if (edtRePassword.getText().toString().isEmpty()){
                    edtRePassword.setError("لطفا رمز را دوباره وارد کنید");
                }
            }
        });

        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * POSTs the mobile and the new password as form fields, showing a spinner in place of the icon
     * until either callback restores it. Success is a reply equal to the response_successful
     * string resource, which opens LoginActivity. Any other reply shows a retry toast, and the
     * dialog stays open for another attempt.
     */
    private void updatePassword(String mobile, String password, Dialog dialog) {
        final ProgressBar progressBar = dialog.findViewById(R.id.progress_bar);
        final AppCompatImageView imgIcon = dialog.findViewById(R.id.img_icon);
        progressBar.setVisibility(View.VISIBLE);
        imgIcon.setVisibility(View.GONE);
        AndroidNetworking.post(activity.getString(R.string.update_password_url))
                .addBodyParameter(activity.getString(R.string.key_coach_mobile), mobile)
                .addBodyParameter(activity.getString(R.string.key_coach_password), password)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError error) {
                        // The same views are looked up again from the captured dialog inside the
                        // callback and restored to their idle state.
                        final ProgressBar progressBar = dialog.findViewById(R.id.progress_bar);
                        final AppCompatImageView imgIcon = dialog.findViewById(R.id.img_icon);
                        progressBar.setVisibility(View.GONE);
                        imgIcon.setVisibility(View.VISIBLE);
                        showToast("خطا در ارتباط با سرور", Toast.LENGTH_LONG);
                        logError(error);
                    }

                    @Override
                    public void onResponse(String response) {
                        final ProgressBar progressBar = dialog.findViewById(R.id.progress_bar);
                        final AppCompatImageView imgIcon = dialog.findViewById(R.id.img_icon);
                        progressBar.setVisibility(View.GONE);
                        imgIcon.setVisibility(View.VISIBLE);
                        if (response.equals(activity.getString(R.string.response_successful))) {
                            showToast("رمز شما با موفقیت تغییر یافت", Toast.LENGTH_LONG);
                            activity.startActivity(new Intent(activity, LoginActivity.class));
                        } else {
                            showToast("مشکلی به وجود آمده. لطفا دوباره امتحان کنید.", Toast.LENGTH_LONG);
                        }
                    }
                });
    }

    /**
     * Full-screen help page with ten collapsible sections. Each toggle button drives its own
     * section through toggleExpand, which rotates the button and expands or collapses the section.
     */
    public void  showHelp() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_help);
        dialog.setCancelable(true);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        TextView txtTitle = dialog.findViewById(R.id.txt_title);
        txtTitle.setText(activity.getString(R.string.help_use_from_application));

        View btnClose = dialog.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        NestedScrollView nestedScrollView = dialog.findViewById(R.id.nested_scroll_view);

        final ImageButton btToggle = dialog.findViewById(R.id.bt_toggle_my_profile);
        final View lytExpand = dialog.findViewById(R.id.lyt_expand_my_profile);
        btToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleExpand(v, lytExpand);
            }
        });

        final ImageButton btToggle1 = dialog.findViewById(R.id.bt_toggle_requests);
        final View lytExpand1 = dialog.findViewById(R.id.lyt_expand_requests);
        btToggle1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleExpand(v, lytExpand1);
            }
        });

        final ImageButton btToggle2 = dialog.findViewById(R.id.bt_toggle_my_students);
        final View lytExpand2 = dialog.findViewById(R.id.lyt_expand_my_students);
        btToggle2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleExpand(v, lytExpand2);
            }
        });

        final ImageButton btToggle3 = dialog.findViewById(R.id.bt_toggle_my_gym);
        final View lytExpand3 = dialog.findViewById(R.id.lyt_expand_my_gym);
        btToggle3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleExpand(v, lytExpand3);
            }
        });

        final ImageButton btToggle4 = dialog.findViewById(R.id.bt_toggle_set_price);
        final View lytExpand4 = dialog.findViewById(R.id.lyt_expand_set_price);
        btToggle4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleExpand(v, lytExpand4);
            }
        });

        final ImageButton btToggle5 = dialog.findViewById(R.id.bt_toggle_checkout);
        final View lytExpand5 = dialog.findViewById(R.id.lyt_expand_checkout);
        btToggle5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleExpand(v, lytExpand5);
            }
        });

        final ImageButton btToggle6 = dialog.findViewById(R.id.bt_toggle_send_exercise);
        final View lytExpand6 = dialog.findViewById(R.id.lyt_expand_send_exercise);
        btToggle6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleExpand(v, lytExpand6);
            }
        });

        final ImageButton btToggle7 = dialog.findViewById(R.id.bt_toggle_send_food);
        final View lytExpand7 = dialog.findViewById(R.id.lyt_expand_send_food);
        btToggle7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleExpand(v, lytExpand7);
            }
        });

        final ImageButton btToggle8 = dialog.findViewById(R.id.bt_toggle_send_supplement);
        final View lytExpand8 = dialog.findViewById(R.id.lyt_expand_send_supplement);
        btToggle8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleExpand(v, lytExpand8);
            }
        });

        final ImageButton btToggle9 = dialog.findViewById(R.id.bt_toggle_evidence_help);
        final View lytExpand9 = dialog.findViewById(R.id.lyt_expand_evidence_help);
        btToggle9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleExpand(v, lytExpand9);
            }
        });

        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Full-screen dialog that shows the given text unchanged, with only a close button wired.
     */
    public void  showHelpDialog(String content) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_help);
        dialog.setCancelable(true);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        TextView txtHelp = dialog.findViewById(R.id.txt_help);
        txtHelp.setText(content);

        View btnClose = dialog.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Animates the view between 0 and 180 degrees over 200 ms and returns the new state: true when
     * it started at 0 and is turning to 180. The check reads the current rotation, so a tap during
     * an animation, when the angle is neither 0 nor 180, turns back to 0 and returns false.
     */
    private boolean toggleRotation(View v){
        if (v.getRotation() == 0){
            v.animate().setDuration(200).rotation(180);
            return true;
        }else {
            v.animate().setDuration(200).rotation(0);
            return false;
        }
    }

    /**
     * Fills the activity's empty-state block and makes it visible. The action string becomes the
     * retry button's text, and the literal "hide" also makes the button invisible. Any other value
     * leaves the button's visibility as the layout set it.
     */
    public void  showNoItem(int icon, String content, String action){
        ImageView imgIcon = activity.findViewById(R.id.img_icon);
        TextView txtContent = activity.findViewById(R.id.txt_content);
        LinearLayout layoutNoItem = activity.findViewById(R.id.lyt_no_item);
        Button btnRetry = activity.findViewById(R.id.btn_retry);
        Typeface font = Typeface.createFromAsset(activity.getAssets(), "IRANSansMobile.ttf");
        txtContent.setTypeface(font);
        imgIcon.setImageResource(icon);
        layoutNoItem.setVisibility(View.VISIBLE);
        txtContent.setText(content);
        btnRetry.setText(action);
        if (action.equals("hide")){
            btnRetry.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Same as showNoItem, but the views are looked up in the given dialog and the retry button is
     * hidden whatever action holds.
     */
    public void  showDialogNoItem(Dialog dialog, int icon, String content, String action){
        ImageView imgIcon = dialog.findViewById(R.id.img_icon);
        TextView txtContent = dialog.findViewById(R.id.txt_content);
        LinearLayout layoutNoItem = dialog.findViewById(R.id.lyt_no_item);
        Button btnRetry = dialog.findViewById(R.id.btn_retry);
        Typeface font = Typeface.createFromAsset(activity.getAssets(), "IRANSansMobile.ttf");
        txtContent.setTypeface(font);
        imgIcon.setImageResource(icon);
        layoutNoItem.setVisibility(View.VISIBLE);
        txtContent.setText(content);
        btnRetry.setText(action);
        btnRetry.setVisibility(View.INVISIBLE);
    }

    /**
     * Loads the coach's payment history, using the static MainActivity.coachId as the coach_id
     * query value.
     */
    private void  loadSubscriptionPayments(Dialog dialog, final SubscriptionPaymentAdapter subscriptionPaymentAdapter, ArrayList<SubscriptionPayment> subscriptionPayments, RecyclerView recyclerView, ProgressBar progressBar){
        showLoading(true, recyclerView, progressBar);
        AndroidNetworking.get(activity.getString(R.string.get_subscription_payment_url) + "?coach_id=" + MainActivity.coachId)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onError(ANError error) {
                        showLoading(false, recyclerView, progressBar);
                        logError(error);
                        // A duration of 0 is the value of Toast.LENGTH_SHORT.
                        showToast(activity.getString(R.string.no_internet_connection),0);
                    }
                    @Override
                    public void onResponse(JSONArray response) {
                        showLoading(false, recyclerView, progressBar);
                        Log.i("TAG",response.toString());
                        // An empty array shows the dialog's empty-state block. Parsing below still
                        // runs and attaches the adapter over an empty list.
                        if (response.toString().equals("[]")){
                            showDialogNoItem(dialog,
                                    R.drawable.ic_warning,
                                    "هنوز اشتراکی خریداری نکرده اید!",
                                    "hide");
                        }
                        // Clearing first means a reload replaces the previous rows instead of
                        // appending to them.
                        subscriptionPayments.clear();
                        for (int i = 0; i < response.length(); i++) {
                            // Each element is parsed inside its own try, so an entry with a
                            // missing key is logged and skipped while the others are still added.
                            try {
                                JSONObject jsonObject = response.getJSONObject(i);
                                String subscriptionId = jsonObject.getString("subscription_id");
                                String price = jsonObject.getString(activity.getString(R.string.key_price));
                                String startDate = jsonObject.getString(activity.getString(R.string.key_start_date));
                                String expireDate = jsonObject.getString(activity.getString(R.string.key_expire_date));
                                String paymentTime = jsonObject.getString(activity.getString(R.string.key_payment_time));
                                String paymentStatus = jsonObject.getString(activity.getString(R.string.key_payment_status));
                                String token = jsonObject.getString(activity.getString(R.string.key_token));
                                SubscriptionPayment subscriptionPayment = new SubscriptionPayment(subscriptionId, price, startDate, expireDate, paymentTime, paymentStatus, token);
                                subscriptionPayments.add(subscriptionPayment);
                            } catch (JSONException e) {
                                Log.e(logTag, "Json parsing error: " + e.getMessage());
                            }
                        }
                        // Reversal puts the last array element first: payments A, B, C from the
                        // server appear as C, B, A.
                        Collections.reverse(subscriptionPayments);
                        // The adapter is attached only after the list is filled, so the rows
                        // appear in one step.
                        recyclerView.setAdapter(subscriptionPaymentAdapter);
                    }
                });
    }

    /**
     * Groups digits with US-locale commas: "1234567" becomes "1,234,567" and "-5000" becomes
     * "-5,000". Non-numeric input, or a value outside the long range, makes parseLong throw
     * NumberFormatException, and the method then returns null, so callers must handle null.
     */
    public static String formatNumber(String str) {
        String formatNum = null;
        try {
            formatNum = String.format(Locale.US,"%,d", Long.parseLong(str));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        System.out.println(formatNum);
        return formatNum;
    }

    /**
     * Lower-cases the build manufacturer and compares it with one fixed name; a null manufacturer
     * counts as no match.
     */
    public static boolean isSamsungDevice() {
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer != null) {
            return manufacturer.toLowerCase().equals("samsung");
        }
        return false;
    }

    /**
     * Opens the app's own subfolder inside the public Download directory. When isSamsungDevice is
     * true, it starts that maker's file manager by package with a start-path extra. Otherwise it
     * offers any ACTION_GET_CONTENT handler through a chooser, with the folder path as data.
     */
    public static void openDownloadFolder(Activity activity){
        String targetPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Download" + File.separator + "اِس فیت(نسخه مربی)" + File.separator;
        if (isSamsungDevice()) {
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.sec.android.app.myfiles");
            intent.setAction("samsung.myfiles.intent.action.LAUNCH_MY_FILES");
            intent.putExtra("samsung.myfiles.intent.extra.START_PATH", targetPath);
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            Uri uri = Uri.parse(targetPath);
            intent.setDataAndType(uri, "*/*");
            activity.startActivity(Intent.createChooser(intent, "Open folder"));
        }
    }

    /**
     * Full-screen image viewer. While link loads, the drawee shows a progress bar in the app
     * colours over a placeholder, and it shows a fallback image if loading fails.
     */
    public void  showImage(String link) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_show_image);
        dialog.setCancelable(true);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        SimpleDraweeView imageView = dialog.findViewById(R.id.img_profile);
        ProgressBarDrawable progressBarDrawable = new ProgressBarDrawable();
        // The colours and radius are read through AppController.context, not the activity, so this
        // part does not depend on the activity's theme.
        progressBarDrawable.setColor(AppController.context.getResources().getColor(R.color.colorAccent));
        progressBarDrawable.setBackgroundColor(AppController.context.getResources().getColor(R.color.colorPrimary));
        progressBarDrawable.setRadius(AppController.context.getResources().getDimensionPixelSize(R.dimen.drawee_hierarchy_progress_radius));
        imageView.getHierarchy().setProgressBarImage(progressBarDrawable);
        imageView.getHierarchy().setPlaceholderImage(R.drawable.img_loading, ScalingUtils.ScaleType.FIT_END);
        imageView.getHierarchy().setFailureImage(R.drawable.img_no_image, ScalingUtils.ScaleType.FIT_END);
        imageView.setImageURI(Uri.parse(link));
        playScaleAnimation(dialog.findViewById(R.id.lyt));

        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Reuses the subscription layout for payment history. It hides the search box and every header
     * action, so only close and the list remain, and loadSubscriptionPayments fills the list.
     */
    public void showSubscriptionPaymentsDialog(){
        final  Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_workout);
        dialog.setCancelable(true);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.findViewById(R.id.btn_close).setOnClickListener((View v) -> dismissSubscriptionPaymentsDialog(dialog, v));
        RecyclerView recyclerView = dialog.findViewById(R.id.recycler_view);
        ArrayList<SubscriptionPayment> subscriptionPayments = new ArrayList<>();
        SubscriptionPaymentAdapter subscriptionPaymentAdapter = new SubscriptionPaymentAdapter(activity , subscriptionPayments);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        dialog.findViewById(R.id.action_search).setVisibility(View.GONE);
        dialog.findViewById(R.id.btn_submit).setVisibility(View.GONE);
        dialog.findViewById(R.id.img_filter).setVisibility(View.GONE);
        dialog.findViewById(R.id.img_help).setVisibility(View.GONE);
        dialog.findViewById(R.id.img_history).setVisibility(View.GONE);
        loadSubscriptionPayments(dialog, subscriptionPaymentAdapter, subscriptionPayments, recyclerView, (ProgressBar) dialog.findViewById(R.id.progress_bar));
        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    private static void dismissSubscriptionPaymentsDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Inflates the custom toast layout with the shared inflater, sets the app font from the
     * activity's assets and shows it for the given duration. The Toast is built on
     * AppController.context, the application context.
     */
    public void  showToast(String message, int duration){
        LayoutInflater layoutInflater = AppController.inflater;
        View toastView = layoutInflater.inflate(R.layout.toast_custom, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id));
        Typeface font = Typeface.createFromAsset(activity.getAssets(), "IRANSansMobile.ttf");
        TextView text = toastView.findViewById(R.id.text);
        text.setTypeface(font);
        text.setText(message);
        Toast toast = new Toast(AppController.context);
        toast.setDuration(duration);
        toast.setView(toastView);
        toast.show();
    }

    /**
     * Shows a movement's video, title and description. The literal "null", which org.json's
     * getString returns for a JSON null, hides the player and shows a placeholder image. Any other
     * link auto-starts and loops.
     */
    public void  showVideoPlayer(String link, String title, String description) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_video_player);
        dialog.setCancelable(true);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        TextView txtTitle = dialog.findViewById(R.id.txt_title);
        txtTitle.setText(title);

        View btnClose = dialog.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        BetterVideoPlayer videoPlayer = dialog.findViewById(R.id.player);
        TextView txtMovementDescription = dialog.findViewById(R.id.txt_movement_description);
        SimpleDraweeView imgNoTraining = dialog.findViewById(R.id.img_no_training);

        if (!link.equals("null")){
            imgNoTraining.setVisibility(View.GONE);
            videoPlayer.setVisibility(View.VISIBLE);
            videoPlayer.setSource(Uri.parse(link));
            videoPlayer.setAutoPlay(true);
            videoPlayer.start();
            videoPlayer.setLoop(true);
        }else {
            videoPlayer.setVisibility(View.GONE);
            imgNoTraining.setVisibility(View.VISIBLE);
        }

        // The description follows the same "null" rule: the text view is removed from layout when
        // no description exists.
        if (!description.equals("null")){
            txtMovementDescription.setText(description);
        }else {
            txtMovementDescription.setVisibility(View.GONE);
        }
        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Retry restarts the current screen: the intent that launched the activity is kept, the
     * activity is finished, then that same intent is started again.
     */
    public void showNoInternetSnackbar(){
        Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content),
                activity.getString(R.string.no_internet_connection),
                Snackbar.LENGTH_LONG).setAction(activity.getString(R.string.retry),
                new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = activity.getIntent();
                activity.finish();
                activity.startActivity(intent);
            }
        });
        snackbar.show();
    }

    /**
     * Stays until the user dismisses it (LENGTH_INDEFINITE); its action opens the download folder
     * through openDownloadFolder.
     */
    public void showFinishSnackbar(){
        final Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content),
                activity.getString(R.string.progress_finish_open_file_location),
                Snackbar.LENGTH_INDEFINITE).setAction(activity.getString(R.string.open),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openDownloadFolder(activity);
                    }
                });
        snackbar.show();
    }

    /**
     * Short no-connection notice with no action; used by loadWorkouts on failure.
     */
    public void showErrorSnackbar(){
        final Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content),
                activity.getString(R.string.no_internet_connection),
                Snackbar.LENGTH_SHORT);
        snackbar.show();
    }

    /**
     * Rotates the toggle button, then expands the target when toggleRotation returns true and
     * collapses it otherwise. The arrow direction and the section state flip together, and the
     * empty end listener means nothing runs after expansion.
     */
    public void toggleExpand(View v, View view){
            boolean show = toggleRotation(v);
            if (show) {
                ViewUtils.expand(view, new ViewUtils.AnimationEndListener() {
                    @Override
                    public void onAnimationEnd() {
                    }
                });
            } else {
                ViewUtils.collapse(view);
            }
    }

    /**
     * Sets a section's state directly without rotating any button, so a toggle paired with the
     * same view keeps its current arrow.
     */
    public void setExpanded(View view, boolean show) {
        if (show) {
            ViewUtils.expand(view, new ViewUtils.AnimationEndListener() {
                @Override
                public void onAnimationEnd() {
                }
            });
        } else {
            ViewUtils.collapse(view);
        }
    }

    /**
     * Same flow as loadSubscriptionPayments for the price list, requested with app=coach. The
     * empty state is shown through showDialogNoItem on the passed dialog.
     */
    private void  loadSubscriptionPrices(Dialog dialog, final SubscriptionAdapter subscriptionAdapter, ArrayList<SubscriptionItem> subscriptionItems, RecyclerView recyclerView, ProgressBar progressBar, LinearLayout layoutNoItem){
        showLoading(true, recyclerView, progressBar);
        AndroidNetworking.get(activity.getString(R.string.get_subscription_prices_url) + "?app=coach")
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onError(ANError error) {
                        showLoading(false, recyclerView, progressBar);
                        logError(error);
                        showToast(activity.getString(R.string.no_internet_connection),0);
                    }
                    @Override
                    public void onResponse(JSONArray response) {
                        showLoading(false, recyclerView, progressBar);
                        Log.i("TAG",response.toString());
                        if (response.toString().equals("[]")){
                            showDialogNoItem(dialog,
                                    R.drawable.ic_warning,
                                    "اشتراکی برای خرید وجود ندارد",
                                    "hide");
                        }
                        // The list is cleared before parsing so a reload replaces rows; each
                        // element is again parsed in its own try.
                        subscriptionItems.clear();
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject jsonObject = response.getJSONObject(i);
                                // Fields here are read by fixed key names, while the payment list
                                // takes its keys from string resources.
                                String id = jsonObject.getString("id");
                                String name = jsonObject.getString("name");
                                String price = jsonObject.getString("price");
                                String period = jsonObject.getString("period");
                                SubscriptionItem item = new SubscriptionItem(id, name, price, period);
                                subscriptionItems.add(item);
                            } catch (JSONException e) {
                                Log.e(logTag, "Json parsing error: " + e.getMessage());
                            }
                        }
                        Collections.reverse(subscriptionItems);
                        recyclerView.setAdapter(subscriptionAdapter);
                    }
                });
    }

    /**
     * Returns true only when fine location is already granted. Otherwise it starts the request,
     * after an explanation dialog when the system says one is due, and returns false at once. The
     * outcome arrives later in the activity's permission callback with request code 400.
     */
    public boolean checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Permission is not granted; explain first if the system asks for it
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                // Show an explanation and request the permission once the user confirms.
                new AlertDialog.Builder(activity)
                        .setTitle("دسترسی به موقعیت مکانی")
                        .setMessage("برای ادامه باید دسترسی به موقعیت مکانی را به برنامه بدهید")
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(activity,
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        400);
                            }
                        })
                        .create().show();


            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        400);
            }
            return false;
        }
        else {
            return true;
        }
    }

    /**
     * Same pattern for any permission with the caller's request code: when denied it requests the
     * permission and returns false, and when granted it returns true.
     */
    public boolean checkPermission(String permission, int code){
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, code);
            return false;
        }
        return true;
    }

    public void openActivity(Intent intent) {
        activity.startActivity(intent);
    }

    /**
     * Gates a screen on the coach's subscription by comparing the server reply with fixed strings.
     * Any reply that matches none of them starts the given intent. The expired and never-bought
     * replies show a warning whose label routes to showSubscriptionDialog through
     * handleWarningAction. The "error" reply and network failures show one whose label returns to
     * MainActivity.
     */
    public void  checkSubscription(Intent intent) {
        AndroidNetworking.get(activity.getString(R.string.check_subscription_url)+"?coach_id="+MainActivity.coachId)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError error) {
                        showWarning(R.drawable.ic_warning,"اشتراک", "خطا در ارتباط با سرور", "باشه");
                    }
                    @Override
                    public void onResponse(String response) {
                        if (response.equals("error")) {
                            showWarning(R.drawable.ic_warning,"اشتراک", "خطا در ارتباط با سرور", "باشه");
                        }
                        else if (response.equals("اعتبار شما تمام شده")) {
                            showWarning(R.drawable.ic_warning,"اشتراک", "اعتبار شما تمام شده", "خرید اشتراک");
                        }
                        else if (response.equals("اشتراکی خریداری نشده")){
                            showWarning(R.drawable.ic_warning,"اشتراک", "اشتراکی خریداری نشده", "خرید اشتراک");
                        }else activity.startActivity(intent);
                    }
                });
    }

    /**
     * The null check short-circuits before isConnected, so having no active network gives false
     * instead of a failed call.
     */
    public boolean  isNetworkAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);

        return (cm.getActiveNetworkInfo() != null) && cm.getActiveNetworkInfo().isConnected();
    }

    /**
     * Refreshes the shared upload dialog's title, icon, KB counter and bar, then shows it; callers
     * invoke it repeatedly as data is sent. Example: progress 512 and max 2048 display "512 KB /
     * 2048 KB". The cancel button cancels requests tagged "upload", so the upload request must
     * carry that tag.
     */
    public void updateUploadProgress(int progress, int max, String title, int icon){
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(uploadDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        TextView txtTitle = uploadDialog.findViewById(R.id.txt_message);
        txtTitle.setText(title);
        ImageView imgIcon = uploadDialog.findViewById(R.id.img_icon);
        imgIcon.setImageResource(icon);
        TextView txtProgress = uploadDialog.findViewById(R.id.txt_progress);
        txtProgress.setText((progress) + " KB / " + max+ " KB");
        ProgressBar progressBar = uploadDialog.findViewById(R.id.progress_bar);
        progressBar.setProgress(progress);
        progressBar.setMax(max);
        // The cancel listener is set again on each call; it always refers to the static dialog,
        // not to a particular helper.
        uploadDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidNetworking.cancel("upload");
                uploadDialog.dismiss();
            }
        });
        uploadDialog.show();
        uploadDialog.getWindow().setAttributes(lp);
    }

    public void  hideSystemUi() {
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        // Hide the status and navigation bars in sticky immersive mode.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        // The LAYOUT_* flags lay content out as if the bars were already hidden, so it does not
        // jump when they hide. IMMERSIVE_STICKY lets a swipe show the bars briefly before they
        // hide again.
        decorView.setSystemUiVisibility(uiOptions);
    }

    /**
     * Fetches a program's header details by program id or by order id and shows them with
     * showDescriptionPeriod. The activity must contain img_program_header and progress_bar, which
     * showProgress swaps while the request runs.
     */
    public void  loadProgramDetails(String programId, String orderId, String type) {
        showProgress(true, activity.findViewById(R.id.img_program_header));
        String programUrl = activity.getString(R.string.get_program_details_url) + "?program_id=" + programId + "&type_of_program=" + type;
        String orderUrl = activity.getString(R.string.get_program_details_url) + "?order_id=" + orderId + "&type_of_program=" + type;
        ANRequest.GetRequestBuilder apiRequest = null;
        // Exactly one of programId or orderId is expected to be empty. An empty programId selects
        // orderUrl, which is built from orderId, and an empty orderId selects programUrl, which is
        // built from programId.
        if (programId.equals("")){
            apiRequest = new ANRequest.GetRequestBuilder<JSONArray>(orderUrl);
        }
        else if (orderId.equals("")){
            apiRequest = new ANRequest.GetRequestBuilder<JSONArray>(programUrl);
        }
        // The builder is typed for a JSON array, matching the getAsJSONArray listener below.
        apiRequest.build().getAsJSONArray(new JSONArrayRequestListener() {
            @Override
            public void onError(ANError error) {
                showProgress(false, activity.findViewById(R.id.img_program_header));
                logError(error);
            }

            @Override
            public void onResponse(JSONArray response) {
                showProgress(false, activity.findViewById(R.id.img_program_header));
                try {
                    // Only the first element is read. An empty array throws JSONException here,
                    // which is printed, and no dialog appears.
                    JSONObject jsonObject = response.getJSONObject(0);
                    String createdDate = jsonObject.getString(activity.getString(R.string.key_program_date));
                    String title = jsonObject.getString(activity.getString(R.string.key_title));
                    String description = jsonObject.getString(activity.getString(R.string.key_program_description));
                    String period = jsonObject.getString(activity.getString(R.string.key_period));
                    showDescriptionPeriod(title, period, description, createdDate);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Loads the movements of one type into the caller's list and attaches the caller's adapter
     * once parsing finishes.
     */
    public void  loadWorkouts(String linkUrl, RecyclerView recyclerView, ProgressBar progressBar, ArrayList<MovementItem> movementItemArrayList, SendExerciseActivity.WorkoutListAdapter movementAdapter){
        showLoading(true, recyclerView, progressBar);
        AndroidNetworking.get(activity.getString(R.string.get_workouts_url) +"?movement_type="+linkUrl)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onError(ANError error) {
                        showLoading(false, recyclerView, progressBar);
                        // Failure shows the short no-connection snackbar; unlike the subscription
                        // loaders, no error is logged.
                        showErrorSnackbar();
                    }

                    @Override
                    public void onResponse(JSONArray response) {
                        showLoading(false, recyclerView, progressBar);
                        // Clearing first means a reload replaces the previous movements instead of
                        // appending to them.
                        movementItemArrayList.clear();
                        // One try wraps the whole loop. A bad element stops parsing and skips
                        // setAdapter, which leaves the items read so far in the list but does not
                        // attach the adapter.
                        try {
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject jsonObject = response.getJSONObject(i);
                                String movement_id = jsonObject.getString(activity.getString(R.string.key_movement_id));
                                String movement_name = jsonObject.getString(activity.getString(R.string.key_movement_name));
                                String movement_type = jsonObject.getString(activity.getString(R.string.key_movement_type));
                                String movement_description = jsonObject.getString(activity.getString(R.string.key_movement_description));
                                String movement_video_link = jsonObject.getString(activity.getString(R.string.key_movement_video_link));
                                String movement_picture_link = jsonObject.getString(activity.getString(R.string.key_movement_picture_link));
                                MovementItem movementItem = new MovementItem(false, movement_id, movement_name, movement_type, movement_description, movement_video_link, movement_picture_link);
                                movementItemArrayList.add(movementItem);
                            }
                            recyclerView.setAdapter(movementAdapter);
                        }catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
