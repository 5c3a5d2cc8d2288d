/*
 * File helpers for checking, sizing, deleting, copying, reading, writing and MD5-hashing files.
 * Size, delete and copy recurse into directories. Failures are logged through LogTrack and
 * reported as false or null instead of being thrown. Writes and copies first create missing parent
 * directories through ensureParent, and every stream opened here is closed in a finally block.
 */
package com.selvanix.music.util;

import android.text.TextUtils;

import com.selvanix.music.util.logtrack.LogTrack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * File helpers. Paths may be null or empty: such a path "does not exist" and reads return null.
 * Deleting a directory deletes its contents first. Writes create missing parent directories.
 */
public final class FileUtil {

    private static final String TAG = "FileUtil";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private FileUtil() {
    }

    // ---- existence ----

    public static boolean exists(String path) {
        // A null or empty path counts as not existing, so no File is built for it.
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean exists(File file) {
        return file != null && file.exists();
    }

    public static boolean isFileExists(String path) {
        return exists(path);
    }

    public static boolean isFileExist(String path) {
        return exists(path);
    }

    // ---- size ----

    /** Length of a file in bytes; 0 when it does not exist. A directory counts its whole content. */
    public static long getFileLength(File file) {
        // A missing file counts as zero bytes, not as an error.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        // listFiles returns null when the directory cannot be listed, and such a directory adds 0
        // to the total.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Recursion adds the sizes of nested files; a directory holding a 10-byte file and
                // a subdirectory with a 5-byte file gives 15.
                total += getFileLength(child);
            }
        }
        return total;
    }

    public static long getFileSize(File file) {
        return getFileLength(file);
    }

    public static long getSize(File file) {
        return getFileLength(file);
    }

    // ---- delete ----

    /** Deletes a file or a directory with everything in it; true when nothing is left. */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            // Nothing to delete counts as success.
            return true;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // The children's results are not checked here; if any child is left behind,
                    // the directory delete below fails and that shows in the result.
                    delete(child);
                }
            }
        }
        // True when the delete worked or the file is gone anyway; a directory with an undeletable
        // child still exists and gives false.
        return file.delete() || !file.exists();
    }

    public static boolean delete(String path) {
        // A null or empty path counts as already deleted and returns true.
        return TextUtils.isEmpty(path) || delete(new File(path));
    }

    public static boolean deleteFile(String path) {
        return delete(path);
    }

    public static boolean deleteFile(File file) {
        return delete(file);
    }

    public static boolean deleteDirectory(File dir) {
        return delete(dir);
    }

    public static boolean deleteDirectory(String dir) {
        return delete(dir);
    }

    // ---- copy ----

    /** Copies a file (or a directory tree) to dst, replacing what is there; false on failure. */
    public static boolean copyFile(File src, File dst) {
        if (src == null || dst == null || !src.exists()) {
            return false;
        }
        if (src.isDirectory()) {
            // An existing target directory is reused, not cleared, so files in dst that are not in
            // src are kept.
            if (!dst.exists() && !dst.mkdirs()) {
                return false;
            }
            boolean ok = true;
            File[] children = src.listFiles();
            if (children != null) {
                for (File child : children) {
                    // The &= keeps copying the remaining children after one fails, and the result
                    // is false if any copy failed.
                    ok &= copyFile(child, new File(dst, child.getName()));
                }
            }
            return ok;
        }
        // If the parent cannot be created, opening the output stream throws and the copy returns
        // false.
        ensureParent(dst);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            // Opening the output stream truncates an existing target, so the copy replaces it
            // rather than appending.
            out = new FileOutputStream(dst);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            // The streams are still closed in finally after this return, and errors raised while
            // closing are ignored.
            return true;
        } catch (IOException e) {
            LogTrack.error(TAG, "copyFile " + src + " -> " + dst + ": " + e);
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    public static boolean copyFile(File src, String dst) {
        return !TextUtils.isEmpty(dst) && copyFile(src, new File(dst));
    }

    public static boolean copyFile(String src, String dst) {
        return !TextUtils.isEmpty(src) && copyFile(new File(src), dst);
    }

    // ---- read ----

    public static byte[] readBytes(File file) {
        // Directories and missing files give null, not an empty array.
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // Starts the buffer at the file's length, or at least 32 bytes, so a typical file
            // needs no buffer growth.
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) Math.max(32, file.length()));
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            LogTrack.error(TAG, "read " + file + ": " + e);
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /** The file's text (UTF-8), or null when it cannot be read. */
    public static String readFileContent(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        byte[] bytes = readBytes(new File(path));
        // Decodes as UTF-8; byte sequences that are not valid UTF-8 become replacement characters
        // and do not cause an error.
        return bytes == null ? null : new String(bytes, UTF8);
    }

    public static String readFile(String path) {
        return readFileContent(path);
    }

    public static String readText(String path) {
        return readFileContent(path);
    }

    // ---- write ----

    /**
     * Writes bytes into the file starting at byte offset (0 replaces the whole file); true on
     * success.
     */
    public static boolean writeBytes(File file, byte[] bytes, long offset) {
        if (file == null || bytes == null) {
            return false;
        }
        ensureParent(file);
        // Any offset of 0 or below truncates the file and writes bytes as its whole content.
        if (offset <= 0) {
            OutputStream out = null;
            try {
                out = new FileOutputStream(file);
                out.write(bytes);
                return true;
            } catch (IOException e) {
                LogTrack.error(TAG, "write " + file + ": " + e);
                return false;
            } finally {
                closeQuietly(out);
            }
        }
        RandomAccessFile raf = null;
        try {
            // Mode rw creates the file if needed and never truncates it. For a 10-byte file,
            // offset 4 and 3 bytes, bytes 4 to 6 are replaced and the length stays 10; offset 12
            // gives a length of 15.
            raf = new RandomAccessFile(file, "rw");
            raf.seek(offset);
            raf.write(bytes);
            return true;
        } catch (IOException e) {
            LogTrack.error(TAG, "write " + file + ": " + e);
            return false;
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static boolean writeFile(File file, byte[] bytes, long offset) {
        return writeBytes(file, bytes, offset);
    }

    // ---- md5 ----

    /** Lower-case hex MD5 of the file's bytes, or null when it cannot be read. */
    public static String getMd5(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            // Catching Exception below covers both a missing MD5 algorithm and read errors, and
            // both give null.
            MessageDigest md = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            // Hex conversion goes through Md5Util.toHex, so this output has the same lower-case
            // format as the string digests.
            return Md5Util.toHex(md.digest());
        } catch (Exception e) {
            LogTrack.error(TAG, "md5 " + file + ": " + e);
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    public static String getMd5(String path) {
        return TextUtils.isEmpty(path) ? null : getMd5(new File(path));
    }

    /**
     * The result of mkdirs is not checked; a failure only shows up later, when the file itself
     * cannot be opened.
     */
    private static void ensureParent(File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }

    /**
     * Errors raised while closing are ignored, so they cannot replace a result or an exception
     * that is already on its way out.
     */
    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
