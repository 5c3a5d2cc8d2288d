/*
 * Asks the native mediaengine library, loaded when the class initializes, how many images a rhythm
 * config supports for an audio window; a null config returns -1.
 */
package com.gallavik.infra.mediaengine;

public class RhythmMVConfigExtractor {

  public int getMaxSupportedImageCount(String configFile, long audioStartTime, long audioPlayDuration) {
    if (configFile == null) {
      return -1;
    }
    return nativeGetMaxSupportedImageCount(configFile, audioStartTime, audioPlayDuration);
  }

  public native int nativeGetMaxSupportedImageCount(String configFile, long audioStartTime, long audioPlayDuration);

  static {
    System.loadLibrary("mediaengine");
  }
}
