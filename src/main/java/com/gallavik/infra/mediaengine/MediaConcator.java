/*
 * Plays a list of input files through an XMediaPlayer and encodes what it renders into a single
 * output video with a GLVideoEncoder. The caller sets the data source, output path, listener and
 * optional limits or encoder config, then calls start. start prepares the player, and the player's
 * prepared callback runs startEncoder, which derives an output size and bitrate from the inputs'
 * metadata unless the caller supplied a config. Encoder progress, completion and errors, and
 * player errors, are all passed on to the ConcatListener. stop tears down the encoder first, then
 * the player, and clears the caller-config flag.
 */
package com.gallavik.infra.mediaengine;

import android.util.Log;

import com.gallavik.infra.mediaengine.mediacodecstat.MediaCodecEncodeStat;
import com.gallavik.infra.mediaengine.mediacodecstat.MediaCodecStatUtils;
import com.gallavik.infra.mediaengine.mediainfo.AndroidMediaInfoExtractor;
import com.gallavik.infra.mediaengine.mediainfo.MediaInfo;
import com.gallavik.infra.mediaengine.videoencoder.EncodeListener;
import com.gallavik.infra.mediaengine.videoencoder.EncoderConfig;
import com.gallavik.infra.mediaengine.videoencoder.GLVideoEncoder;

import java.util.ArrayList;

public class MediaConcator {

  /**
   * Caller callbacks; onError carries either the player's "what" code with "extra" in the message,
   * or the encoder's own code and message.
   */
  public interface ConcatListener {
    void onCompletion();

    void onError(int errCode, String errMsg);

    void onProgress(int progress);

    void onStatistics(MediaCodecEncodeStat encodeStat);
  }

  /**
   * Only used when the data source was set in rhythm MV mode; start then hands both values to the
   * player right after its data source.
   */
  public void setVideoEffectProcessorParams(String configFile, long audioStartTime) {
    mConfigFile = configFile;
    mAudioStartTime = audioStartTime;
  }

  public void setDataSource(ConcatDataSource dataSource) {
    setDataSource(dataSource, false);
  }

  /**
   * Outside rhythm mode, totalPlayTime is capped at the sum of playDuration over all inputs, e.g.
   * 30000 with inputs of 10000 and 15000 becomes 25000; rhythm mode and a null source keep it
   * unchanged.
   */
  public void setDataSource(ConcatDataSource dataSource, boolean isRhythmMV) {
    mDataSource = dataSource;

    if (mDataSource != null && !isRhythmMV) {
      long durationSum = 0;
      for (InputFileInfo fileInfo : mDataSource.inputFileList) {
        durationSum = durationSum + fileInfo.playDuration;
      }
      mDataSource.totalPlayTime = Math.min(mDataSource.totalPlayTime, durationSum);
    }

    mIsRhythmMV = isRhythmMV;
  }

  /**
   * Caps the bitrate of the derived non-rhythm config and is also used when no input reports a
   * bitrate; ignored when setEncoderConfig was called.
   */
  public void setVideoBitrateUpperLimit(int bitrateUpperLimit) {
    Log.d(TAG, "setVideoBitrateUpperLimit bitrateUpperLimit : " + bitrateUpperLimit);
    mVideoBitrateUpperLimit = bitrateUpperLimit;
  }

  /**
   * Caps the shorter display edge of the derived non-rhythm output, before the long edge is
   * recomputed from the aspect ratio.
   */
  public void setVideoResolutionUpperLimit(int resolutionUpperLimit) {
    Log.d(TAG, "setVideoResolutionUpperLimit resolutionUpperLimit : " + resolutionUpperLimit);
    mVideoResolutionUpperLimit = resolutionUpperLimit;
  }

  public void setRhythmMVBitrateUpperLimit(int bitrateUpperLimit) {
    Log.d(TAG, "setRhythmMVBitrateUpperLimit bitrateUpperLimit : " + bitrateUpperLimit);
    mRhythmMVBitrateUpperLimit = bitrateUpperLimit;
  }

  public void setRhythmMVResolutionUpperLimit(int resolutionUpperLimit) {
    Log.d(TAG, "setRhythmMVResolutionUpperLimit resolutionUpperLimit : " + resolutionUpperLimit);
    mRhythmMVResolutionUpperLimit = resolutionUpperLimit;
  }

  /**
   * The flag makes startEncoder use this config unchanged; stop clears the flag but keeps the
   * config, so a later run derives its own config unless this is called again.
   */
  public void setEncoderConfig(EncoderConfig config) {
    mEncoderConfig = config;
    mEncoderConfigByUser = true;
  }

  public void setOutputPath(String outputPath) {
    mOutputVideoFilePath = outputPath;
  }

  public void setConcatListener(ConcatListener listener) {
    mListener = listener;
  }

  /**
   * An existing player is reused; exceptions during setup are printed and not reported to the
   * listener.
   */
  public void start() {
    try {
      if (mXMediaPlayer == null) {
        mXMediaPlayer = new XMediaPlayer(false);
      }
      // The encoder starts only from this callback, so it must be registered before prepare.
      mXMediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
          startEncoder();
        }
      });
      mXMediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
          if (mListener != null) {
            String errMsg = "extra=" + extra;
            mListener.onError(what, errMsg);
          }
          return false;
        }
      });
      // Only normal concatenation turns looping off; rhythm mode leaves the player's looping
      // setting as is.
      if (!mIsRhythmMV) {
        mXMediaPlayer.setLooping(false);
      }
      mXMediaPlayer.setDataSource(mDataSource);
      if (mIsRhythmMV) {
        mXMediaPlayer.nativeSetVideoEffectProcessorParams(mConfigFile, mAudioStartTime);
      }
      mXMediaPlayer.prepare();
      mXMediaPlayer.start();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Both objects are nulled so the next start builds a new player and encoder.
   */
  public void stop() {
    if (mGLVideoEncoder != null) {
      mGLVideoEncoder.stopEncode();
      mGLVideoEncoder = null;
    }
    if (mXMediaPlayer != null) {
      mXMediaPlayer.stop();
      mXMediaPlayer.release();
      mXMediaPlayer = null;
    }

    mEncoderConfigByUser = false;
  }

  /**
   * The player's encode size is set to the same width and height the encoder is configured with.
   */
  private void startEncoder() {
    EncoderConfig encoderConfig = mEncoderConfig;
    if (!mEncoderConfigByUser) {
      if (mIsRhythmMV) {
        encoderConfig = getRhythmMVPreferredEncoderConfig();
      } else {
        encoderConfig = getPreferredEncoderConfig();
      }
    }

    mXMediaPlayer.setEncodeSize(encoderConfig.videoWidth, encoderConfig.videoHeight);

    if (mGLVideoEncoder == null) {
      mGLVideoEncoder = new GLVideoEncoder(mXMediaPlayer);
    }
    // Uses totalPlayTime as clamped in setDataSource.
    mGLVideoEncoder.setTotalDuration(mDataSource.totalPlayTime);
    mGLVideoEncoder.setOutputPath(mOutputVideoFilePath);
    mGLVideoEncoder.setEncoderConfig(encoderConfig);
    mGLVideoEncoder.startEncode(new EncodeListener() {
      @Override
      public void onProgress(int progress) {
        Log.d(TAG, "onProgress: " + progress);
        if (mListener != null) {
          mListener.onProgress(progress);
        }
      }

      @Override
      public void onCompletion() {
        Log.d(TAG, "onCompletion");
        // The player is stopped but not released here; stop() is still needed to release it.
        if (mXMediaPlayer != null) {
          mXMediaPlayer.stop();
        }
        if (mListener != null) {
          mListener.onCompletion();
        }
      }

      @Override
      public void onError(int errCode, String errMsg) {
        Log.d(TAG, "onError errCode: " + errCode + ", errMsg: " + errMsg);
        if (mListener != null) {
          mListener.onError(errCode, errMsg);
        }
      }
    });
  }

  // Rounds offset up to the next multiple of alignSize (alignSize must be a power of two).
  private int alignOffset(int offset, int alignSize) {
    // Example: offset 721, alignSize 16 gives 736 & ~15 = 736, while 720 stays 720.
    return (offset + alignSize - 1) & (~(alignSize - 1));
  }

  private int alignOffset16(int offset) {
    return alignOffset(offset, 16);
  }

  /**
   * Builds codec capability statistics for the given config and hands them to the listener.
   */
  private void encodeStat(EncoderConfig encoderConfig) {
    MediaCodecEncodeStat encodeStat = new MediaCodecEncodeStat();
    MediaCodecStatUtils statUtil = new MediaCodecStatUtils();
    statUtil.setConfig(encoderConfig);
    encodeStat.mediaCodecCapStat = statUtil.getCodecCapStat();
    encodeStat.encoderConfig = statUtil.getConfig();
    if (mListener != null) {
      mListener.onStatistics(encodeStat);
    }
  }

  /**
   * Inputs whose metadata cannot be extracted are skipped; if none can be read the list is empty
   * and the result is a default EncoderConfig.
   */
  private EncoderConfig getPreferredEncoderConfig() {
    ArrayList<MediaInfo> mediaInfoList = new ArrayList<>();
    AndroidMediaInfoExtractor videoInfoExtractor = new AndroidMediaInfoExtractor();
    for (InputFileInfo fileInfo : mDataSource.inputFileList) {
      MediaInfo mediaInfo = videoInfoExtractor.extract(fileInfo.filePath);
      if (mediaInfo != null) {
        mediaInfoList.add(mediaInfo);
      }
    }
    return getPreferredEncoderConfig(mediaInfoList);
  }

  private EncoderConfig getRhythmMVPreferredEncoderConfig() {
    ArrayList<MediaInfo> mediaInfoList = new ArrayList<>();
    AndroidMediaInfoExtractor videoInfoExtractor = new AndroidMediaInfoExtractor();
    for (InputFileInfo fileInfo : mDataSource.inputFileList) {
      MediaInfo mediaInfo = videoInfoExtractor.extract(fileInfo.filePath);
      if (mediaInfo != null) {
        mediaInfoList.add(mediaInfo);
      }
    }
    return getRhythmMVPreferredEncoderConfig(mediaInfoList);
  }

  /**
   * Takes the largest display aspect ratio (height over width), width, height and bitrate over all
   * inputs, each maximum possibly coming from a different input.
   */
  private EncoderConfig getPreferredEncoderConfig(ArrayList<MediaInfo> mediaInfoList) {
    EncoderConfig encoderConfig = new EncoderConfig();
    float maxAspectRatio = 0f;
    int maxVideoWidth = 0;
    int maxVideoHeight = 0;
    int maxVideoBitrate = 0;
    for (MediaInfo mediaInfo : mediaInfoList) {
      float aspectRatio = 0f;
      int videoWidth = 0;
      int videoHeight = 0;
      // For 90 or 270 rotation the stored width and height are swapped, so both branches measure
      // display size and aspectRatio is display height over display width.
      if (mediaInfo.rotation == 90 || mediaInfo.rotation == 270) {
        aspectRatio = 1f * mediaInfo.width / mediaInfo.height;
        videoWidth = mediaInfo.height;
        videoHeight = mediaInfo.width;
      } else {
        aspectRatio = 1f * mediaInfo.height / mediaInfo.width;
        videoWidth = mediaInfo.width;
        videoHeight = mediaInfo.height;
      }
      if (maxAspectRatio < aspectRatio) {
        maxAspectRatio = aspectRatio;
      }
      if (maxVideoWidth < videoWidth) {
        maxVideoWidth = videoWidth;
      }
      if (maxVideoHeight < videoHeight) {
        maxVideoHeight = videoHeight;
      }
      maxVideoBitrate = maxVideoBitrate < mediaInfo.videoBitrate ? mediaInfo.videoBitrate
          : maxVideoBitrate;
    }

    // Any zero maximum, including an empty list, returns a default config.
    if (maxVideoWidth == 0 || maxVideoHeight == 0 || maxAspectRatio == 0) {
      return encoderConfig;
    }

    if (maxAspectRatio > MAX_ASPECT_RATIO) {
      maxAspectRatio = MAX_ASPECT_RATIO;
    }
    // Portrait: cap the short edge (width) and derive the height. With limit 1080 and ratio 2.3,
    // 1080 * 2.3 = 2484 exceeds 2048, so height becomes 2048 and width align16(890) = 896.
    if (maxAspectRatio > 1f) {
      if (maxVideoWidth > mVideoResolutionUpperLimit) {
        maxVideoWidth = mVideoResolutionUpperLimit;
      }
      maxVideoHeight = alignOffset16((int) (maxVideoWidth * maxAspectRatio));
      if (maxVideoHeight > MAX_LONG_EDGE_SIZE) {
        maxVideoHeight = MAX_LONG_EDGE_SIZE;
        maxVideoWidth = alignOffset16((int) (maxVideoHeight / maxAspectRatio));
      }
    } else {
      if (maxVideoHeight > mVideoResolutionUpperLimit) {
        maxVideoHeight = mVideoResolutionUpperLimit;
      }
      maxVideoWidth = alignOffset16((int) (maxVideoHeight / maxAspectRatio));
      if (maxVideoWidth > MAX_LONG_EDGE_SIZE) {
        maxVideoWidth = MAX_LONG_EDGE_SIZE;
        maxVideoHeight = alignOffset16((int) (maxVideoWidth * maxAspectRatio));
      }
    }

    // A zero maximum means no input reported a bitrate, so the limit is used instead.
    if (maxVideoBitrate > mVideoBitrateUpperLimit || maxVideoBitrate == 0) {
      maxVideoBitrate = mVideoBitrateUpperLimit;
    }

    encoderConfig.videoWidth = maxVideoWidth;
    encoderConfig.videoHeight = maxVideoHeight;
    encoderConfig.bitrate = maxVideoBitrate;

    return encoderConfig;
  }

  /**
   * Ignores input aspect ratios: width is the largest display width, capped at the rhythm limit,
   * and height follows the fixed default ratio, both rounded up to a multiple of 4.
   */
  private EncoderConfig getRhythmMVPreferredEncoderConfig(ArrayList<MediaInfo> mediaInfoList) {
    EncoderConfig encoderConfig = new EncoderConfig();
    int maxVideoWidth = 0;
    int maxVideoHeight = 0;
    int maxVideoBitrate = 0;
    for (MediaInfo mediaInfo : mediaInfoList) {
      int videoWidth = 0;
      int videoHeight = 0;
      if (mediaInfo.rotation == 90 || mediaInfo.rotation == 270) {
        videoWidth = mediaInfo.height;
        videoHeight = mediaInfo.width;
      } else {
        videoWidth = mediaInfo.width;
        videoHeight = mediaInfo.height;
      }
      if (maxVideoWidth < videoWidth) {
        maxVideoWidth = videoWidth;
      }
      if (maxVideoHeight < videoHeight) {
        maxVideoHeight = videoHeight;
      }
      maxVideoBitrate = maxVideoBitrate < mediaInfo.videoBitrate ? mediaInfo.videoBitrate
          : maxVideoBitrate;
    }

    if (maxVideoWidth == 0 || maxVideoHeight == 0) {
      return encoderConfig;
    }
    int suggestVideoWidth = maxVideoWidth;
    if (suggestVideoWidth > mRhythmMVResolutionUpperLimit) {
      suggestVideoWidth = mRhythmMVResolutionUpperLimit;
    }

    // Bitrate tier is chosen from the capped width before alignment: at least 720 gives 4000000,
    // at least 540 gives 2000000, otherwise 1000000.
    int suggestVideoBitrate = 4000000;
    if (suggestVideoWidth >= 720) {
      suggestVideoBitrate = 4000000;
    } else if (suggestVideoWidth >= 540) {
      suggestVideoBitrate = 2000000;
    } else {
      suggestVideoBitrate = 1000000;
    }

    suggestVideoWidth = alignOffset(suggestVideoWidth, 4);
    // Example: width 720 times the ratio is about 1200, which after truncation and rounding up to
    // a multiple of 4 gives 1200.
    int suggestVideoHeight =  alignOffset((int) (suggestVideoWidth * DEFAULT_RHYTHM_MV_ASPECT_RATIO), 4);

    // With the default limit of 3200000, the 4000000 tier ends up at 3200000.
    if (suggestVideoBitrate >= mRhythmMVBitrateUpperLimit || suggestVideoBitrate == 0) {
      suggestVideoBitrate = mRhythmMVBitrateUpperLimit;
    }

    encoderConfig.videoWidth = suggestVideoWidth;
    encoderConfig.videoHeight = suggestVideoHeight;
    encoderConfig.bitrate = suggestVideoBitrate;

    return encoderConfig;
  }

  private static final String TAG = "MediaConcator";
  /**
   * Upper bound for the long edge of the derived non-rhythm output size.
   */
  private static final int MAX_LONG_EDGE_SIZE = 2048;
  private static final float MAX_ASPECT_RATIO = 2.3f;
  private static final int ERROR_CODE_UNKNOWN = -1;
  private static final float DEFAULT_RHYTHM_MV_ASPECT_RATIO = 1.6666666f;

  private ConcatDataSource mDataSource;
  private XMediaPlayer mXMediaPlayer;
  private GLVideoEncoder mGLVideoEncoder;
  private String mOutputVideoFilePath;
  private ConcatListener mListener;
  private EncoderConfig mEncoderConfig;
  private boolean mEncoderConfigByUser;
  private ArrayList<InputFileInfo> mInfoList;

  /**
   * Defaults for the derived configs; each can be changed through its setter before start.
   */
  private int mRhythmMVBitrateUpperLimit = 3200000;
  private int mRhythmMVResolutionUpperLimit = 720;
  private int mVideoBitrateUpperLimit = 4000000;
  private int mVideoResolutionUpperLimit = 720;

  /**
   * Set by setDataSource; selects the rhythm path in start and startEncoder.
   */
  private boolean mIsRhythmMV = false;
  private String mConfigFile = null;
  private long mAudioStartTime = 0;

}
