package io.cordova.mzyun.Ui;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/** Camera preview surface handed to MediaStreamingManager; the streaming SDK draws into it. */
public class CameraPreviewFrameView extends GLSurfaceView {

    public CameraPreviewFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
