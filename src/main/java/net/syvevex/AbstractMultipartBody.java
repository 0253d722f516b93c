package net.syvevex;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;

import http.HttpConstants;

/**
 * An abstract class helper for all multipart body components.
 */
abstract class AbstractMultipartBody implements MultipartBody {
	
	/**
	 * Provide headers used in each multipart body part.
	 */
	protected HeadersProvider headersProvider;
	
	/**
	 * Built on the first getHeaders call and reused afterwards. Later calls return these bytes
	 * whatever boundary they pass.
	 */
	private byte[] cachedHeaders;

	/**
	 * Append the ASCII representation of the given string to the buffer
	 *
	 * @param	bab	body buffer to append text to
	 * @param	text	the ASCII string to append
	 */
	private static void appendAscii(
			ByteArrayBuffer bab,
			String text) {
		byte[] encoded = EncodingUtils.getAsciiBytes(text);		
		appendBytes(bab, encoded);
	}

	/**
	 * Append a byte array to the buffer
	 *
	 * @param	bab	body buffer to append to
	 * @param	data	the byte data to append
	 */
	private static void appendBytes(
			ByteArrayBuffer bab,
			byte[] data) {
		bab.append(data, 0, data.length);
	}
	
	/**
	 * Build a byte array containing the headers for this body part.
	 *
	 * @param	boundary	boundary for this body part
	 * @return	byte array with headers
	 */
	private byte[] buildHeaders(
			MultipartBoundary boundary) {
		// A subclass must set headersProvider before headers are first requested.
		if (headersProvider == null) {
			throw new RuntimeException("Uninitialized headersProvider");
		}
		
		ByteArrayBuffer headersBuffer = new ByteArrayBuffer(256);

		//boundary
		byte[] boundaryBytes = boundary.getBeginBoundaryBytes();
		// The layout is the begin boundary (which already ends in CRLF), the disposition line, the
		// type line, then a blank line that separates the headers from the content. For boundary
		// "B" this gives "--B\r\n<disposition>\r\n<type>\r\n\r\n".
		appendBytes(headersBuffer, boundaryBytes);
		appendAscii(headersBuffer, headersProvider.getContentDisposition());
		appendBytes(headersBuffer, HttpConstants.CRLF);
		appendAscii(headersBuffer, headersProvider.getContentType());
		appendBytes(headersBuffer, HttpConstants.CRLF);
		//extra CRLF
		appendBytes(headersBuffer, HttpConstants.CRLF);

		return headersBuffer.toByteArray();
	}
	
	/**
	 * Get the multipart headers using the boundary provided.
	 * 
	 * @param boundary boundary to use in the returned value
	 * @return byte array which contains the headers for this part
	 */
	protected byte[] getHeaders(MultipartBoundary boundary) {
		if (cachedHeaders == null) {
			cachedHeaders = buildHeaders(boundary);
		}
		
		return cachedHeaders;
	}
	
	
	/**
	 * Provide headers for each multipart body part.
	 */
	protected static interface HeadersProvider {
		String getContentType();
		String getContentDisposition();
	}

}
