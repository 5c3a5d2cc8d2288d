/*
 * Pins the behavior of the density, file and network helpers with known values. It covers
 * conversions at a fixed screen density, a write, read, copy and delete round trip in a temporary
 * folder, and network state driven by Robolectric's connectivity shadow.
 */
package com.selvanix.music.util;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.Charset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Units, file and network rules that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HelperRulesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    @Config(qualifiers = "xxhdpi")
    public void dpConvertsWithTheScreenDensity() {
        assertEquals(30, DensityUtil.dp2px(10f));
        assertEquals(30, DensityUtil.dpToPx(10));
        assertEquals(2, DensityUtil.dpToPixels(0.5f)); // 1.5 rounds up
        assertEquals(-6, DensityUtil.dip2px(-2f));
        assertEquals(DensityUtil.getDisplayMetrics().widthPixels, DensityUtil.getScreenWidth());
    }

    @Test
    public void filesAreWrittenReadCopiedAndDeleted() throws Exception {
        File dir = new File(tmp.getRoot(), "a/b");
        File f = new File(dir, "lyric.lrc");
        assertFalse(FileUtil.exists(f.getPath()));
        assertFalse(FileUtil.exists((String) null));

        // Neither a/b nor the file exists yet, so writeBytes is expected to create the folders.
        // Offset 0 writes from the start of the file.
        assertTrue(FileUtil.writeBytes(f, "hello".getBytes(Charset.forName("UTF-8")), 0));
        assertTrue(FileUtil.isFileExists(f.getPath()));
        assertEquals("hello", FileUtil.readFileContent(f.getPath()));
        assertEquals(5, FileUtil.getFileLength(f));
        // One byte written at offset 1 overwrites in place without truncating: "hello" becomes
        // "hJllo", still 5 bytes long.
        assertTrue(FileUtil.writeBytes(f, "J".getBytes(Charset.forName("UTF-8")), 0 + 1));
        assertEquals("hJllo", FileUtil.readText(f.getPath()));

        File copy = new File(tmp.getRoot(), "copy/lyric.lrc");
        assertTrue(FileUtil.copyFile(f, copy.getPath()));
        // The file's hash must equal the hash of its text, and the "abc" case pins the output to
        // 32 lowercase hex characters.
        assertEquals(Md5Util.getMd5("hJllo"), FileUtil.getMd5(copy));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.getMd5("abc"));

        // Deleting a removes b and the file inside it. Reading the missing file afterwards gives
        // null rather than an exception.
        assertTrue(FileUtil.deleteDirectory(new File(tmp.getRoot(), "a")));
        assertFalse(FileUtil.exists(f.getPath()));
        assertNull(FileUtil.readFileContent(f.getPath()));
    }

    @Test
    public void networkStateFollowsTheActiveNetwork() {
        // The helpers read connectivity through this context, so it is set first. Robolectric
        // starts with a connected active network.
        ContextUtil.init(RuntimeEnvironment.getApplication());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        assertTrue(NetworkUtil2.isNetworkAvailable());
        assertFalse(NetworkUtil2.isNoNetwork());

        // With no active network, both helper classes report that there is none.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(NetworkUtil2.isNetworkAvailable());
        assertTrue(NetworkUtil2.isNetworkUnavailable());
        assertTrue(NetworkUtil.isNoNetwork());
    }
}
