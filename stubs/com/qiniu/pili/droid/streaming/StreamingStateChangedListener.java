package com.qiniu.pili.droid.streaming;

/** Stand-in for the Qiniu PLDroid streaming SDK (not served here): state callback, run on the main thread. */
public interface StreamingStateChangedListener {
    void onStateChanged(StreamingState state, Object extra);
}
