package io.cordova.mzyun;

import static io.cordova.mzyun.Util.BitmapUtils.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.*;
import android.database.Cursor;
import android.graphics.*;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.view.*;
import io.cordova.mzyun.Util.FileUtils;
import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilTest {
    public static class NoFile extends ContentProvider {
        public boolean onCreate() {return true;}
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {return null;}
        public String getType(Uri u) {return null;}
        public Uri insert(Uri u, ContentValues v) {return null;}
        public int delete(Uri u, String s, String[] a) {return 0;}
        public int update(Uri u, ContentValues v, String s, String[] a) {return 0;}
        public ParcelFileDescriptor openFile(Uri u, String m) {return null;}
    }

    private final Application app = RuntimeEnvironment.getApplication();

    private File file(String name) {
        return new File(app.getCacheDir(), name);
    }

    private File jpeg(String name) {
        int[] px = new Random(1).ints(120000).map(i -> i | 0xff000000).toArray();
        assertTrue(saveBitmap2File(Bitmap.createBitmap(px, 400, 300, Bitmap.Config.ARGB_8888), file(name)));
        return file(name);
    }

    @Test // job 11: 400x300 JPEG scaled into 100x100; non-image null
    public void loadScaledBitmapFitsLimitingSide() throws Exception {
        Bitmap b = loadScaledBitmap(jpeg("a.jpg").getPath(), 100, 100);
        assertEquals(100, b.getWidth());
        assertEquals(75, b.getHeight());
        Files.write(file("t.txt").toPath(), "text".getBytes());
        assertNull(loadScaledBitmap(file("t.txt").getPath(), 100, 100));
    }

    @Test // job 11: rewritten in place, EXIF-rotated, to the size limit (stops at quality 0); missing file false
    public void compressAndRotateInPlace() throws Exception {
        File f = jpeg("r.jpg");
        var exif = new ExifInterface(f.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_ROTATE_90);
        exif.saveAttributes();
        assertTrue(compressAndRotateSourceFile(f, 200, 200, 0));
        var o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(f.getPath(), o);
        assertEquals(150, o.outWidth);
        assertEquals(200, o.outHeight);
        int half = (int) jpeg("s.jpg").length() / 2;
        assertTrue(compressAndRotateSourceFile(file("s.jpg"), 400, 400, half));
        assertTrue(file("s.jpg").length() <= half);
        assertTrue(compressAndRotateSourceFile(file("s.jpg"), 400, 400, 1));
        assertTrue(file("s.jpg").length() > 1);
        assertFalse(compressAndRotateSourceFile(file("none.jpg"), 200, 200, 0));
    }

    @Test // job 11: largest power of two not above cap, 1 below 1
    public void inSampleSizeRules() {
        int[][] c = {{1, 1}, {2, 2}, {3, 2}, {5, 4}, {8, 8}, {1000, 512}, {0, 1}, {-5, 1}, {Integer.MAX_VALUE, 1 << 30}};
        for (int[] p : c) assertEquals(p[1], inSampleSizeFor(p[0]));
    }

    @Test // job 12: cache dir external else internal; copy file:// Uri into new dirs; no stream/missing file false
    public void cacheDirAndCopyByUri() throws Exception {
        assertEquals(app.getExternalCacheDir(), FileUtils.getCacheDir(app));
        assertEquals(app.getCacheDir(), FileUtils.getCacheDir(new ContextWrapper(app) {
            public File getExternalCacheDir() { return null; }
        }));
        byte[] data = new byte[10000];
        new Random(2).nextBytes(data);
        Files.write(file("src").toPath(), data);
        File out = new File(app.getFilesDir(), "x/y/out");
        assertTrue(FileUtils.copyFileByUri(app, Uri.fromFile(file("src")), out));
        assertArrayEquals(data, Files.readAllBytes(out.toPath()));
        Robolectric.setupContentProvider(NoFile.class, "nobody");
        assertFalse(FileUtils.copyFileByUri(app, Uri.parse("content://nobody/f"), file("n")));
        assertFalse(FileUtils.copyFileByUri(app, Uri.fromFile(file("gone")), file("m")));
    }

    @Test // job 13: home content shrinks to visible frame + status bar with keyboard, restored without
    public void keyboardResizesHomeContent() {
        var a = Robolectric.buildActivity(HomeActivity.class).setup().get();
        var r = a.getResources();
        View child = ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        int full = child.getHeight(), root = child.getRootView().getHeight();
        var d = shadowOf(ShadowDisplay.getDefaultDisplay());
        d.setHeight(root / 2);
        child.getViewTreeObserver().dispatchOnGlobalLayout();
        int sb = r.getDimensionPixelSize(r.getIdentifier("status_bar_height", "dimen", "android"));
        assertEquals(root / 2 + sb, child.getLayoutParams().height);
        d.setHeight(root * 7 / 8);
        child.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(full, child.getLayoutParams().height);
    }

    @Test // job 14: call states logged only after callPhone registered the listener
    public void callPhoneLogsCallStates() {
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        var a = Robolectric.buildActivity(HomeActivity.class).setup().get();
        var tm = shadowOf(app.getSystemService(android.telephony.TelephonyManager.class));
        tm.setCallState(1);
        assertTrue(ShadowLog.getLogsForTag("url+====").isEmpty());
        a.callPhone("10086");
        ShadowLog.clear();
        tm.setCallState(2);
        tm.setCallState(1);
        var log = ShadowLog.getLogsForTag("url+====").toString();
        assertTrue(log, log.contains("jiedianhua") && log.contains("endCall"));
    }

    @Test // job 15: whole days, truncated, negative when reversed, 0 on a parse failure
    public void dateDiffWholeDays() {
        var a = (AppApplication) app;
        String f = "dd HH:mm";
        assertEquals(1, a.dateDiff("01 08:00", "02 14:00", f));
        assertEquals(-1, a.dateDiff("02 14:00", "01 08:00", f));
        assertEquals(0, a.dateDiff("01 08:00", "01 23:59", f));
        assertEquals(0, a.dateDiff("bad", "02 14:00", f));
    }
}
