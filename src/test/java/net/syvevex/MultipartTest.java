/*
 * Robolectric tests for multipart form output: ProgressMultipartBody writes the added parts after
 * begin-boundary lines and closes with the end line, reporting progress as done and total bytes;
 * parts build their header bytes once through a HeadersProvider; MultipartBoundary formats or
 * generates boundaries; UrlEncoder percent-encodes in a given charset; and CountingOutputStream
 * reports bytes as they pass to a target.
 */
package net.syvevex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import http.HttpConstants;

/** A multipart body with boundary lines, parts, URL-encoded values and upload progress. */
@RunWith(RobolectricTestRunner.class)
public class MultipartTest {

    /** A text field of a form. */
    static class TextPart extends AbstractMultipartBody {
        final byte[] text;

        TextPart(final String name, String text) {
            // US_ASCII turns any non-ASCII character into '?', so values are URL-encoded before
            // they reach this constructor.
            this.text = text.getBytes(StandardCharsets.US_ASCII);
            // A null name leaves headersProvider unset, and getHeaders then throws "Uninitialized
            // headersProvider".
            if (name != null) {
                headersProvider = new HeadersProvider() {
                    public String getContentType() {
                        return "Content-Type: text/plain";
                    }

                    public String getContentDisposition() {
                        return "Content-Disposition: form-data; name=\"" + name + "\"";
                    }
                };
            }
        }

        public void writeTo(OutputStream os, MultipartBoundary boundary) throws IOException {
            os.write(getHeaders(boundary));
            os.write(text);
            os.write(HttpConstants.CRLF);
        }

        public long getContentLength(MultipartBoundary boundary) {
            // Must match writeTo byte for byte: headers, text, then the 2 bytes of CRLF.
            return getHeaders(boundary).length + text.length + 2;
        }
    }

    @Test
    public void formWritesEachPartAfterABoundaryLineAndReportsProgressOfTheWhole() throws IOException {
        ProgressMultipartBody form = new ProgressMultipartBody();
        // Encoded as UTF-8, the three letters become six %XX escapes.
        form.addPart(new TextPart("name", UrlEncoder.encode("علی", "UTF-8")));
        // Space becomes '+' and '&' becomes %26, as the expected body shows.
        form.addPart(new TextPart("q", UrlEncoder.encode("a b&c", null)));
        final List<long[]> progress = new ArrayList<>();
        form.setProgressListener((done, total) -> progress.add(new long[] {done, total}));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        form.writeTo(out);

        String b = form.boundary.getBoundary();
        assertEquals("--" + b + "\r\nContent-Disposition: form-data; name=\"name\"\r\nContent-Type: text/plain\r\n\r\n"
                + "%D8%B9%D9%84%DB%8C\r\n"
                + "--" + b + "\r\nContent-Disposition: form-data; name=\"q\"\r\nContent-Type: text/plain\r\n\r\n"
                + "a+b%26c\r\n--" + b + "--\r\n", out.toString("US-ASCII"));
        assertEquals(7, progress.size()); // three writes a part, then the end line
        // The last report has done equal to total, both the full body length.
        assertArrayEquals(new long[] {out.size(), out.size()}, progress.get(6));
        // The reported total is the form's own content length, so the parts' getContentLength sums
        // must agree with what they write.
        assertEquals(form.getContentLength(), progress.get(0)[1]);
    }

    @Test
    public void boundariesHeadersAndEncodingFollowTheirRules() throws IOException {
        MultipartBoundary abc = new MultipartBoundary("abc");
        assertEquals("--abc\r\n", new String(abc.getBeginBoundaryBytes(), StandardCharsets.US_ASCII));
        assertEquals("--abc--\r\n", new String(abc.getEndBoundaryBytes(), StandardCharsets.US_ASCII));
        String generated = new MultipartBoundary("").getBoundary();
        // Without a usable boundary string, one is generated of 30 to 40 letters, digits, '-' or
        // '_'; a second generation differs.
        assertTrue(generated, generated.matches("[-_0-9a-zA-Z]{30,40}"));
        assertNotEquals(generated, new MultipartBoundary(null).getBoundary());

        // Headers are built once, for the first boundary asked for.
        TextPart part = new TextPart("n", "v");
        byte[] headers = part.getHeaders(abc);
        // The xyz boundary is ignored and abc's cached bytes return, so a part stays tied to the
        // first boundary it was written with.
        assertSame(headers, part.getHeaders(new MultipartBoundary("xyz")));
        try {
            new TextPart(null, "v").getHeaders(abc);
            fail();
        } catch (RuntimeException e) {
            assertEquals("Uninitialized headersProvider", e.getMessage());
        }

        // With a null charset é becomes the single byte E9, not UTF-8's two bytes.
        assertEquals("%E9", UrlEncoder.encode("é", null));
        try {
            UrlEncoder.encode("x", "no-such-charset");
            fail();
        } catch (IllegalArgumentException e) {
            assertTrue(e.getCause() instanceof java.io.UnsupportedEncodingException);
        }

        // Without a listener the form goes straight to the stream.
        ProgressMultipartBody form = new ProgressMultipartBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        form.writeTo(out);
        assertArrayEquals(form.boundary.getEndBoundaryBytes(), out.toByteArray());
    }

    @Test
    public void countingStreamCountsEachByteAndSkipsAFailedWrite() throws IOException {
        final List<Long> done = new ArrayList<>();
        final boolean[] fail = {false};
        OutputStream target = new OutputStream() {
            public void write(int b) throws IOException {
                if (fail[0]) {
                    throw new IOException("full");
                }
            }
        };
        CountingOutputStream counting = new CountingOutputStream(target, 10, (d, t) -> done.add(d));
        counting.write('a');
        counting.write(new byte[3]);
        // Only the len argument counts: 2 bytes, not the array's 5, bringing done to 6.
        counting.write(new byte[5], 1, 2);
        fail[0] = true;
        try {
            counting.write('b');
            fail();
        } catch (IOException expected) {
        }
        // One report per successful write, 1 then 4 then 6; the failing write throws and adds no
        // report.
        assertEquals(List.of(1L, 4L, 6L), done);
    }
}
