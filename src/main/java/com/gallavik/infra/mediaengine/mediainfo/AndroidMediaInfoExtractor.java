/*
 * Reads basic properties of a local media file with platform APIs, trying it as a video first and
 * as an image second. The video path opens a MediaMetadataRetriever and fills width, height,
 * duration, bitrate, frame rate and rotation through small readers that each fall back to 0. The
 * image path decodes only the bitmap header, reads the EXIF rotation and picks a bitrate from the
 * shorter side. Each path returns null when it cannot read the file, so extract returns null only
 * when both fail.
 */
package com.gallavik.infra.mediaengine.mediainfo;

import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.util.Log;

public class AndroidMediaInfoExtractor implements IMediaInfoExtractor {

  @Override
  public MediaInfo extract(String filePath) {
    // A file counts as video whenever setDataSource accepts it. Only when that throws does the
    // method fall back to header-only image decoding, so a file the retriever opens never gets
    // EXIF rotation or an estimated bitrate.
    MediaInfo mediaInfo = extractVideoInfo(filePath);
    if(mediaInfo ==null){
      mediaInfo = extractImageInfo(filePath);
    }
    return mediaInfo;
  }

  private MediaInfo extractVideoInfo(String filePath){
    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
      MediaInfo mediaInfo = null;
      // Each field reader below catches its own failure and yields 0, so a file with missing
      // metadata still produces a MediaInfo filled with zeros rather than null.
      if (openVideo(retriever, filePath)) {
        mediaInfo = new MediaInfo();
      mediaInfo.width = extractWidth(retriever);
      mediaInfo.height = extractHeight(retriever);
      mediaInfo.totalDuration = extractDuration(retriever);
      mediaInfo.videoBitrate = extractBitrate(retriever);
      mediaInfo.frameRate = extractFrameRate(retriever);
      mediaInfo.rotation = extractRotation(retriever);
    }
    // release() declares IOException from API 29 on
    try { retriever.release(); } catch (Exception ignored) { }
    return mediaInfo;
  }

    private MediaInfo extractImageInfo(String filePath){
       int width = 0,height = 0;
        BitmapFactory.Options option = new BitmapFactory.Options();
        // Only outWidth, outHeight and outMimeType are filled and no pixel memory is allocated, so
        // probing a large image stays cheap.
        option.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeFile(filePath, option);
            width = Math.abs(option.outWidth);
            height = Math.abs(option.outHeight);
            String imageType = option.outMimeType;
            Log.d("AMediaInfoExtractor", "width: " + option.outWidth + ", height: " + option.outHeight + ", imageType: " + imageType);
        }catch (Exception e){
        }
      MediaInfo mediaInfo = null;
      // Both sides must be positive; otherwise null is returned and extract reports the file as
      // unreadable.
      if (width > 0 && height > 0) {
        mediaInfo = new MediaInfo();
          mediaInfo.width = width;
          mediaInfo.height = height;
          mediaInfo.rotation = extractImageRotation(filePath);
          // For images only the size, rotation and this estimate are set, so duration and frame
          // rate stay 0.
          mediaInfo.videoBitrate = estimateImageBitrate(mediaInfo.width, mediaInfo.height, mediaInfo.rotation);
    }
       return  mediaInfo;
    }

  private int extractImageRotation(String filePath){
    int rotation = 0;
//旋转角度顺时针
    int orientation = 0;
    try {
      ExifInterface exifInterface = new ExifInterface(filePath);
      orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
      // Orientations other than the three plain rotations, such as the mirrored ones, fall through
      // and leave rotation 0. Any read failure is printed and also yields 0.
      if(orientation == ExifInterface.ORIENTATION_ROTATE_90){
        rotation = 90;
      }else if(orientation == ExifInterface.ORIENTATION_ROTATE_180){
        rotation = 180;
      }else if(orientation == ExifInterface.ORIENTATION_ROTATE_270){
        rotation = 270;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return rotation;
  }

  /**
   * Picks a bitrate tier from the shorter side. For example, 1080x1920 has a minimum of 1080 and
   * gets 4,000,000; 540x960 gets 2,000,000; 480x640 falls below 540 and keeps 1,000,000.
   */
  private int estimateImageBitrate(int width,int height,int rotation){
    int minSize = Math.min(width,height);
    int bitrate = 1000000;
    if (minSize >= 720) {
      bitrate = 4000000;
    }else if(minSize >= 540){
      bitrate = 2000000;
    }
    return bitrate;
  }

  private boolean openVideo(MediaMetadataRetriever retriever,String filePath){
    try {
      // Any exception, including one for a missing or unsupported file, becomes false, which makes
      // extract try the image path.
      retriever.setDataSource(filePath);
    } catch (Exception e) {
      return false;
    }
    return true;
  }

  private int extractWidth(MediaMetadataRetriever retriever){
    int width = 0;
    try {
      // extractMetadata gives null when a key is absent, so parseInt throws and the catch keeps
      // the default 0. Height, duration, bitrate, rotation and frame rate below follow the same
      // pattern.
      String rev = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
      width = Integer.parseInt(rev);
    } catch (Exception e){
      // failed to extract width
    }
    return width;
  }

  private int extractHeight(MediaMetadataRetriever retriever){
    int height = 0;
    try {
      String rev = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
      height = Integer.parseInt(rev);
    } catch (Exception e){
      // failed to extract height
    }
    return height;
  }

  private long extractDuration(MediaMetadataRetriever retriever){
    long duration = 0;
    try {
      String rev = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
      duration = Long.parseLong(rev);
    } catch (Exception e){
      // failed to extract duration
    }
    return duration;
  }

  private int extractRotation(MediaMetadataRetriever retriever) {
    int rotation = 0;
    try {
      // Below API 17 the rotation key is not read, and rotation stays 0.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        String s = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        rotation = Integer.parseInt(s);
      }
    } catch (Exception e) {
      // failed to extract rotation
    }
    return rotation;
  }

  private int extractBitrate(MediaMetadataRetriever retriever) {
    int bitrate = 0;
    try {
      String s = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
      bitrate = Integer.parseInt(s);
    } catch (Exception e){
      // ignore
    }
    return bitrate;
  }

  private float extractFrameRate(MediaMetadataRetriever retriever) {
    float frameRate = 0.0f;
    try {
      // Capture frame rate is read only from API 23 on. Older devices and files without the tag
      // report 0.0.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        String frameRateStrValue = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE);
        frameRate = Float.parseFloat(frameRateStrValue);
      }
    } catch (Exception e) {
      // ignore
    }
    return frameRate;
  }

}
