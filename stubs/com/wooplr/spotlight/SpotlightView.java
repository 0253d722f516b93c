// Stand-in for the Spotlight tooltip library (not served): only the members this app calls.
package com.wooplr.spotlight;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A full-screen overlay in the mask colour with a heading and a sub-heading, shown once per usage
 * id. Animations, the target highlight and the line/arc are not drawn; their settings are accepted
 * and ignored.
 */
public class SpotlightView extends FrameLayout {

    private static final String PREFS = "spotlight";

    private boolean dismissOnBackPress;

    private SpotlightView(Context context) {
        super(context);
    }

    /**
     * Removes the overlay at once, whereas the library first runs its fade or reveal exit
     * animation and then removes it.
     */
    private void dismiss() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (dismissOnBackPress && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                dismiss();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public static class Builder {
        private final Activity activity;
        private int maskColor;
        private String headingText;
        private int headingColor;
        private int headingSize;
        private String subHeadingText;
        private int subHeadingColor;
        private int subHeadingSize;
        private Typeface typeface;
        private boolean dismissOnTouch;
        private boolean dismissOnBackPress;
        private String usageId;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder introAnimationDuration(long duration) {
            return this;
        }

        public Builder enableRevealAnimation(boolean enable) {
            return this;
        }

        /**
         * Ignored in this stub; in the library, true makes a tap on the highlighted target also
         * click the target view.
         */
        public Builder performClick(boolean performClick) {
            return this;
        }

        public Builder fadeinTextDuration(long duration) {
            return this;
        }

        public Builder headingTvColor(int color) {
            headingColor = color;
            return this;
        }

        public Builder headingTvSize(int size) {
            headingSize = size;
            return this;
        }

        public Builder headingTvText(String text) {
            headingText = text;
            return this;
        }

        public Builder subHeadingTvColor(int color) {
            subHeadingColor = color;
            return this;
        }

        public Builder subHeadingTvSize(int size) {
            subHeadingSize = size;
            return this;
        }

        public Builder subHeadingTvText(String text) {
            subHeadingText = text;
            return this;
        }

        public Builder maskColor(int color) {
            maskColor = color;
            return this;
        }

        public Builder target(View target) {
            return this;
        }

        public Builder targetPadding(int padding) {
            return this;
        }

        public Builder lineAnimDuration(long duration) {
            return this;
        }

        public Builder lineAndArcColor(int color) {
            return this;
        }

        public Builder dismissOnTouch(boolean dismiss) {
            dismissOnTouch = dismiss;
            return this;
        }

        public Builder dismissOnBackPress(boolean dismiss) {
            dismissOnBackPress = dismiss;
            return this;
        }

        public Builder enableDismissAfterShown(boolean enable) {
            return this;
        }

        public Builder usageId(String id) {
            usageId = id;
            return this;
        }

        public Builder setTypeface(Typeface typeface) {
            this.typeface = typeface;
            return this;
        }

        public Builder showTargetArc(boolean show) {
            return this;
        }

        /** Adds the overlay to the activity's decor view, or returns null if this usage id was shown before. */
        public SpotlightView show() {
            SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            if (usageId != null && prefs.getBoolean(usageId, false)) {
                return null;
            }
            if (usageId != null) {
                prefs.edit().putBoolean(usageId, true).apply();
            }

            SpotlightView view = new SpotlightView(activity);
            view.dismissOnBackPress = dismissOnBackPress;
            view.setBackgroundColor(maskColor);
            // Clickable so touches never reach the screen below the overlay.
            view.setClickable(true);
            if (dismissOnTouch) {
                view.setOnClickListener(v -> view.dismiss());
            }

            LinearLayout texts = new LinearLayout(activity);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.addView(textView(headingText, headingColor, headingSize));
            texts.addView(textView(subHeadingText, subHeadingColor, subHeadingSize));
            // The texts sit in the middle of the screen, whereas the library places them beside
            // the target, at the end of its line.
            view.addView(texts, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            decor.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            return view;
        }

        private TextView textView(String text, int color, int size) {
            TextView textView = new TextView(activity);
            textView.setText(text);
            textView.setTextColor(color);
            if (size > 0) {
                textView.setTextSize(size);
            }
            if (typeface != null) {
                textView.setTypeface(typeface);
            }
            textView.setGravity(Gravity.CENTER);
            int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
            textView.setPadding(padding, padding / 2, padding, padding / 2);
            return textView;
        }
    }
}
