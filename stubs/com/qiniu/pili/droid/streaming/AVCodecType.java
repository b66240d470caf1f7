package com.qiniu.pili.droid.streaming;

/** Stand-in for the Qiniu PLDroid streaming SDK (not served here): encoder choice. */
public enum AVCodecType {
    SW_VIDEO_WITH_SW_AUDIO_CODEC
}
