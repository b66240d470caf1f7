package com.qiniu.pili.droid.streaming;

import android.content.Context;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Qiniu PLDroid streaming SDK (not served here): opens no camera and sends
 * nothing, but keeps the settings it is given and walks through the streaming states, reporting
 * each one to the listener on the main thread.
 */
public class MediaStreamingManager {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile StreamingStateChangedListener listener;
    private CameraStreamingSetting cameraSetting;
    private StreamingProfile profile;
    private boolean prepared;
    private boolean ready;
    private boolean streaming;

    public MediaStreamingManager(Context context, GLSurfaceView preview, AVCodecType codecType) {
    }

    public synchronized boolean prepare(CameraStreamingSetting setting, StreamingProfile profile) {
        this.cameraSetting = setting;
        this.profile = profile;
        prepared = true;
        report(StreamingState.PREPARING);
        return true;
    }

    /** Takes a changed profile; the next stream is sent with it. */
    public synchronized void setStreamingProfile(StreamingProfile profile) {
        this.profile = profile;
    }

    public void setStreamingStateListener(StreamingStateChangedListener listener) {
        this.listener = listener;
    }

    /** Becomes READY once prepared. */
    public synchronized boolean resume() {
        if (!prepared) {
            return false;
        }
        ready = true;
        report(StreamingState.READY);
        return true;
    }

    /** Stops a running stream and leaves READY. */
    public synchronized void pause() {
        stopStreaming();
        ready = false;
    }

    /** Needs READY, no running stream and a publish url in the profile. */
    public synchronized boolean startStreaming() {
        if (!ready || streaming || profile.getPublishUrl() == null) {
            return false;
        }
        streaming = true;
        report(StreamingState.CONNECTING);
        report(StreamingState.STREAMING);
        return true;
    }

    public synchronized boolean stopStreaming() {
        if (!streaming) {
            return false;
        }
        streaming = false;
        report(StreamingState.SHUTDOWN);
        return true;
    }

    /** Flips the kept setting between the back and the front camera. */
    public synchronized boolean switchCamera() {
        if (cameraSetting == null) {
            return false;
        }
        cameraSetting.setCameraId(cameraSetting.getCameraId() == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK);
        return true;
    }

    public synchronized void updateFaceBeautySetting(CameraStreamingSetting.FaceBeautySetting setting) {
        if (cameraSetting != null) {
            cameraSetting.setFaceBeautySetting(setting);
        }
    }

    /** Stops a running stream; prepare() is needed again afterwards. */
    public synchronized void destroy() {
        stopStreaming();
        prepared = false;
        ready = false;
    }

    private void report(final StreamingState state) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                StreamingStateChangedListener l = listener;
                if (l != null) {
                    l.onStateChanged(state, null);
                }
            }
        });
    }
}
