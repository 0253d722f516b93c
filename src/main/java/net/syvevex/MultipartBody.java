package net.syvevex;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An interface for all multipart body parts
 */
public interface MultipartBody {
	
	/**
	 * Write the full representation of this body part to the
	 * specified output stream.
	 * 
	 * @param os output stream to write data to
	 * @param boundary boundary to use in body part
	 * @throws java.io.IOException
	 */
	void writeTo(
			OutputStream os,
			MultipartBoundary boundary) throws IOException;

	/**
	 * @param 	boundary		Boundary used in the multipart request
	 * @return	the number of bytes the body will take when written
	 */
	long getContentLength(
			MultipartBoundary boundary);

}
