/** Stand-in for the JPush client (not served here): result of an alias operation. */
package cn.jpush.android.api;

public class JPushMessage {
    public String alias;
    public int errorCode;

    @Override
    public String toString() {
        return "JPushMessage{alias=" + alias + ", errorCode=" + errorCode + "}";
    }
}
