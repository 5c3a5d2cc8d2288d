/*
 * Integer codes naming video scale modes: default, center crop, center inside, fit XY.
 */
package com.gallavik.infra.mediaengine;

public class VideoScaleType {

  public static final int kDefault = 0;
  public static final int kCenterCrop = 1;
  public static final int kCenterInside = 2;
  public static final int kFitXY = 3;

}
