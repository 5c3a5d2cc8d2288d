// Stand-in for the missing classes of AndroidVideoCache (com.danikula.videocache, a modified fork), which no registry
// here serves; the fork's LocalProxySelector, ProxyCacheClient and HttpListener are in src/main/java.
// What is known of a source: its URL, length in bytes (negative when unknown) and MIME type (null when unknown).
package com.danikula.videocache;

class SourceInfo {
    final String url;
    final long length;
    final String mime;

    SourceInfo(String url, long length, String mime) {
        this.url = url;
        this.length = length;
        this.mime = mime;
    }
}
