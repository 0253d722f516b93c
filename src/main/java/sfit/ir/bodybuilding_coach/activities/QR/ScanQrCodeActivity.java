/*
 * Runs a camera scanner that reads QR codes and barcodes, and turns a scanned check-in link into a
 * server request. onCreate loads the saved flash, autofocus and camera choices, binds the buttons,
 * enables every supported format and installs the result handler. onResume re-attaches the scanner
 * view and starts the camera with those settings, and onPause stops it. The toggle methods change
 * the shared fields, save them to preferences and push them to the scanner view. Each scan ends in
 * a message dialog whose close button also finishes the activity.
 */
package sfit.ir.bodybuilding_coach.activities.QR;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import app.chat.DialogHelper;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import prefs.PreferenceHelper;

import scanner.ZxingScannerView;

import sfit.ir.bodybuilding_coach.R;
import sfit.ir.bodybuilding_coach.activities.MainActivity;

public class ScanQrCodeActivity extends AppCompatActivity {
    /**
     * Camera indexes found by detectCameras; each stays 0 until a camera facing that way is
     * reported.
     */
    private int backCameraId;
    private int frontCameraId;
    /**
     * Index of the camera in use, passed to startCamera in restoreScanner and switchCamera.
     */
    private int cameraId;
    private boolean flashOn;
    private boolean autoFocusOn;
    /**
     * Positions in ZxingScannerView.SUPPORTED_FORMATS to decode; null until setupFormats fills it.
     */
    private ArrayList<Integer> formatIndexes;

    // QR/Barcode Scanner
    private ViewGroup contentFrame;
    /**
     * Created once in onCreate and moved into contentFrame on every resume.
     */
    private ZxingScannerView scannerView;

    // UI Widgets Block
    private FloatingActionButton flashButton;
    private FloatingActionButton focusButton;
    private FloatingActionButton cameraButton;
    /**
     * Shows help and warning dialogs, logs request errors and plays the dialog animation.
     */
    private DialogHelper messenger;

    // Activity Lifecycle Methods Block
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_qr_code);
        // The scanner view must exist before setupFormats and setupListeners run, because both
        // configure it.
        scannerView = new ZxingScannerView(this);
        messenger = new DialogHelper(this);
        // Loads the saved flags before bindViews, since updateButtonIcons reads flashOn and
        // autoFocusOn.
        loadPreferences();
        bindViews();
        setupFormats();
        setupListeners();
        setupToolbar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_help:
                // The help text is five string resources joined in order.
                messenger.showHelpDialog(getString(R.string.help_my_gym1) + getString(R.string.help_my_gym2)
                        + getString(R.string.help_my_gym3) + getString(R.string.help_my_gym4)
                        + getString(R.string.help_my_gym5));
                break;
        }
        // Home and help are not consumed here; the superclass still gets the item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (scannerView != null) {
            // Releases the camera while the activity is not in the foreground; onResume starts it
            // again.
            scannerView.stopCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 100 is handled. A grant just shows a toast, and a denial shows a
        // warning that points to the app settings.
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission accepted.
                Toast.makeText(this, "Camera Permission Granted", Toast.LENGTH_SHORT).show();
            } else {
                // Permission denied, ask the user to grant it from the app settings.
                messenger.showWarning(
                        R.drawable.ic_warning,
                        "نیاز به دسترسی",
                        "برای ادامه باید دسترسی Camera را از بخش permissions به برنامه بدهید.",
                        "تنظیمات برنامه"
                );
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the foreground, including the first, so the camera always starts
        // here and never in onCreate.
        restoreScanner();
    }

    /**
     * Control Methods Block
     */

    /**
     * re-attach the ZxingScannerView and restore its camera settings
     */
    private void restoreScanner() {

        if (scannerView != null) {
            // A view can have only one parent, so it is detached from any previous container
            // before it is added to contentFrame.
            if (scannerView.getParent() != null) {
                ((ViewGroup) scannerView.getParent()).removeView(scannerView);
            }

            contentFrame.addView(scannerView);

            if (scannerView.isActivated()) {
                // Stops a running camera first so startCamera begins from a stopped state.
                scannerView.stopCamera();
            }
            scannerView.startCamera(cameraId);
            // Flash and autofocus are applied after startCamera so the saved choices hold for the
            // newly opened camera.
            scannerView.setFlash(flashOn);
            scannerView.setAutoFocus(autoFocusOn);
        }
    }

    private void updateButtonIcons() {
        // Each button shows the icon of the state it will switch to: flash on shows the flash-off
        // icon, and so on.
        if (flashOn)
            flashButton.setImageResource(R.drawable.ic_flash_off);
        else
            flashButton.setImageResource(R.drawable.ic_flash_on);

        if (autoFocusOn)
            focusButton.setImageResource(R.drawable.ic_focus_off);
        else
            focusButton.setImageResource(R.drawable.ic_focus_on);
    }

    // Action Methods Block
    private void setupListeners() {

        this.flashButton.setOnClickListener(this::onFlashButtonClick);
        this.focusButton.setOnClickListener(this::onFocusButtonClick);
        this.cameraButton.setOnClickListener(this::onCameraButtonClick);
        this.scannerView.setResultHandler(new ZxingScannerView.ResultHandler() {
            @Override
            public void handleResult(Result result) {


                // Only links accepted by isCheckInUrl are sent. The scanned text is used as the
                // request URL with a coach_id parameter appended, and the plain-text server reply
                // is shown in the gym-icon dialog.
                if (isCheckInUrl(result.getText())) {
                    AndroidNetworking.get(
                            result.getText() + "&coach_id=" + MainActivity.coachId
                    ).build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onError(ANError anError) {
                                    // A failed request shows a warning dialog, which ends this scan
                                    // like a reply does.
                                    messenger.logError(anError);
                                    showMessageDialog(R.drawable.ic_warning, "پیغام", getString(R.string.no_internet_connection), "باشه");
                                }

                                @Override
                                public void onResponse(String response) {
                                    showMessageDialog(
                                            R.drawable.ic_gym,
                                            "پیغام",
                                            response,
                                            "باشه"
                                    );
                                }
                            });
                } else {
                    // Any other scan result is shown as raw text in a warning dialog, where
                    // Linkify makes links in it clickable.
                    showMessageDialog(
                            R.drawable.ic_warning,
                            "لینک زیر معتبر نمی باشد!",
                            result.getText(),
                            "باشه"
                    );
                }
            }
        });

    }

    private boolean isCheckInUrl(String text) {
        if (text == null) {
            return false;
        }
        try {
            URI uri = new URI(text.trim());
            String scheme = uri.getScheme();
            String host = uri.getHost();
            String path = uri.getPath();
            // An opaque or relative URI has a null host or path, so it is rejected here before any
            // string call.
            if (scheme == null || host == null || path == null) {
                return false;
            }
            if (!scheme.equalsIgnoreCase("http") && !scheme.equalsIgnoreCase("https")) {
                return false;
            }
            // The host is lower-cased with Locale.ROOT so the comparison does not depend on the
            // device language; the scheme is compared ignoring case.
            host = host.toLowerCase(Locale.ROOT);
            return (host.equals("app.example") || host.endsWith(".app.example"))
                    && path.startsWith("/checkin/");
        } catch (URISyntaxException e) {
            return false;
        }
    }

    private void setupToolbar() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_chevron_right);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("ثبت ورود و خروج ورزشکاران");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    private void loadPreferences() {
        flashOn = PreferenceHelper.getInstance(ScanQrCodeActivity.this)
                .getBoolean("flash", false);
        // Autofocus defaults to on and flash to off when nothing has been saved.
        autoFocusOn = PreferenceHelper.getInstance(ScanQrCodeActivity.this)
                .getBoolean("focus", true);
        // The cameras are detected first, so backCameraId is known when no choice is saved.
        detectCameras();
        cameraId = PreferenceHelper.getInstance(ScanQrCodeActivity.this)
                .getInt("cam_id");
        // A stored -1 is treated as no camera choice and replaced by backCameraId.
        if (cameraId == -1)
            cameraId = backCameraId;

    }

    /**
     * Requires setContentView to have run; the button icons are set at once from the loaded flags.
     */
    private void bindViews() {
        contentFrame = findViewById(R.id.content_frame);
        flashButton = findViewById(R.id.flash);
        focusButton = findViewById(R.id.focus);
        cameraButton = findViewById(R.id.camera);
        updateButtonIcons();
    }

    private void onFlashButtonClick(View v) {
        toggleFlash();
    }

    private void onFocusButtonClick(View v) {
        toggleAutoFocus();
    }

    private void onCameraButtonClick(View v) {
        switchCamera();
    }

    /**
     * Closing a message dialog also ends the activity, so each opening of this screen handles one
     * scan.
     */
    private void onDialogCloseClick(Dialog dialog, View v) {
        dialog.dismiss();
        finish();
    }

    private void detectCameras() {
        int numberOfCameras = Camera.getNumberOfCameras();

        // Find the IDs of the back and front cameras
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        // If several cameras face the same way, the last index found wins.
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                backCameraId = i;
            } else if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                frontCameraId = i;
            }
        }
        // Writes backCameraId under the same cam_id key that loadPreferences reads and
        // switchCamera writes, only while no camera choice is saved.
        if (PreferenceHelper.getInstance(getApplicationContext()).getInt("cam_id") == -1)
            PreferenceHelper.getInstance(getApplicationContext()).putInt("cam_id", backCameraId);

    }

    private void switchCamera() {
        // Alternates between the two detected indexes. Any other current value goes to the back
        // camera.
        if (cameraId == backCameraId)
            cameraId = frontCameraId;
        else
            cameraId = backCameraId;

        PreferenceHelper.getInstance(ScanQrCodeActivity.this)
                .putInt("cam_id", cameraId);

        // The camera is restarted rather than reconfigured. Flash and autofocus are not re-applied
        // here, unlike in restoreScanner.
        scannerView.stopCamera();
        scannerView.startCamera(cameraId);
    }

    private void toggleFlash() {
        if (flashOn) {
            flashOn = false;
            flashButton.setImageResource(R.drawable.ic_flash_on);
        } else {
            flashOn = true;
            flashButton.setImageResource(R.drawable.ic_flash_off);
        }

        // The new state is saved at once, so loadPreferences restores it on the next launch.
        PreferenceHelper.getInstance(ScanQrCodeActivity.this)
                .putBoolean("flash", flashOn);
        scannerView.setFlash(flashOn);
    }

    private void toggleAutoFocus() {
        if (autoFocusOn) {
            autoFocusOn = false;
            focusButton.setImageResource(R.drawable.ic_focus_on);
            // Autofocus changes also show a short message naming the new state; flash changes do
            // not.
            messenger.showToast(getString(R.string.autofocus_off), Toast.LENGTH_SHORT);
        } else {
            autoFocusOn = true;
            focusButton.setImageResource(R.drawable.ic_focus_off);
            messenger.showToast(getString(R.string.autofocus_on), Toast.LENGTH_SHORT);
        }
        PreferenceHelper.getInstance(ScanQrCodeActivity.this)
                .putBoolean("focus", autoFocusOn);
        scannerView.setAutoFocus(autoFocusOn);
    }

    public void setupFormats() {
        List<BarcodeFormat> formats = new ArrayList<>();
        // With no chosen indexes, every index is added, so all supported formats are enabled. For
        // example, three supported formats give [0, 1, 2].
        if (this.formatIndexes == null || this.formatIndexes.isEmpty()) {
            this.formatIndexes = new ArrayList<>();

            for (int i = 0; i < ZxingScannerView.SUPPORTED_FORMATS.size(); i++) {
                this.formatIndexes.add(i);
            }
        }
        for (int index : this.formatIndexes) {
            formats.add(ZxingScannerView.SUPPORTED_FORMATS.get(index));
        }
        if (this.scannerView != null) {
            this.scannerView.setFormats(formats);
        }

    }

    /**
     * Builds a titleless dialog from dialog_warning with the given icon, title, text and button
     * label. Its close button dismisses the dialog and finishes the activity.
     */
    public void showMessageDialog(int iconRes, String title, String content, String actionText) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_warning);
        dialog.setCancelable(true);
        // The attributes are copied, set to wrap content, and applied only after show(), when the
        // window has its final attributes.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.findViewById(R.id.bt_close).setOnClickListener(v -> onDialogCloseClick(dialog, v));
        ((ImageView) dialog.findViewById(R.id.icon)).setImageResource(iconRes);
        ((TextView) dialog.findViewById(R.id.title)).setText(title);
        ((TextView) dialog.findViewById(R.id.content)).setText(content);
        ((Button) dialog.findViewById(R.id.bt_close)).setText(actionText);
        TextView dialogContent = (TextView) dialog.findViewById(R.id.content);
        // Links are made clickable only in the warning dialog, which shows the raw scanned text.
        if (iconRes == R.drawable.ic_warning) {
            Linkify.addLinks(dialogContent, Linkify.ALL);
        }

        // Animate
        messenger.playScaleAnimation(dialog.findViewById(R.id.nested_scroll_view));
        dialog.show();
        dialog.getWindow().setAttributes(lp);

    }


}
