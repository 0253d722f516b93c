package util;

import android.app.Activity;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

/*
colours the status bar of a screen
 */
public class StatusBarUtils {

    public static void setColor(Activity activity, int colorRes) {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }

    /** Scrolls the scroll view so that the view inside it comes to the top. */
    public static void scrollTo(NestedScrollView scrollView, View view) {
        scrollView.smoothScrollTo(0, view.getTop());
    }
}
