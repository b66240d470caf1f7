/** Stand-in for the JPush client (not served here): a custom (in-app) message. */
package cn.jpush.android.api;

public class CustomMessage {
    public String message;
}
