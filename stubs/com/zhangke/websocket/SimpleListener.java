package com.zhangke.websocket;

/** Stand-in for the zhangke WebSocket library (not served here): SocketListener with empty bodies. */
public abstract class SimpleListener implements SocketListener {
    @Override
    public void onConnected() {
    }

    @Override
    public <T> void onMessage(String message, T data) {
    }
}
