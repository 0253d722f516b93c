package net.syvevex;

import java.io.IOException;
import java.io.OutputStream;

/**
 * CountingOutputStream class is a wrapper around an OutputStream that counts the number of
 * bytes written and reports progress via a listener
 */
public class CountingOutputStream extends OutputStream {

    private final OutputStream outputStream;
    private final com.android.volley.i_2.c_2 progressListener;

    /**
     * A running total of bytes forwarded to the wrapped stream. It grows across all writes and is
     * never reset.
     */
    private long bytesWritten = 0;
    private long totalBytes = 0;

    public CountingOutputStream(OutputStream outputStream, com.android.volley.i_2.c_2 progressListener) {
        this.outputStream = outputStream;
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
        // The count grows only after the underlying write returns. A write that throws is neither
        // counted nor reported.
        outputStream.write(oneByte);
        bytesWritten++;

        if (progressListener != null) {
            // The listener runs once per call, so in this single-byte path it runs for every byte.
            progressListener.a(bytesWritten, totalBytes);
        }
    }

    @Override
    public void write(byte[] buffer) throws IOException {
        // This delegates directly instead of going through the three-argument form, so each call
        // is counted exactly once.
        outputStream.write(buffer);
        bytesWritten += buffer.length;

        if (progressListener != null) {
            progressListener.a(bytesWritten, totalBytes);
        }
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException {
        outputStream.write(buffer, offset, length);
        bytesWritten += length;

        if (progressListener != null) {
            progressListener.a(bytesWritten, totalBytes);
        }
    }
}
