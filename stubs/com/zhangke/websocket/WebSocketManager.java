/*
 * Every connect() closes the previous client first, and the identity checks in the callbacks drop
 * events from a replaced client. After a close, the current client is retried 3 s later, at most
 * reconnectFrequency times in a row. The count is reset by a successful open, by start() and by a
 * network-available reconnect, and disConnect() cancels any pending retry.
 */
package com.zhangke.websocket;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the zhangke WebSocket library (not served here): one connection over Java-WebSocket.
 * Call it from the main thread; socket events are handed to the main thread and reach the listeners there.
 */
public class WebSocketManager {
    private static final String TAG = "WebSocketManager";
    private static final long RECONNECT_DELAY_MS = 3000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<SocketListener> listeners = new CopyOnWriteArrayList<>();
    private WebSocketSetting setting;
    private Client client;
    private int retries;
    private boolean stopped = true;

    private final Runnable reconnectRunnable = new Runnable() {
        @Override
        public void run() {
            connect();
        }
    };

    WebSocketManager(WebSocketSetting setting) {
        this.setting = setting;
    }

    void setSetting(WebSocketSetting setting) {
        this.setting = setting;
    }

    /** Closes any current connection and connects (on Java-WebSocket's own thread) to the set URL. */
    public WebSocketManager start() {
        stopped = false;
        retries = 0;
        connect();
        return this;
    }

    public void addListener(SocketListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(SocketListener listener) {
        listeners.remove(listener);
    }

    /** Sends text if connected; otherwise it is dropped. */
    public void send(String text) {
        if (client != null && client.isOpen()) {
            client.send(text);
        } else {
            Log.w(TAG, "not connected, message dropped: " + text);
        }
    }

    public void disConnect() {
        stopped = true;
        mainHandler.removeCallbacks(reconnectRunnable);
        if (client != null) {
            client.close();
        }
    }

    void onNetworkAvailable() {
        if (!stopped && setting.reconnectWithNetworkChanged && (client == null || client.isClosed())) {
            retries = 0;
            connect();
        }
    }

    private void connect() {
        mainHandler.removeCallbacks(reconnectRunnable);
        if (client != null) {
            client.close();
        }
        try {
            client = new Client(new URI(setting.connectUrl), setting.connectTimeout);
        } catch (Exception e) {
            Log.e(TAG, "bad url " + setting.connectUrl, e);
            client = null;
            return;
        }
        client.setConnectionLostTimeout(setting.connectionLostTimeout);
        client.connect();
    }

    private class Client extends WebSocketClient {
        Client(URI uri, int connectTimeout) {
            super(uri, new Draft_6455(), null, connectTimeout);
        }

        // The callbacks below run on the socket's thread; each hands over to the main thread and is
        // ignored there if this client has been replaced meanwhile.

        @Override
        public void onOpen(ServerHandshake handshake) {
            final Client c = this;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (c != client) {
                        c.close();
                        return;
                    }
                    retries = 0;
                    for (SocketListener l : listeners) {
                        l.onConnected();
                    }
                }
            });
        }

        @Override
        public void onMessage(final String message) {
            final Client c = this;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (c != client) {
                        return;
                    }
                    for (SocketListener l : listeners) {
                        l.onMessage(message, null);
                    }
                }
            });
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            Log.i(TAG, "closed " + getURI() + ": " + code + " " + reason);
            final Client c = this;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (c != client) {
                        return;
                    }
                    // With reconnectFrequency 3 and the server down, closes one to three each
                    // schedule a retry 3 s later and the fourth close schedules none; 0 disables
                    // retries.
                    if (!stopped && retries < setting.reconnectFrequency) {
                        retries++;
                        mainHandler.postDelayed(reconnectRunnable, RECONNECT_DELAY_MS);
                    }
                }
            });
        }

        @Override
        public void onError(Exception ex) {
            // Java-WebSocket follows an error with onClose, which schedules the retry.
            Log.e(TAG, "error on " + getURI(), ex);
        }
    }
}
