/*
 * Exercise-program tab of the preview screen, built on ProgramListFragment. Once the base class
 * has created its views in onCreateView, onViewCreated loads the "exercise" programs and attaches
 * swipe-to-refresh, item-click and edit handlers, each passing that same type string to the base
 * helpers. Viewing goes through openItem, while editing opens the editable exercise screen, except
 * for image programs, which only show a toast.
 */
package app.preview.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.ProgramAdapter;

import model.Program;

import sfit.ir.bodybuilding_coach.R;
import sfit.ir.bodybuilding_coach.activities.program.preview_editable.ExerciseActivity;

public class ExerciseListFragment extends ProgramListFragment {
    public static ExerciseListFragment newInstance() {
        return new ExerciseListFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // "exercise" becomes the type_of_program query value and selects the exercise-type getter
        // in openItem.
        loadPrograms("exercise");

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh("exercise");
            }
        });

        adapter.setItemClickListener(new ProgramAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        openItem(position, "exercise");
                    }
                }
        );

        adapter.setEditListener(new ProgramAdapter.OnEditListener() {
            @Override
            public void onEdit(View view, Program program) {
                // Only "image" blocks editing; "text" and any other value open the editor with the
                // order id, under the same key openItem uses.
                if (program.getExerciseType().equals("image")) {
                    Toast.makeText(getContext(), "برنامه مورد نظر قابل ویرایش نیست!", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(getActivity(), ExerciseActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(getString(R.string.key_order_id), program.getOrderId());
                    startActivity(intent);
                }
            }
        });
    }

}
