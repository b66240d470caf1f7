/**
 * Stand-in for the hjq ToastUtils library (not served here): shows a real Toast, posted to the
 * main looper, whose view is a white-on-black TextView at the style's text size (px).
 */
package com.hjq.toast;

import android.app.Application;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

import com.hjq.toast.style.ToastBlackStyle;

public class ToastUtils {
    private static Application application;
    private static ToastBlackStyle style;

    public static void init(Application app) {
        application = app;
        style = new ToastBlackStyle(app);
    }

    public static void initStyle(ToastBlackStyle toastStyle) {
        style = toastStyle;
    }

    /** Callable from any thread. */
    public static void show(final CharSequence text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                TextView view = new TextView(application);
                view.setText(text);
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getTextSize());
                view.setTextColor(Color.WHITE);
                view.setBackgroundColor(0xCC000000);
                view.setPadding(24, 16, 24, 16);
                Toast toast = Toast.makeText(application, text, Toast.LENGTH_SHORT);
                toast.setView(view);
                toast.show();
            }
        });
    }
}
