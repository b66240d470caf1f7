/*
 * Fetches an image url on a new thread, decodes it into a Bitmap, writes it as a JPEG into the
 * public Pictures directory under a name taken from the clock, then asks the media scanner to
 * index the file so gallery apps list it. The call returns at once. Failures are only logged, and
 * the caller gets no result or callback.
 */
package io.cordova.mzyun.Util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an image and saves it into the gallery (Pictures folder), on a background thread.
 */
public class DonwloadSaveImg {
    private static final String TAG = "DonwloadSaveImg";

    public static void donwloadImg(Context context, final String url) {
        // The application context is kept, so the thread does not hold on to an activity while
        // downloading.
        final Context app = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                InputStream in = null;
                FileOutputStream out = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    // A 15 s limit for connecting and 15 s for each read; a timeout throws and is
                    // logged below.
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    in = conn.getInputStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    // decodeStream gives null for data it cannot decode as an image; the early
                    // return still runs the finally block.
                    if (bitmap == null) {
                        Log.e(TAG, "not an image: " + url);
                        return;
                    }
                    File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    // The result of mkdirs is not checked; if the folder is missing, the
                    // FileOutputStream below throws and the catch logs it.
                    dir.mkdirs();
                    File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
                    out = new FileOutputStream(file);
                    // Whatever the source format was, it is written again as a JPEG at quality
                    // 100.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                    MediaScannerConnection.scanFile(app, new String[]{file.getAbsolutePath()},
                            new String[]{"image/jpeg"}, null);
                    Log.i(TAG, "saved " + file);
                } catch (Exception e) {
                    Log.e(TAG, "download failed: " + url, e);
                } finally {
                    // Both streams are closed even when one of them was never opened and is still
                    // null.
                    StreamUtils.close(in, out);
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }, "DonwloadSaveImg").start();
    }
}
