package com.zhangke.websocket;

/** Stand-in for the zhangke WebSocket library (not served here): socket events, called on the main thread. */
public interface SocketListener {
    void onConnected();

    /** A text message; data is null for text messages. */
    <T> void onMessage(String message, T data);
}
