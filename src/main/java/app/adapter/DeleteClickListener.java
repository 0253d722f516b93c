/*
 * Delete-button handler for one ProgramListAdapter row: it keeps the adapter and the row position
 * and opens a yes/no dialog whose yes button hands them to ConfirmDeleteListener.
 */
package app.adapter;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import sfit.ir.bodybuilding_coach.R;

class DeleteClickListener implements View.OnClickListener {

    final ProgramListAdapter adapter;
    final int position;

    DeleteClickListener(ProgramListAdapter adapter, int position) {

        this.adapter = adapter;
        this.position = position;

    }

    @Override
    public void onClick(View view) {

        // The dialog is built on the root view's context, while its texts come from the adapter's
        // context.
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getRootView().getContext());
        builder.setMessage(adapter.context.getString(R.string.are_you_want_to_delete_program));
        builder.setPositiveButton(adapter.context.getString(R.string.yes),
                new ConfirmDeleteListener(this)
        );
        builder.setNegativeButton(adapter.context.getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Choosing no only cancels the dialog; nothing is deleted.
                dialog.cancel();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();

    }
}
