/*
 * Closes each argument in order for finally blocks; a null argument or an IOException from one
 * stream does not stop the rest from closing.
 */
package io.cordova.mzyun.Util;

import java.io.Closeable;
import java.io.IOException;

public class StreamUtils {

    /** Closes each non-null stream, ignoring IOExceptions. */
    public static void close(Closeable... closeables) {
        for (Closeable c : closeables) {
            if (c != null) {
                try {
                    c.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
