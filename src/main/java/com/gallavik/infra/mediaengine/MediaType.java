/*
 * Integer codes for media kinds: unknown, image, video and audio.
 */
package com.gallavik.infra.mediaengine;

public class MediaType {

  public static final int kMediaTypeUnknown = 0;
  public static final int kMediaTypeImage = 1;
  public static final int kMediaTypeVideo = 2;
  public static final int kMediaTypeAudio = 3;

}
