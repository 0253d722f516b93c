/*
 * Shows food programs. After the view is created, pull-to-refresh and row taps go to the shared
 * base logic with "food", then the first load starts.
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
public class FoodFragment extends BaseProgramFragment {

    public FoodFragment() {
    }

    public static FoodFragment newInstance() {
        return new FoodFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // SwipeRefreshLayout
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshPrograms("food");
            }
        });

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), recyclerView, new RecyclerItemClickListener.ItemClickCallback() {
            @Override
            public void onItemClick(View view, int position) {
                openProgram(position, "food");
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));

        // Runs after both listeners are attached; the base view fields it needs were set earlier
        // in onCreateView.
        loadPrograms("food");
    }
}
