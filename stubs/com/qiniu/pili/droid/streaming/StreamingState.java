package com.qiniu.pili.droid.streaming;

/** Stand-in for the Qiniu PLDroid streaming SDK (not served here): states reported to the listener. */
public enum StreamingState {
    PREPARING,
    READY,
    CONNECTING,
    STREAMING,
    SHUTDOWN,
    IOERROR,
    OPEN_CAMERA_FAIL,
    AUDIO_RECORDING_FAIL,
    SENDING_BUFFER_FULL,
    SENDING_BUFFER_EMPTY,
    DISCONNECTED
}
