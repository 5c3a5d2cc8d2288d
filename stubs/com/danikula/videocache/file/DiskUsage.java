// Stand-in for the missing classes of AndroidVideoCache (com.danikula.videocache, a modified fork), which no registry
// here serves; the fork's LocalProxySelector, ProxyCacheClient and HttpListener are in src/main/java.
package com.danikula.videocache.file;

import java.io.File;

public interface DiskUsage {
    /** Marks file as just used; the policy may then delete older files. */
    void touch(File file);
}
