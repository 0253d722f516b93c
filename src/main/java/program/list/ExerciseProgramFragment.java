/*
 * Lists the exercise programs through the list screen it extends. Once the base view setup has
 * run, pulling the list down calls refreshPrograms with "exercise", and the first load asks for
 * the same kind.
 */
package program.list;

import android.os.Bundle;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class ExerciseProgramFragment extends ProgramListFragment {

    public static ExerciseProgramFragment newInstance() {

        return  new ExerciseProgramFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(){
                refreshPrograms("exercise");
            }
        });

        loadPrograms("exercise");
    }
}
