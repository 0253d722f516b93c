/*
 * A camera preview view that decodes barcodes from preview frames with ZXing and hands the first
 * hit to a registered ResultHandler on the main thread. setupReader configures a MultiFormatReader
 * from the chosen formats, both in the constructor and whenever setFormats is called. Each frame
 * is rotated in portrait, cropped to the framing rectangle and decoded, first as is and then
 * inverted. A miss re-arms the one-shot preview callback to get the next frame, while a hit clears
 * the handler and stops the preview so the result is delivered once.
 */
package scanner;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import me.dm7.barcodescanner.core.BarcodeScannerView;
import me.dm7.barcodescanner.core.DisplayUtils;

public class ZxingScannerView extends BarcodeScannerView {
    /**
     * Default format list of 17 entries, filled in the static block and used whenever no list has
     * been set with setFormats.
     */
    public static final List<BarcodeFormat> SUPPORTED_FORMATS;
    private MultiFormatReader reader;
    /**
     * Null means SUPPORTED_FORMATS is used; see getFormats.
     */
    private List<BarcodeFormat> formats;
    /**
     * Checked at the start of every frame: while it is null, frames are ignored and no further
     * frame is requested.
     */
    private ResultHandler resultHandler;

    /**
     * Receives a decoded result on the main thread; after the call the view holds no handler until
     * setResultHandler is called again.
     */
    public interface ResultHandler {
        void
        handleResult(Result rawResult);
    }

    static {
        SUPPORTED_FORMATS = new ArrayList<>();
        SUPPORTED_FORMATS.add(BarcodeFormat.AZTEC);
        SUPPORTED_FORMATS.add(BarcodeFormat.CODABAR);
        SUPPORTED_FORMATS.add(BarcodeFormat.CODE_39);
        SUPPORTED_FORMATS.add(BarcodeFormat.CODE_93);
        SUPPORTED_FORMATS.add(BarcodeFormat.CODE_128);
        SUPPORTED_FORMATS.add(BarcodeFormat.DATA_MATRIX);
        SUPPORTED_FORMATS.add(BarcodeFormat.EAN_8);
        SUPPORTED_FORMATS.add(BarcodeFormat.EAN_13);
        SUPPORTED_FORMATS.add(BarcodeFormat.ITF);
        SUPPORTED_FORMATS.add(BarcodeFormat.MAXICODE);
        SUPPORTED_FORMATS.add(BarcodeFormat.PDF_417);
        SUPPORTED_FORMATS.add(BarcodeFormat.QR_CODE);
        SUPPORTED_FORMATS.add(BarcodeFormat.RSS_14);
        SUPPORTED_FORMATS.add(BarcodeFormat.RSS_EXPANDED);
        SUPPORTED_FORMATS.add(BarcodeFormat.UPC_A);
        SUPPORTED_FORMATS.add(BarcodeFormat.UPC_E);
        SUPPORTED_FORMATS.add(BarcodeFormat.UPC_EAN_EXTENSION);
    }

    public ZxingScannerView(Context context) {
        super(context);
        this.setupReader();
    }


    private void setupReader() {
        // POSSIBLE_FORMATS restricts the reader to the formats in this list, so codes of other
        // types are not reported.
        Map<DecodeHintType, Object> hints = new EnumMap(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, this.getFormats());
        this.reader = new MultiFormatReader();
        this.reader.setHints(hints);
    }

    public Collection<BarcodeFormat> getFormats() {
        return this.formats == null ? SUPPORTED_FORMATS : formats;
    }

    /**
     * Crops the frame to the framing rectangle computed for this preview size. Returns null if
     * there is no rectangle or if the luminance source constructor throws, and the caller treats
     * null as a frame with no result.
     */
    public PlanarYUVLuminanceSource buildSource(byte[] data, int width, int height) {
        PlanarYUVLuminanceSource source = null;
        Rect rect = this.getFramingRectInPreview(width, height);
        if (rect == null) {
            return null;
        } else {
            try {
                source = new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(), rect.height(), false);
            } catch (Exception ignored) {
            }
        }
        return source;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        try {
            if (this.resultHandler == null) {
                return;
            }

            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = parameters.getPreviewSize();
            int width = size.width;
            int height = size.height;

            // In portrait the preview frame is rotated before decoding
            if (DisplayUtils.getScreenOrientation(this.getContext()) == Configuration.ORIENTATION_PORTRAIT) {
                byte[] rotatedData = new byte[data.length];

                for(int y = 0; y < height; ++y) {
                    for(int x = 0; x < width; ++x) {
                        // Turns the image 90 degrees clockwise: pixel (x, y) moves to row x,
                        // column height - y - 1 of an image that is height pixels wide. In a 4x2
                        // frame, pixel (3, 1) at index 7 lands at 3*2 + 2 - 1 - 1 = 6. Only the
                        // first width*height bytes are rearranged.
                        rotatedData[x * height + height - y - 1] = data[x + y * width];
                    }
                }

                // Width and height swap so that they describe the rotated image before cropping.
                int tmp = width;
                width = height;
                height = tmp;
                data = rotatedData;
            }

            LuminanceSource source = this.buildSource(data, width, height);
            Result rawResult = null;

            if (source != null) {
                BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));

                try {
                    // A decoding failure or one of the runtime errors caught below leaves
                    // rawResult null, and the reset in finally keeps state from carrying into the
                    // next attempt.
                    rawResult = this.reader.decodeWithState(bitmap);
                } catch (ReaderException ignored) {
                } catch (NullPointerException ignored) {
                } catch (ArrayIndexOutOfBoundsException ignored) {
                } finally {
                    this.reader.reset();
                }

                if (rawResult == null) {
                    // The second try, on the inverted image, reads codes printed light on dark.
                    LuminanceSource invertedSource = source.invert();
                    BinaryBitmap invertedBitmap = new BinaryBitmap(new HybridBinarizer(invertedSource));

                    try {
                        rawResult = this.reader.decodeWithState(invertedBitmap);
                    } catch (NotFoundException e) {
                        // continue
                    } finally {
                        this.reader.reset();
                    }
                }
            }

            if (rawResult == null) {
                // The one-shot callback fires once per registration, so it is registered again to
                // get the next frame; on success it is not, which ends scanning.
                camera.setOneShotPreviewCallback(this);
                return;
            }

            final Result finalRawResult = rawResult;

            // Delivery is posted to the main looper, so the handler always runs on the UI thread
            // whichever thread this callback runs on.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Reading and clearing the handler before the preview stops means any later
                    // posted result finds null and is dropped, so a handler gets at most one
                    // result.
                    ResultHandler tmpResultHandler = ZxingScannerView.this.resultHandler;
                    ZxingScannerView.this.resultHandler = null;
                    ZxingScannerView.this.stopCameraPreview();
                    if (tmpResultHandler != null) {
                        tmpResultHandler.handleResult(finalRawResult);
                    }

                }
            });
        } catch (RuntimeException e) {
            // Any runtime failure in this frame is logged, and no next frame is requested in that
            // case.
            Log.e("ZXingScannerView", e.toString(), e);
        }
    }


    /**
     * Rebuilds the reader so the new list takes effect from the next frame; passing null restores
     * SUPPORTED_FORMATS.
     */
    public void setFormats(List<BarcodeFormat> formats) {
        this.formats = formats;
        this.setupReader();
    }

    /**
     * Also acts as the switch for decoding, since onPreviewFrame returns at once while this is
     * null.
     */
    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }
}
