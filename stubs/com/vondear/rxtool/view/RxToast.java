/** Stand-in for the RxTool library (not served here): plain Toasts, posted to the main looper. */
package com.vondear.rxtool.view;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.vondear.rxtool.RxTool;

public class RxToast {

    public static void normal(String message) {
        show(message);
    }

    /** Callable from any thread (the app calls it from a JavaScript-bridge thread). */
    public static void showToast(String message) {
        show(message);
    }

    private static void show(final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(RxTool.getContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
