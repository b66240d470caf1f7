/*
 * Loads, shrinks, rotates and JPEG-compresses images for storage. loadScaledBitmap decodes a file
 * close to a target box by combining a power-of-two sample size with density scaling.
 * compressAndRotateSourceFile builds on it, applies the EXIF rotation and overwrites the source
 * file, while compressAndSaveBitmap scales an in-memory bitmap with a matrix. Both then call
 * compressUntil, which lowers JPEG quality until a byte budget is met and recycles the bitmap it
 * was given, and writeBytes, which stores the result. evaluateWH picks the side that drives
 * scaling, and getScale turns that choice into a ratio.
 */
package io.cordova.mzyun.Util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class BitmapUtils {

    private static final String TAG = "BitmapUtils";

    private BitmapUtils() {

    }

    public static Bitmap loadScaledBitmap(String path, int newWidth, int newHeight) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // A bounds-only pass fills outWidth and outHeight without allocating pixels. -1 there
        // means the file could not be decoded, so null is returned.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);

        int srcHeight = opts.outHeight;
        int srcWidth = opts.outWidth;

        if (srcHeight == -1 || srcWidth == -1) {
            return null;
        }

        float scale = getScale(srcWidth, srcHeight, newWidth, newHeight);
        int evaluateWH = evaluateWH(srcWidth, srcHeight, newWidth, newHeight);
        // 1/scale truncates to the whole shrink factor, and inSampleSizeFor rounds that down to a
        // power of two, so sampling never shrinks below the target. Density scaling does the rest.
        int inSampleSize = inSampleSizeFor((int) (1 / scale));
        opts.inSampleSize = inSampleSize;
        opts.inJustDecodeBounds = false;
        // Density scaling multiplies the sampled size by inTargetDensity/inDensity, that is
        // newWidth*sample/srcWidth, which takes a sampled width of about srcWidth/sample to
        // newWidth. Example: 4000x3000 into 1000x1000 fits by width, since 0.25 < 0.333. Sample 4
        // decodes 1000x750, and the ratio 4000/4000 keeps that size.
        if (evaluateWH == 0) {
            opts.inScaled = true;
            opts.inDensity = srcWidth;
            opts.inTargetDensity = newWidth * opts.inSampleSize;
        } else if (evaluateWH == 1) {
            opts.inScaled = true;
            opts.inDensity = srcHeight;
            opts.inTargetDensity = newHeight * opts.inSampleSize;
        } else {
            // In case -1 getScale returned 1, so the sample is 1 as well and the file decodes at
            // full size.
            opts.inScaled = false;
        }
        return BitmapFactory.decodeFile(path, opts);
    }

    /**
     * Overwrites sourceFile in place. Returns false when the file is missing, can't be decoded, or
     * the write fails.
     */
    public static boolean compressAndRotateSourceFile(File sourceFile, int maxWidth, int maxHeight, int desSize) {
        if (sourceFile == null || !sourceFile.exists()) {
            return false;
        }

        Bitmap bitmap = loadScaledBitmap(sourceFile.getAbsolutePath(), maxWidth, maxHeight);
        if (bitmap == null) {
            return false;
        }

        // BitmapFactory does not apply EXIF orientation, so the bitmap is turned by that angle
        // before it is compressed.
        int rotateDegree = getRotateDegree(sourceFile.getAbsolutePath());
        if (rotateDegree != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotateDegree);
            Bitmap rotateBitmap = Bitmap.createBitmap(bitmap,
                    0,
                    0,
                    bitmap.getWidth(),
                    bitmap.getHeight(),
                    matrix,
                    false);
            byte[] bytes = compressUntil(rotateBitmap, desSize);
            return writeBytes(bytes, sourceFile);
        }

        return writeBytes(compressUntil(bitmap, desSize), sourceFile);
    }

    public static void compressAndSaveBitmap(Bitmap bitmap, int newWidth, int newHeight, int desSize, File destFile) {
        float scale = getScale(bitmap.getWidth(), bitmap.getHeight(), newWidth, newHeight);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        Bitmap scaledBitmap = Bitmap.createBitmap(bitmap,
                0,
                0,
                bitmap.getWidth(),
                bitmap.getHeight(),
                matrix,
                true);
        // An immutable bitmap that needs no scaling comes back as itself; compressUntil recycles
        // what it is given, so it gets a copy and the caller's bitmap stays usable.
        if (scaledBitmap == bitmap) {
            scaledBitmap = bitmap.copy(bitmap.getConfig(), false);
        }
        byte[] bytes = compressUntil(scaledBitmap, desSize);
        writeBytes(bytes, destFile);
    }

    public static boolean saveBitmap2File(Bitmap bitmap, File file) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] bytes = stream.toByteArray();
        return writeBytes(bytes, file);
    }

    private static boolean writeBytes(byte[] bytes, File destFile) {
        BufferedOutputStream stream = null;
        try {
            stream = new BufferedOutputStream(new FileOutputStream(destFile));
            stream.write(bytes);
            stream.flush();
            return true;
        } catch (IOException e) {
            Log.e(TAG, "writeBytes: ", e);
            return false;
        } finally {
            StreamUtils.close(stream);
        }
    }


    /**
     * Quality steps 100, 90 and so on down to 0. It stops at the first output no larger than
     * desSize bytes, or at 0 whatever the size, and a desSize of 0 or less keeps the single pass
     * at 100. Example: outputs of 500000, 300000 and 180000 bytes with a budget of 200000 stop at
     * quality 80. The bitmap is recycled, so callers must not use it afterwards.
     */
    private static byte[] compressUntil(Bitmap bitmap, int desSize) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int maxQuality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, maxQuality, baos);
        if (desSize > 0) {
            while (baos.size() > desSize) {
                baos.reset();
                maxQuality -= 10;
                bitmap.compress(Bitmap.CompressFormat.JPEG, maxQuality, baos);
                if (maxQuality == 0) {
                    break;
                }
            }
        }
        byte[] bytes = baos.toByteArray();
        StreamUtils.close(baos);
        bitmap.recycle();
        return bytes;
    }

    /**
     * When both targets are set, evaluateWH picks the smaller of the two ratios, so the scaled
     * image fits inside the box.
     */
    private static float getScale(float srcWidth, float srcHeight, float expectWidth, float expectHeight) {
        switch (evaluateWH(srcWidth, srcHeight, expectWidth, expectHeight)) {
            case 0:
                return expectWidth / srcWidth;
            case 1:
                return expectHeight / srcHeight;
            case -1:
            default:
                return 1;
        }

    }

    /**
     * Unreadable files, and orientations other than the three plain rotations, give 0.
     */
    private static int getRotateDegree(String path) {
        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(path);
        } catch (IOException ignored) {
            return 0;
        }

        int degree;
        int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degree = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degree = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degree = 270;
                break;
            case ExifInterface.ORIENTATION_NORMAL:
            default:
                degree = 0;
        }
        return degree;
    }

    /**
     * Returns 0 to fit by width, 1 to fit by height, and -1 for no scaling. The -1 cases are a
     * degenerate source, a source smaller than both targets, or no positive target. A target of 0
     * or less leaves the other side in charge, and the result can then enlarge the image.
     */
    private static int evaluateWH(float srcWidth, float srcHeight, float expectWidth, float expectHeight) {
        if (srcWidth < 1 || srcHeight < 1) {
            return -1;
        }

        if (srcWidth < expectWidth && srcHeight < expectHeight) {
            return -1;
        }

        if (expectWidth > 0 && expectHeight > 0) {
            return expectWidth / srcWidth < expectHeight / srcHeight ? 0 : 1;
        }

        if (expectWidth > 0) {
            return 0;
        } else if (expectHeight > 0) {
            return 1;
        } else {
            return -1;
        }
    }

    // 返回不大于cap的最大2的幂（cap小于1时返回1）
    public static int inSampleSizeFor(int cap) {
        // Smearing the top bit down fills every lower bit: cap 5 becomes 7, size 8, result 4. A
        // cap of 0 or less returns 1. From 2^30 on, n+1 wraps to 0x80000000, which the unsigned
        // shift halves to 2^30.
        int n = cap;
        n |= n >>> 1;
        n |= n >>> 2;
        n |= n >>> 4;
        n |= n >>> 8;
        n |= n >>> 16;
        int size = n < 0 ? 1 : n + 1;
        int half = size >>> 1;
        return half == 0 ? size : half;
    }

}
