/*
 * Checks the app's bitmap and file helpers on real JPEG and PNG data under native graphics. It
 * also covers keyboard resizing and call-state logging on HomeActivity, and day differences on the
 * application. jpeg writes a 400x300 bitmap of seeded random opaque pixels through saveBitmap2File
 * into the cache folder, and the scaling and compression tests read that file back or rewrite it
 * in place. NoFile is a content provider that gives no file, registered for the failure case of
 * copyFileByUri.
 */
package io.cordova.mzyun;

import static io.cordova.mzyun.Util.BitmapUtils.compressAndRotateSourceFile;
import static io.cordova.mzyun.Util.BitmapUtils.compressAndSaveBitmap;
import static io.cordova.mzyun.Util.BitmapUtils.inSampleSizeFor;
import static io.cordova.mzyun.Util.BitmapUtils.loadScaledBitmap;
import static io.cordova.mzyun.Util.BitmapUtils.saveBitmap2File;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import io.cordova.mzyun.Util.FileUtils;
import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilTest {
    /**
     * Every method returns null or 0, so openFile yields no descriptor and a content Uri under its
     * authority has nothing to read.
     */
    public static class NoFile extends ContentProvider {
        public boolean onCreate() {return true;}
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {return null;}
        public String getType(Uri uri) {return null;}
        public Uri insert(Uri uri, ContentValues values) {return null;}
        public int delete(Uri uri, String selection, String[] selectionArgs) {return 0;}
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {return 0;}
        public ParcelFileDescriptor openFile(Uri uri, String mode) {return null;}
    }

    private final Application app = RuntimeEnvironment.getApplication();

    private File file(String name) {
        return new File(app.getCacheDir(), name);
    }

    private File jpeg(String name) {
        // Seed 1 gives the same noisy, poorly compressible image on every run, so JPEG sizes are
        // large and repeatable; OR with 0xff000000 makes each pixel opaque, and 120000 = 400 ×
        // 300.
        int[] pixels = new Random(1).ints(120000).map(i -> i | 0xff000000).toArray();
        assertTrue(saveBitmap2File(Bitmap.createBitmap(pixels, 400, 300, Bitmap.Config.ARGB_8888), file(name)));
        return file(name);
    }

    @Test // 400x300 JPEG scaled into 100x100; non-image null
    public void loadScaledBitmapFitsLimitingSide() throws Exception {
        // The aspect ratio is kept: 400x300 fitted into 100x100 is limited by its width, scale
        // 1/4, giving 100x75.
        Bitmap bitmap = loadScaledBitmap(jpeg("a.jpg").getPath(), 100, 100);
        assertEquals(100, bitmap.getWidth());
        assertEquals(75, bitmap.getHeight());
        Files.write(file("t.txt").toPath(), "text".getBytes());
        // A file that does not decode gives null rather than an exception.
        assertNull(loadScaledBitmap(file("t.txt").getPath(), 100, 100));
    }

    @Test // rewritten in place, EXIF-rotated, to the size limit (stops at quality 0); missing file false; caller's bitmap kept
    public void compressAndRotateInPlace() throws Exception {
        File photo = jpeg("r.jpg");
        var exif = new ExifInterface(photo.getPath());
        // ROTATE_90 swaps the sides: 400x300 is scaled by 1/2 to fit 200x200, giving 200x150, and
        // then rotated to 150 wide and 200 tall.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_ROTATE_90);
        exif.saveAttributes();
        assertTrue(compressAndRotateSourceFile(photo, 200, 200, 0));
        var bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photo.getPath(), bounds);
        assertEquals(150, bounds.outWidth);
        assertEquals(200, bounds.outHeight);
        // Half the original length is the size cap, and the rewritten file must come in at or
        // under it.
        int half = (int) jpeg("s.jpg").length() / 2;
        assertTrue(compressAndRotateSourceFile(file("s.jpg"), 400, 400, half));
        assertTrue(file("s.jpg").length() <= half);
        // A 1-byte cap cannot be met; the call still returns true and leaves a non-empty file once
        // the quality reaches 0.
        assertTrue(compressAndRotateSourceFile(file("s.jpg"), 400, 400, 1));
        assertTrue(file("s.jpg").length() > 1);
        assertFalse(compressAndRotateSourceFile(file("none.jpg"), 200, 200, 0));
        // compressAndSaveBitmap must leave the caller's bitmap unrecycled.
        Bitmap small = Bitmap.createBitmap(new int[4], 2, 2, Bitmap.Config.ARGB_8888);
        compressAndSaveBitmap(small, 10, 10, 0, file("c.jpg"));
        assertFalse(small.isRecycled());
    }

    @Test // largest power of two not above cap, 1 below 1
    public void inSampleSizeRules() {
        // Each pair is a cap and its expected size: 1000 gives 512 because 1024 is above it, 0 and
        // −5 give 1, and Integer.MAX_VALUE gives 2^30, the largest power of two in an int.
        int[][] capAndSize = {{1, 1}, {2, 2}, {3, 2}, {5, 4}, {8, 8}, {1000, 512}, {0, 1}, {-5, 1}, {Integer.MAX_VALUE, 1 << 30}};
        for (int[] pair : capAndSize) assertEquals(pair[1], inSampleSizeFor(pair[0]));
    }

    @Test // cache dir external else internal; copy file:// Uri into new dirs; no stream/missing file false
    public void cacheDirAndCopyByUri() throws Exception {
        assertEquals(app.getExternalCacheDir(), FileUtils.getCacheDir(app));
        // A wrapper whose external cache folder is null forces the fallback to internal storage.
        assertEquals(app.getCacheDir(), FileUtils.getCacheDir(new ContextWrapper(app) {
            public File getExternalCacheDir() { return null; }
        }));
        // 10000 seeded random bytes let the copy be checked byte for byte.
        byte[] data = new byte[10000];
        new Random(2).nextBytes(data);
        Files.write(file("src").toPath(), data);
        // The folders x/y do not exist yet, so the copy must create its parent folders.
        File out = new File(app.getFilesDir(), "x/y/out");
        assertTrue(FileUtils.copyFileByUri(app, Uri.fromFile(file("src")), out));
        assertArrayEquals(data, Files.readAllBytes(out.toPath()));
        Robolectric.setupContentProvider(NoFile.class, "nobody");
        assertFalse(FileUtils.copyFileByUri(app, Uri.parse("content://nobody/f"), file("n")));
        // A file Uri that points to a file that does not exist also returns false.
        assertFalse(FileUtils.copyFileByUri(app, Uri.fromFile(file("gone")), file("m")));
    }

    @Test // home content shrinks to visible frame + status bar with keyboard, restored without
    public void keyboardResizesHomeContent() {
        var home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        var resources = home.getResources();
        View child = ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
        // full is the content child's laid-out height and root is the whole window's height.
        int full = child.getHeight(), root = child.getRootView().getHeight();
        var display = shadowOf(ShadowDisplay.getDefaultDisplay());
        // Halving the display height narrows the visible frame the way an open keyboard does
        // before the global-layout listener runs.
        display.setHeight(root / 2);
        child.getViewTreeObserver().dispatchOnGlobalLayout();
        int statusBar = resources.getDimensionPixelSize(resources.getIdentifier("status_bar_height", "dimen", "android"));
        // The content gets the visible height plus the status bar height; with a root of 1000 that
        // is 500 plus the status bar.
        assertEquals(root / 2 + statusBar, child.getLayoutParams().height);
        display.setHeight(root * 7 / 8);
        child.getViewTreeObserver().dispatchOnGlobalLayout();
        // At 7/8 of the root height, the content goes back to the height it had before any
        // resizing.
        assertEquals(full, child.getLayoutParams().height);
    }

    @Test // call states logged only after callPhone registered the listener
    public void callPhoneLogsCallStates() {
        // The phone-state permission is granted before the screen is built.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        var home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        var telephony = shadowOf(app.getSystemService(android.telephony.TelephonyManager.class));
        telephony.setCallState(1);
        // A state change before callPhone logs nothing under "url+====", because no listener is
        // registered yet.
        assertTrue(ShadowLog.getLogsForTag("url+====").isEmpty());
        home.callPhone("10086");
        // Clearing after callPhone drops whatever the call itself logged, so only the state
        // changes that follow are counted.
        ShadowLog.clear();
        // 2 is TelephonyManager.CALL_STATE_OFFHOOK and 1 is CALL_STATE_RINGING, and the log must
        // then contain both tokens.
        telephony.setCallState(2);
        telephony.setCallState(1);
        var log = ShadowLog.getLogsForTag("url+====").toString();
        assertTrue(log, log.contains("jiedianhua") && log.contains("endCall"));
    }

    @Test // whole days, truncated, negative when reversed, 0 on a parse failure
    public void dateDiffWholeDays() {
        var application = (AppApplication) app;
        String format = "dd HH:mm";
        // "01 08:00" to "02 14:00" is 30 hours, truncated to 1 day; the reverse order gives −1,
        // and 15 h 59 min gives 0.
        assertEquals(1, application.dateDiff("01 08:00", "02 14:00", format));
        assertEquals(-1, application.dateDiff("02 14:00", "01 08:00", format));
        assertEquals(0, application.dateDiff("01 08:00", "01 23:59", format));
        // An unparsable date returns 0 rather than throwing.
        assertEquals(0, application.dateDiff("bad", "02 14:00", format));
    }
}
