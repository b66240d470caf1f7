/*
 * File helpers that pick a cache directory and copy the content behind a Uri into a file, logging
 * the error and returning false when the copy fails.
 */
package io.cordova.mzyun.Util;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileUtils {
    private static final String TAG = "FileUtils";

    private FileUtils() {

    }

    /**
     * Prefers the app's external cache and falls back to the internal cache when
     * getExternalCacheDir returns null, as it does when shared storage is unavailable.
     */
    public static File getCacheDir(Context context) {
        File externalCacheDir = context.getExternalCacheDir();
        if (externalCacheDir == null) {
            return context.getCacheDir();
        } else {
            return externalCacheDir;
        }
    }

    /**
     * Creates missing parent directories first. Returns false if that fails, if the resolver gives
     * no stream, or on any IOException, which includes a Uri that can't be opened.
     */
    public static boolean copyFileByUri(Context context, Uri uri, File outFile) {
        File outFileParent = outFile.getParentFile();
        if (outFileParent != null && !outFileParent.exists()) {
            if (!outFileParent.mkdirs()) {
                return false;
            }
        }

        InputStream fileInputStream = null;
        FileOutputStream fos = null;
        try {
            fileInputStream = context.getContentResolver().openInputStream(uri);
            if (fileInputStream == null) {
                return false;
            }

            fos = new FileOutputStream(outFile);
            byte[] bytes = new byte[4096];
            int len;
            // Copies 4096 bytes at a time until read reports the end of the stream with -1.
            while ((len = fileInputStream.read(bytes)) > 0) {
                fos.write(bytes, 0, len);
            }
            return true;
        } catch (IOException e) {
            Log.e(TAG, "copyFileByUri: ", e);
        } finally {
            StreamUtils.close(fileInputStream, fos);
        }
        return false;
    }
}
