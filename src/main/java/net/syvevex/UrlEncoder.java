/*
 * Form-encodes a string with URLEncoder, defaulting to ISO-8859-1 when the charset is null and
 * turning an unknown charset into IllegalArgumentException.
 */
package net.syvevex;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlEncoder {

    public static String encode(String str, String charset) {
        try {
            if (charset == null) {
                charset = "ISO-8859-1";
            }
            return URLEncoder.encode(str, charset);
        } catch (final UnsupportedEncodingException uee) {
            throw new IllegalArgumentException(uee);
        }
    }

}
