/*
 * Each write is passed straight to the wrapped stream and then added to a running byte count.
 * After that, the listener, if any, gets the count so far and the total given at construction.
 * close and flush only delegate.
 */
package net.syvevex;

import java.io.IOException;
import java.io.OutputStream;

import com.androidnetworking.interfaces.UploadProgressListener;

/**
 * CountingOutputStream class is a wrapper around an OutputStream that counts the number of
 * bytes written and reports progress via a listener
 */
public class CountingOutputStream extends OutputStream {

    private final OutputStream outputStream;
    private final UploadProgressListener progressListener;

    /**
     * Grows only after the wrapped write returns, so a write that throws is not counted.
     */
    private long bytesWritten = 0;
    /**
     * Taken as given and never checked, so the reported count can go past it if the caller's
     * figure is too low.
     */
    private final long totalBytes;

    public CountingOutputStream(OutputStream outputStream, long totalBytes, UploadProgressListener progressListener) {
        this.outputStream = outputStream;
        this.totalBytes = totalBytes;
        this.progressListener = progressListener;
    }

    @Override
    public void close() throws IOException {
        outputStream.close();
    }

    @Override
    public void flush() throws IOException {
        outputStream.flush();
    }

    @Override
    public void write(int oneByte) throws IOException {
        outputStream.write(oneByte);
        bytesWritten++;

        if (progressListener != null) {
            progressListener.onProgress(bytesWritten, totalBytes);
        }
    }

    @Override
    public void write(byte[] buffer) throws IOException {
        outputStream.write(buffer);
        bytesWritten += buffer.length;

        if (progressListener != null) {
            progressListener.onProgress(bytesWritten, totalBytes);
        }
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException {
        outputStream.write(buffer, offset, length);
        // Counts length, not the buffer size: writing 100 bytes from a 4096-byte buffer adds 100.
        bytesWritten += length;

        if (progressListener != null) {
            progressListener.onProgress(bytesWritten, totalBytes);
        }
    }
}
