/*
 * Adds upload progress to a multipart form: with a listener set, writeTo wraps the stream in a
 * CountingOutputStream whose total is getContentLength().
 */
package net.syvevex;

import java.io.IOException;
import java.io.OutputStream;

import com.androidnetworking.interfaces.UploadProgressListener;

/**
 * Add progress listener capability to a multipart body
 */
public class ProgressMultipartBody extends MultipartForm {

    private UploadProgressListener progressListener;

    /**
     * Must be set before writeTo to take effect.
     */
    public void setProgressListener(UploadProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public void writeTo(OutputStream os) throws IOException {
        if (progressListener == null) {
            super.writeTo(os);
        } else {
            super.writeTo(new CountingOutputStream(os, getContentLength(), progressListener));
        }
    }

}
