package app.preview.ui;

import android.os.Bundle;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.ProgramAdapter;

/**
 * The supplement tab of the preview: lists the student's supplement programs. There is no edit
 * screen for an order's supplements, so no edit listener is set.
 */
public class SupplementListFragment extends ProgramListFragment {
    public static SupplementListFragment newInstance() {
        return new SupplementListFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadPrograms("supplement");

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh("supplement");
            }
        });

        adapter.setItemClickListener(new ProgramAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        openItem(position, "supplement");
                    }
                }
        );
    }
}
