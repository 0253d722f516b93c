/*
 * Supplies a piece of text on demand through its single getText method.
 */
package app.chat;

public interface TextSource {
        String getText();
}
