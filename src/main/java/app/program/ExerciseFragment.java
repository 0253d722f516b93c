/*
 * Shows exercise programs. Once the view exists, it wires pull-to-refresh and row taps to the
 * shared base logic with "exercise" and starts the first load.
 */
package app.program;

import android.os.Bundle;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.chat.RecyclerItemClickListener;

/**
 * The type string must match a case in loadPrograms and openProgram, or no empty message is chosen
 * and taps open nothing.
 */
public class ExerciseFragment extends BaseProgramFragment {

    public ExerciseFragment() {
    }

    public static ExerciseFragment newInstance() {
        return new ExerciseFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // SwipeRefreshLayout
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshPrograms("exercise");
            }
        });

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), recyclerView, new RecyclerItemClickListener.ItemClickCallback() {
            @Override
            public void onItemClick(View view, int position) {
                openProgram(position, "exercise");
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));

        // Called after both listeners are attached; the base view fields it needs were already set
        // in onCreateView.
        loadPrograms("exercise");
    }
}
