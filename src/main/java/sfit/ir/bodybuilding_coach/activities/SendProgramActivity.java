/*
 * Reads the user id, order id and program kind from the intent extras, then uses them in two
 * server calls. One is a multipart upload of the picked image; the other is a GET that lists the
 * images already stored for that order and kind. Picking goes through the system content chooser,
 * and the returned Uri is copied into a cache file because the upload takes a File. After a
 * successful upload the list is fetched again, so the adapter shows what the server holds.
 */
package sfit.ir.bodybuilding_coach.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import app.adapter.ProgramImageAdapter;
import app.chat.DialogHelper;
import locale.LocaleHelper;
import model.ProgramImageItem;
import sfit.ir.bodybuilding_coach.R;

/**
 * Sends an order's program of one kind as images: the coach picks an image, it is uploaded with
 * the upload dialog showing its progress, and the images sent so far are listed below.
 */
public class SendProgramActivity extends AppCompatActivity {

    /**
     * Request code matched in onActivityResult to tell this pick apart from other results.
     */
    private static final int PICK_IMAGE = 1;
    private final String tag = SendProgramActivity.class.getSimpleName();
    private DialogHelper dialogHelper;
    private ProgramImageAdapter adapter;
    /**
     * The same list object is cleared and refilled on each load and handed to the adapter.
     */
    private final ArrayList<ProgramImageItem> images = new ArrayList<>();
    private String userId;
    private String orderId;
    private String typeOfProgram;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_program);
        dialogHelper = new DialogHelper(this);
        Bundle bundle = getIntent().getExtras();
        // Without extras all three values stay null, and string concatenation in loadImages then
        // puts the text null into the query.
        if (bundle != null) {
            userId = bundle.getString(getString(R.string.key_user_id));
            orderId = bundle.getString(getString(R.string.key_order_id));
            typeOfProgram = bundle.getString(getString(R.string.key_type_of_program));
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_chevron_right);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("ارسال برنامه عکسی");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Takes null as its second argument and the coach id from MainActivity's static field,
        // which is null if MainActivity has not run.
        adapter = new ProgramImageAdapter(images, null, MainActivity.coachId, orderId);
        recyclerView.setAdapter(adapter);

        findViewById(R.id.fab_add).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, PICK_IMAGE);
        });

        loadImages();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and results without a Uri are ignored.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                // Copying runs on the main thread before the upload starts. If reading fails, the
                // error is logged and a toast shown, and nothing is uploaded.
                uploadImage(copyToCache(data.getData()));
            } catch (IOException e) {
                Log.e(tag, "image not readable: " + e.getMessage());
                dialogHelper.showToast("عکس انتخاب شده خوانده نشد.", Toast.LENGTH_SHORT);
            }
        }
    }

    /** The picked image is copied into the cache, since only a file can be uploaded. */
    private File copyToCache(Uri uri) throws IOException {
        // The current time in milliseconds keeps names distinct between picks, as in
        // program_123456.jpg. The .jpg suffix is fixed whatever format was picked.
        File file = new File(getCacheDir(), "program_" + System.currentTimeMillis() + ".jpg");
        // try-with-resources closes both streams even when a read or write throws.
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // Copies in 8 KB chunks. read returns -1 at the end of the stream, and only the n
            // bytes actually read are written each time.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        return file;
    }

    private void uploadImage(File file) {
        // Sends the file as the part named image, together with the user id, order id and program
        // kind, each under its string-resource key.
        AndroidNetworking.upload(getString(R.string.upload_program_image_url))
                .addMultipartFile("image", file)
                .addMultipartParameter(getString(R.string.key_user_id), userId)
                .addMultipartParameter(getString(R.string.key_order_id), orderId)
                .addMultipartParameter(getString(R.string.key_type_of_program), typeOfProgram)
                .setTag("upload")
                .build()
                .setUploadProgressListener((bytesUploaded, totalBytes) -> dialogHelper.updateUploadProgress(
                        (int) (bytesUploaded / 1024), (int) (totalBytes / 1024), "در حال ارسال عکس برنامه", R.drawable.ic_file_upload))
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // Dismisses the static upload dialog on both outcomes, before the response
                        // is checked.
                        DialogHelper.uploadDialog.dismiss();
                        // Only an exact match with response_successful counts as success; any
                        // other text gets a generic error toast.
                        if (response.equals(getString(R.string.response_successful))) {
                            dialogHelper.showToast("عکس برنامه فرستاده شد.", Toast.LENGTH_SHORT);
                            // Reloads from the server instead of adding the file locally, so the
                            // list shows the stored addresses.
                            loadImages();
                        } else {
                            dialogHelper.showToast(getString(R.string.error), Toast.LENGTH_LONG);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        DialogHelper.uploadDialog.dismiss();
                        dialogHelper.logError(anError);
                        dialogHelper.showErrorSnackbar();
                    }
                });
    }

    /** The images already sent for this order and kind, as the student sees them. */
    private void loadImages() {
        // Query values are appended as they are, without URL encoding.
        AndroidNetworking.get(getString(R.string.get_program_images_url) + "?order_id=" + orderId
                + "&type_of_program=" + typeOfProgram)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Because the list is cleared before parsing, a parse error part way
                        // through leaves only the items read before it.
                        images.clear();
                        try {
                            for (int i = 0; i < response.length(); i++) {
                                images.add(new ProgramImageItem(response.getJSONObject(i)
                                        .getString(getString(R.string.key_program_image_url))));
                            }
                        } catch (JSONException e) {
                            Log.e(tag, "Json parsing error: " + e.getMessage());
                        }
                        // Runs even after a JSON error, so the adapter always gets whatever was
                        // parsed.
                        adapter.setItems(images);
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Load failures are only logged, and the previous list stays on screen.
                        dialogHelper.logError(anError);
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
