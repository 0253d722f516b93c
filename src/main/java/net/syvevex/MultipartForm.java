/*
 * Collects multipart parts in insertion order and writes them all with one shared boundary,
 * followed by the closing boundary.
 */
package net.syvevex;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A multipart form: each part with its boundary, then the end boundary.
 */
public class MultipartForm {

    final MultipartBoundary boundary = new MultipartBoundary(null);
    private final List<MultipartBody> parts = new ArrayList<MultipartBody>();

    public void addPart(MultipartBody part) {
        parts.add(part);
    }

    /**
     * Adds the end boundary length to each part's length measured with the same boundary, so it
     * matches the bytes writeTo produces. With no parts it is just the end boundary length.
     */
    public long getContentLength() {
        long length = boundary.getEndBoundaryBytes().length;
        for (MultipartBody part : parts) {
            length += part.getContentLength(boundary);
        }
        return length;
    }

    public void writeTo(OutputStream os) throws IOException {
        for (MultipartBody part : parts) {
            part.writeTo(os, boundary);
        }
        os.write(boundary.getEndBoundaryBytes());
    }
}
