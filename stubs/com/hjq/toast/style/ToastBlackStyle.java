/** Stand-in for the hjq ToastUtils library (not served here): the black toast style, text size only. */
package com.hjq.toast.style;

import android.content.Context;
import android.util.TypedValue;

public class ToastBlackStyle {
    private final Context context;

    public ToastBlackStyle(Context context) {
        this.context = context;
    }

    /** Text size in px. */
    public float getTextSize() {
        return sp2px(14);
    }

    protected int sp2px(float sp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }
}
