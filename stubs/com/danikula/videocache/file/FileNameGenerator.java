// Stand-in for the missing classes of AndroidVideoCache (com.danikula.videocache, a modified fork), which no registry
// here serves; the fork's LocalProxySelector, ProxyCacheClient and HttpListener are in src/main/java.
package com.danikula.videocache.file;

public interface FileNameGenerator {
    String generate(String url);
}
