package http;

/**
 * Byte sequences of the HTTP wire format.
 */
public final class HttpConstants {
    public static final byte[] CRLF = {'\r', '\n'};
}
