/*
 * Positive-button handler of the delete confirmation: it looks up the program at the stored
 * position in the adapter's current list and passes its id and type to deleteProgram.
 */
package app.adapter;

import android.content.DialogInterface;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {

    final DeleteClickListener deleteListener;

    ConfirmDeleteListener(DeleteClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        deleteListener.adapter.deleteProgram(deleteListener.position,
                deleteListener.adapter.programs.get(deleteListener.position).getId(),
                deleteListener.adapter.programs.get(deleteListener.position).getType());
    }
}
