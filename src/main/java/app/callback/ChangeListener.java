/*
 * Callback that receives the sender and whether alignment changed with a value.
 */
package app.callback;

public interface ChangeListener {
  void onValueChanged(Object sender, boolean alignmentChanged);
}
