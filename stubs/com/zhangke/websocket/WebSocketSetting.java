package com.zhangke.websocket;

/** Stand-in for the zhangke WebSocket library (not served here): connection settings. */
public class WebSocketSetting {
    String connectUrl;
    int connectTimeout;          // ms, 0 = none
    int connectionLostTimeout;   // s, heartbeat interval
    int reconnectFrequency;      // how many times a failed connection is retried
    boolean reconnectWithNetworkChanged;

    public void setConnectUrl(String connectUrl) {
        this.connectUrl = connectUrl;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setConnectionLostTimeout(int connectionLostTimeout) {
        this.connectionLostTimeout = connectionLostTimeout;
    }

    public void setReconnectFrequency(int reconnectFrequency) {
        this.reconnectFrequency = reconnectFrequency;
    }

    public void setReconnectWithNetworkChanged(boolean reconnectWithNetworkChanged) {
        this.reconnectWithNetworkChanged = reconnectWithNetworkChanged;
    }
}
