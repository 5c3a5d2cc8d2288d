/*
 * Opens an APK read-only, asks ApkUtil for its signing block and then for the id-to-value map
 * inside it, and returns the value stored under one id.
 */
package com.sl.whale.component.ucsdk.support.walle;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Map;

final class SigningBlockReader {

    public static ByteBuffer getBlock(File apk, int id) throws IOException {
        Map<Integer, ByteBuffer> map = readBlockMap(apk);
        // Returns null when no map was produced or the id is absent; the file is opened and parsed
        // again on every call.
        return map == null ? null : map.get(id);
    }

    private static Map<Integer, ByteBuffer> readBlockMap(File apk) throws IOException {
        RandomAccessFile raf = null;
        FileChannel apkChannel = null;
        try {
            raf = new RandomAccessFile(apk, "r");
            apkChannel = raf.getChannel();
            Pair2<ByteBuffer, ?> result = ApkUtil.findApkSigningBlock(apkChannel);
            return ApkUtil.findIdValues(result.getFirst());
        } finally {
            IoUtil.closeQuietly(apkChannel);
            IoUtil.closeQuietly(raf);
        }
    }

}
