/*
 * Draws a stroked green ring centred on the point given to setPoint and hides it again on
 * deleteCanvas; each call asks for a redraw with invalidate. myViewScaleAnimation stands apart: it
 * shrinks any given view from 130% to full size around its centre over 300 ms.
 */
package io.cordova.mzyun.Ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/** Draws a tap-to-focus circle at the touched point. */
public class FocusCirceView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private float x;
    private float y;
    private boolean showCircle;

    public FocusCirceView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        // Sizes are in dp scaled to pixels: at density 2 the radius is 80 px and the stroke 4 px.
        radius = 40 * density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        paint.setColor(Color.GREEN);
    }

    /** Shows the circle centred on (x, y). */
    public void setPoint(float x, float y) {
        // Coordinates are in this view's own pixel space, which the ring is drawn in.
        this.x = x;
        this.y = y;
        showCircle = true;
        invalidate();
    }

    /** Plays a short scale-in on the given view. */
    public void myViewScaleAnimation(View view) {
        // Pivot 0.5, 0.5 relative to the view itself, so it shrinks toward its middle.
        ScaleAnimation animation = new ScaleAnimation(1.3f, 1f, 1.3f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300);
        view.startAnimation(animation);
    }

    /** Clears the circle until the next setPoint. */
    public void deleteCanvas() {
        showCircle = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showCircle) {
            canvas.drawCircle(x, y, radius, paint);
        }
    }
}
