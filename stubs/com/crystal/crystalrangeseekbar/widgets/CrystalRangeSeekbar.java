// Stand-in for CrystalRangeSeekbar (not served): called members only.
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;

/**
 * A bar with two thumbs between the min_value and max_value attributes (integers; 0 and 100 when
 * not given). Dragging moves the thumb nearer the touch; the listener gets the selected minimum
 * and maximum as Integers when it is set and on every move.
 */
public class CrystalRangeSeekbar extends View {

    private float minValue = 0;
    private float maxValue = 100;
    private float selectedMin;
    private float selectedMax;
    private boolean draggingMin;
    private OnRangeSeekbarChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only min_value and max_value are read here, matched by attribute name alone; the
        // library's other attributes, such as steps and the bar and thumb colours, are ignored in
        // this stub, while the library applies them.
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if (attrs.getAttributeName(i).equals("min_value")) minValue = attrs.getAttributeFloatValue(i, minValue);
            if (attrs.getAttributeName(i).equals("max_value")) maxValue = attrs.getAttributeFloatValue(i, maxValue);
        }
        selectedMin = minValue;
        selectedMax = maxValue;
    }

    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        this.listener = listener;
        notifyListener();
    }

    private void notifyListener() {
        if (listener != null) listener.valueChanged(Math.round(selectedMin), Math.round(selectedMax));
    }

    private float valueAt(float x) {
        float fraction = Math.max(0, Math.min(1, x / Math.max(1, getWidth())));
        return minValue + fraction * (maxValue - minValue);
    }

    private float xOf(float value) {
        return (value - minValue) / (maxValue - minValue) * getWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        float value = valueAt(event.getX());
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            draggingMin = Math.abs(value - selectedMin) < Math.abs(value - selectedMax);
        if (draggingMin) selectedMin = Math.min(value, selectedMax);
        else selectedMax = Math.max(value, selectedMin);
        notifyListener();
        invalidate();
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                resolveSize((int) (32 * getResources().getDisplayMetrics().density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        // The colours here are fixed, unlike the library, which draws with the bar and thumb
        // colours set in its attributes.
        paint.setColor(Color.LTGRAY);
        paint.setStrokeWidth(y / 4);
        canvas.drawLine(0, y, getWidth(), y, paint);
        paint.setColor(isEnabled() ? Color.rgb(235, 39, 63) : Color.GRAY);
        canvas.drawLine(xOf(selectedMin), y, xOf(selectedMax), y, paint);
        canvas.drawCircle(xOf(selectedMin), y, y / 2, paint);
        canvas.drawCircle(xOf(selectedMax), y, y / 2, paint);
    }
}
