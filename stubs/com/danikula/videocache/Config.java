// Stand-in for the missing classes of AndroidVideoCache (com.danikula.videocache, a modified fork), which no registry
// here serves; the fork's LocalProxySelector, ProxyCacheClient and HttpListener are in src/main/java.
// Where and how the server caches: the cache folder, the file naming, the disk-usage policy, and the source
// length and MIME type when known beforehand (unknown: -1 and null; the source then tells them).
package com.danikula.videocache;

import com.danikula.videocache.file.DiskUsage;
import com.danikula.videocache.file.FileNameGenerator;

import java.io.File;

class Config {
    final File cacheRoot;
    final FileNameGenerator fileNameGenerator;
    final DiskUsage diskUsage;
    final long length = -1;
    final String mime = null;

    Config(File cacheRoot, FileNameGenerator fileNameGenerator, DiskUsage diskUsage) {
        this.cacheRoot = cacheRoot;
        this.fileNameGenerator = fileNameGenerator;
        this.diskUsage = diskUsage;
    }

    /** The (completed) cache file of url. */
    File get(String url) {
        return new File(cacheRoot, fileNameGenerator.generate(url));
    }
}
