package util;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/*
small view helpers: expanding and collapsing sections, putting a view back after an animation
 */
public class ViewUtils {

    public interface AnimationEndListener {
        void onAnimationEnd();
    }

    /** Puts a view back to its plain state once it is hidden or its animation is over. */
    public static void reset(View view) {
        view.clearAnimation();
        view.setAlpha(1f);
        view.setTranslationX(0f);
        view.setTranslationY(0f);
    }

    public static void expand(final View view, final AnimationEndListener listener) {
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = view.getMeasuredHeight();
        view.getLayoutParams().height = 1;
        view.setVisibility(View.VISIBLE);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                view.getLayoutParams().height = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (targetHeight * interpolatedTime);
                view.requestLayout();
            }
        };
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
            }

            @Override
            public void onAnimationEnd(Animation a) {
                listener.onAnimationEnd();
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });
        view.startAnimation(animation);
    }

    public static void collapse(final View view) {
        final int initialHeight = view.getMeasuredHeight();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }
        };
        animation.setDuration(200);
        view.startAnimation(animation);
    }

    /** Fades the view out, then leaves it gone. */
    public static void hide(final View view) {
        view.animate().alpha(0f).setDuration(200).withEndAction(() -> view.setVisibility(View.GONE));
    }

    /** Lays the view out again after what it shows has changed. */
    public static void updateLayout(View view) {
        view.requestLayout();
    }

    /** Fades the view out, then leaves it gone. */
    public static void fadeOut(final View view) {
        hide(view);
    }

    /** Fades the view out, then leaves it gone. */
    public static void animateView(final View view) {
        hide(view);
    }

    /** Scrolls the view back to its top. */
    public static void scrollToTop(View view) {
        view.scrollTo(0, 0);
    }
}
