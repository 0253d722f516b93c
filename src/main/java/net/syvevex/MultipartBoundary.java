package net.syvevex;

import android.text.TextUtils;

import java.util.Random;

import org.apache.http.util.EncodingUtils;

/**
 * Holds information about a boundary used within a multipart body.
 */
class MultipartBoundary {
	
	/**
	 * 64 ASCII characters: letters, digits, '-' and '_'. Any generated boundary therefore encodes
	 * to ASCII one byte per character.
	 */
	private static final char[] BOUNDARY_CHARS = 
			"-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
	private final String boundary;

	private final byte[] beginBoundaryBytes;

	private final byte[] endBoundaryBytes;

	/**
	 * Create a new boundary
	 * @param	boundary	the boundary to use or null to generate 
	 */
	MultipartBoundary(String boundary) {
		// A null or empty value gets a randomly generated boundary.
		if (TextUtils.isEmpty(boundary)) {
			boundary = generateBoundary();
		}

		this.boundary = boundary;

		// For boundary "abc" the begin line is "--abc\r\n" and the end line is "--abc--\r\n".
		String beginBoundaryStr = "--" + boundary + "\r\n";
		String endBoundaryStr = "--" + boundary + "--\r\n";

		beginBoundaryBytes = EncodingUtils.getAsciiBytes(beginBoundaryStr);
		endBoundaryBytes = EncodingUtils.getAsciiBytes(endBoundaryStr);
	}

	/**
	 * Generate a random string suitable for use as a multipart boundary string
	 * @return	The boundary string
	 */
	private static String generateBoundary() {
		// java.util.Random is enough here, since the boundary only has to be unlikely to occur
		// inside the body.
		Random rand = new Random();
		int count = rand.nextInt(11) + 30; // a random size from 30 to 40
		StringBuilder sb = new StringBuilder(count);
		for (int i = 0; i < count; i++) {
			char next = BOUNDARY_CHARS[rand.nextInt(BOUNDARY_CHARS.length)];
			sb.append(next);
		}

		return sb.toString();
	}

	/**
	 * Get the boundary string itself, without leading or trailing hyphens
	 * @return	The boundary to use
	 */
	String getBoundary() {
		return boundary;
	}

	/**
	 * Get the boundary after the last part
	 * @return	The ASCII encoding of the boundary
	 */
	byte[] getEndBoundaryBytes() {
		return endBoundaryBytes;
	}

	/**
	 * Get the boundary used before each part
	 * @return	The ASCII encoding of the boundary followed by CRLF
	 */
	byte[] getBeginBoundaryBytes() {
		return beginBoundaryBytes;
	}
	
	
}
