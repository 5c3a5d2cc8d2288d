/*
 * Interface for URL parsers: canHandle says whether an implementation accepts a URL, and
 * parseUrlToOssSchemeInfo turns an accepted URL into an OssUrlInfo.
 */
package com.selvanix.music.image;

public interface OssSchemeInfoParseHandler {
    boolean canHandle(String url);

    OssUrlInfo parseUrlToOssSchemeInfo(String url);
}
