package app.chat;

/**
 * Told by an adapter once the server has deleted the row at the given position.
 */
public interface ItemDeleteListener {
    void onItemDelete(int position);
}
