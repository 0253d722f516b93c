/*
 * A sized document that can write itself to a stream and expose its Kind, item tables by group id,
 * and a code sink.
 */
package app.data;

import java.io.IOException;
import java.io.OutputStream;

public interface Document {
	public int size();
	public void writeTo(OutputStream sink) throws IOException;
	public Kind getKind();
	public ItemTable getTable(String groupId);
	public CodeSink getCodeSink();
}
