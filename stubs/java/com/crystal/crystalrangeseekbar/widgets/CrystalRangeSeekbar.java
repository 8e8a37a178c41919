/*
 * Stand-in for CrystalRangeSeekbar (com.crystal.crystalrangeseekbar), a library no registry here
 * serves: a bar with two thumbs over whole numbers from the layout's min_value to max_value. A touch
 * moves the nearer thumb; the listener hears the range when it is set and after every change.
 */
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.crystal.crystalrangeseekbar.R;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;

public class CrystalRangeSeekbar extends View {
    private static final float THUMB_RADIUS = 24;
    private final int minValue, maxValue;
    private int selectedMin, selectedMax;
    private OnRangeSeekbarChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only min_value and max_value are read here; the library also honours attributes such as
        // steps and bar colours, which this stub ignores.
        TypedArray values = context.obtainStyledAttributes(attrs, R.styleable.CrystalRangeSeekbar);
        minValue = (int) values.getFloat(R.styleable.CrystalRangeSeekbar_min_value, 0);
        maxValue = (int) values.getFloat(R.styleable.CrystalRangeSeekbar_max_value, 100);
        values.recycle();
        selectedMin = minValue;
        selectedMax = maxValue;
    }

    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        this.listener = listener;
        report();
    }

    public Number getSelectedMinValue() {
        return selectedMin;
    }

    public Number getSelectedMaxValue() {
        return selectedMax;
    }

    private void report() {
        if (listener != null) listener.valueChanged(selectedMin, selectedMax);
    }

    private float xOf(int value) {
        float width = getWidth() - 2 * THUMB_RADIUS;
        return THUMB_RADIUS + width * (value - minValue) / Math.max(1, maxValue - minValue);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), (int) (THUMB_RADIUS * 3));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setStrokeWidth(8);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(THUMB_RADIUS, y, getWidth() - THUMB_RADIUS, y, paint);
        paint.setColor(Color.rgb(3, 142, 190));
        canvas.drawLine(xOf(selectedMin), y, xOf(selectedMax), y, paint);
        canvas.drawCircle(xOf(selectedMin), y, THUMB_RADIUS, paint);
        canvas.drawCircle(xOf(selectedMax), y, THUMB_RADIUS, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        float width = Math.max(1, getWidth() - 2 * THUMB_RADIUS);
        float fraction = Math.max(0, Math.min(1, (event.getX() - THUMB_RADIUS) / width));
        int value = Math.round(minValue + fraction * (maxValue - minValue));
        if (Math.abs(value - selectedMin) <= Math.abs(value - selectedMax) && value <= selectedMax) {
            selectedMin = value;
        } else if (value >= selectedMin) {
            selectedMax = value;
        }
        invalidate();
        report();
        return true;
    }
}
