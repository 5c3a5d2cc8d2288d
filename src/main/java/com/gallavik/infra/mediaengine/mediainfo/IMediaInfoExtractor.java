/*
 * Common contract for the platform-based and native media property readers.
 */
package com.gallavik.infra.mediaengine.mediainfo;

public interface IMediaInfoExtractor {

    MediaInfo extract(String mediaFile);

}
