/*
 * Shows the given view centred in a title-less dialog with a transparent window, inside a white
 * frame whose corners setUseRadius rounds.
 */
package com.codingending.popuplayout;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

/** Stand-in for the PopupLayout library (not served here): shows a content view in a centred dialog. */
public class PopupLayout {
    public static final int POSITION_CENTER = 0;

    public interface DismissListener {
        void onDismiss();
    }

    private final Dialog dialog;
    private final GradientDrawable background = new GradientDrawable();
    private final float radius;
    private DismissListener dismissListener;

    private PopupLayout(Context context, View content) {
        // Fixed at 12 dp, for example 36 px at density 3.
        radius = 12 * context.getResources().getDisplayMetrics().density;
        background.setColor(Color.WHITE);
        FrameLayout container = new FrameLayout(context);
        container.setBackground(background);
        // Clips the content (which may have its own square background) to the rounded corners.
        container.setClipToOutline(true);
        container.addView(content, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(container);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back key and touches outside cancel the dialog; hide() only dismisses it.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
    }

    public static PopupLayout init(Context context, View content) {
        return new PopupLayout(context, content);
    }

    public void setUseRadius(boolean useRadius) {
        background.setCornerRadius(useRadius ? radius : 0);
    }

    /** Only POSITION_CENTER is supported. */
    public void show(int position) {
        dialog.show();
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }

    public void hide() {
        dialog.dismiss();
    }

    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }
}
