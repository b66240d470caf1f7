/*
 * Keeps an activity's content view inside the visible window area so the soft keyboard does not
 * cover it. assistActivity builds an instance whose global-layout listener, held by the view tree,
 * keeps it alive. On each layout pass the listener measures the visible frame, sets the content
 * child's layout height and requests layout. In portrait the height changes only when the visible
 * height differs from the last pass, choosing between the keyboard-shown height and the height
 * recorded at the first pass; in landscape the height is set to the visible height on every pass.
 */
package io.cordova.mzyun.Util;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class KeyBoardListener {
    private boolean isfirst = true,isshuping = true;
    private View mChildOfContent;
    private int usableHeightPrevious,contentHeight;
    private FrameLayout.LayoutParams frameLayoutParams;
    private Activity activity;
    private int statusBarHeight;

    public static void assistActivity(Activity activity) {
        new KeyBoardListener(activity);
    }

    private KeyBoardListener(final Activity activity) {
        int resourceId = activity.getResources().getIdentifier("status_bar_height","dimen","android");
        statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
        this.activity = activity;
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The first pass records the child's natural height, which later restores
                        // the layout when the keyboard hides.
                        if (isfirst) {
                            contentHeight = mChildOfContent.getHeight();
                            isfirst = false;
                        }

                    if (activity.getResources().getConfiguration().orientation== Configuration.ORIENTATION_PORTRAIT)
                        {//只有竖屏的时候处理布局
                        possiblyResizeChildOfContent();
                        Log.i("change--","shuping");
                        isshuping=true;
                        }
                        else {
                            int usableHeightNow = computeUsableHeight();
                            int rootHeight =mChildOfContent.getRootView().getHeight();
                            isshuping=false;
                            Log.i("change--","横屏 ---"+" ");
                            // rootHeight-(rootHeight-usableHeightNow) equals usableHeightNow, so
                            // the child gets exactly the visible height.
                            frameLayoutParams.height = rootHeight-(rootHeight-usableHeightNow);

                            mChildOfContent.requestLayout();

                            usableHeightPrevious = usableHeightNow;
                        }
                    }
                });

        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent
                .getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        // requestLayout triggers another global layout. Comparing with usableHeightPrevious turns
        // that pass into a no-op once the new height is in place.
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // A shortfall of more than a quarter of the root height counts as a keyboard: a root
            // of 2000 with 1100 visible leaves 900, which is more than 500. On KitKat and later
            // the height becomes 1100 plus the status bar height.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // keyboard probably just became visible
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
                    frameLayoutParams.height = usableHeightSansKeyboard-heightDifference+statusBarHeight;
                }else {
                    frameLayoutParams.height = usableHeightSansKeyboard-heightDifference;

                }
            } else {

                // keyboard probably just became hidden
                frameLayoutParams.height = contentHeight;

            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    /**
     * The height of the window's visible frame, which shrinks when the keyboard takes space.
     */
    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }
}
