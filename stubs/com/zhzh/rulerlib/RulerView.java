/*
 * The value is derived from a pixel offset that a drag moves, then rounded to the nearest tick;
 * scrollToValue reports to the listener even when the value does not change.
 */
package com.zhzh.rulerlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the RulerView library (not served here): a horizontal ruler of values 0..2000, one tick
 * every 10dp; the value under the centre indicator is the current one. Dragging left raises it.
 */
public class RulerView extends View {
    private static final int MIN = 0;
    private static final int MAX = 2000;

    public interface OnValueChangedListener {
        void onValueChanged(int value);
    }

    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float spacing;   // px between two ticks
    private float position;        // px offset of the centre from value MIN
    private int value;
    private float lastX;
    private OnValueChangedListener listener;

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        spacing = 10 * density;
        tickPaint.setColor(Color.GRAY);
        tickPaint.setStrokeWidth(density);
        tickPaint.setTextSize(11 * density);
        tickPaint.setTextAlign(Paint.Align.CENTER);
        indicatorPaint.setColor(0xFFE53935);
        indicatorPaint.setStrokeWidth(2 * density);
    }

    public void setOnValueChangedListener(OnValueChangedListener listener) {
        this.listener = listener;
    }

    /** Moves the ruler to value (clamped to the range) and reports it to the listener. */
    public void scrollToValue(int value) {
        this.value = Math.max(MIN, Math.min(MAX, value));
        position = (this.value - MIN) * spacing;
        invalidate();
        if (listener != null) {
            listener.onValueChanged(this.value);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                position = Math.max(0, Math.min((MAX - MIN) * spacing, position + lastX - event.getX()));
                lastX = event.getX();
                // At density 2 the spacing is 20 px, so a 50 px drag to the left from value 0
                // gives position 50 and Math.round(2.5) = 3.
                int newValue = MIN + Math.round(position / spacing);
                if (newValue != value) {
                    value = newValue;
                    if (listener != null) {
                        listener.onValueChanged(value);
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps to the tick of the current value.
                position = (value - MIN) * spacing;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float height = getHeight();
        int first = Math.max(MIN, MIN + (int) ((position - centerX) / spacing));
        int last = Math.min(MAX, MIN + (int) ((position + centerX) / spacing) + 1);
        for (int v = first; v <= last; v++) {
            float x = centerX + (v - MIN) * spacing - position;
            float length = v % 10 == 0 ? height / 2 : (v % 5 == 0 ? height / 3 : height / 5);
            canvas.drawLine(x, 0, x, length, tickPaint);
            if (v % 10 == 0) {
                canvas.drawText(String.valueOf(v), x, height - tickPaint.getTextSize() / 2, tickPaint);
            }
        }
        canvas.drawLine(centerX, 0, centerX, height * 2 / 3, indicatorPaint);
    }
}
