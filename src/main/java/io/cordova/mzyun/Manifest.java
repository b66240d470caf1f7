/*
 * Declares the app's custom JPUSH_MESSAGE permission name as a string constant.
 */
package io.cordova.mzyun;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "io.cordova.mzyun.permission.JPUSH_MESSAGE";
    }
}
