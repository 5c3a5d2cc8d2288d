// Stand-in for the missing classes of AndroidVideoCache (com.danikula.videocache, a modified fork), which no registry
// here serves; the fork's LocalProxySelector, ProxyCacheClient and HttpListener are in src/main/java.
// A request the local proxy received: the encoded source URL in its path and the Range offset if any.
package com.danikula.videocache;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class HttpRequest {
    private static final Pattern RANGE_HEADER_PATTERN = Pattern.compile("[Rr]ange:[ ]?bytes=(\\d*)-");
    private static final Pattern URL_PATTERN = Pattern.compile("GET /(.*) HTTP");

    final String uri;
    final long rangeOffset;
    final boolean partial;

    HttpRequest(String request) {
        Matcher range = RANGE_HEADER_PATTERN.matcher(request);
        long offset = -1;
        if (range.find() && !range.group(1).isEmpty()) {
            offset = Long.parseLong(range.group(1));
        }
        this.rangeOffset = Math.max(0, offset);
        this.partial = offset >= 0;
        Matcher url = URL_PATTERN.matcher(request);
        if (!url.find()) throw new IllegalArgumentException("Invalid request `" + request + "`: url not found!");
        this.uri = url.group(1);
    }

    static HttpRequest read(InputStream inputStream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        StringBuilder request = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null && !line.isEmpty()) {
            request.append(line).append('\n');
        }
        return new HttpRequest(request.toString());
    }
}
