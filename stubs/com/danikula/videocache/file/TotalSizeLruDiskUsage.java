// Stand-in for the missing classes of AndroidVideoCache (com.danikula.videocache, a modified fork), which no registry
// here serves; the fork's LocalProxySelector, ProxyCacheClient and HttpListener are in src/main/java.
// Keeps the cache folder under a total size by deleting the least recently used files.
package com.danikula.videocache.file;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class TotalSizeLruDiskUsage implements DiskUsage {
    private final long maxSize;

    public TotalSizeLruDiskUsage(long maxSize) {
        if (maxSize <= 0) throw new IllegalArgumentException("Max size must be positive number!");
        this.maxSize = maxSize;
    }

    @Override
    public synchronized void touch(File file) {
        if (file.exists()) file.setLastModified(System.currentTimeMillis());
        File dir = file.getParentFile();
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        List<File> list = new ArrayList<>(Arrays.asList(files));
        Collections.sort(list, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        long total = 0;
        for (File f : list) total += f.length();
        for (File f : list) {
            if (total <= maxSize) break;
            if (f.equals(file)) continue;
            long length = f.length();
            if (f.delete()) total -= length;
        }
    }
}
