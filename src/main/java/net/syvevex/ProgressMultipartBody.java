package net.syvevex;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Add progress listener capability to a multipart body
 */
public class ProgressMultipartBody extends MultipartForm {

    private com.android.volley.i_2.c_2 progressListener;

    public void setProgressListener(com.android.volley.i_2.c_2 progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public void writeTo(OutputStream os) throws IOException {
        // With no listener the form is written straight to the stream. Otherwise every write
        // passes through a counting wrapper that reports progress.
        if (progressListener == null) {
            super.writeTo(os);
        } else {
            super.writeTo(new CountingOutputStream(os, progressListener));
        }
    }

}
