package workout;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

public class SecondDayFragment extends ExerciseListFragment {
    private String tag = SecondDayFragment.class.getSimpleName();

    public static SecondDayFragment newInstance() {
        SecondDayFragment fragment = new SecondDayFragment();
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The parent's tag is private, so this class logs under its own tag.
        Log.i(tag, "onViewCreated");
        // super creates the views and adapter that loadExercises uses, so it must run first.
        super.onViewCreated(view, savedInstanceState);
        loadExercises("second");
    }
}
