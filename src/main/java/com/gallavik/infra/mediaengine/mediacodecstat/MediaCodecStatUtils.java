/*
 * Probes the first encoder in the device codec list that accepts "video/avc" and judges or adjusts
 * an EncoderConfig against it. The static getSuitableEncoderConfig reads cached capabilities and
 * only logs size, frame-rate and bitrate mismatches. It then configures trial encoders to pick a
 * bitrate mode and a High or Main profile with a level, and writes them into the passed config.
 * The instance path needs setConfig first: getCodecCapStat runs an ordered chain of checks,
 * records ranges and the first failure in a reused MediaCodecCapStat, and tunes that same config.
 * isFileBitRateCorrect compares a file's size-derived bitrate with the configured one.
 */
package com.gallavik.infra.mediaengine.mediacodecstat;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaCodecInfo.VideoCapabilities;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;
import android.util.Range;

import com.gallavik.infra.mediaengine.videoencoder.EncoderConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class MediaCodecStatUtils {

    /**
     * Gives the accepted band of 0.9 to 1.1 times the configured bitrate; for 2,000,000 that is
     * about 1,800,000 to 2,200,000 after the cast to long truncates.
     */
    private static final float BITRATE_TOLERANCE = 0.1f; //10% 阈值
    /**
     * Used both in every trial MediaFormat and as the only color format the instance check
     * accepts.
     */
    private static final int TARGET_COLOR_FORMAT =
            MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface;
    /**
     * Matched case-insensitively against each encoder's supported types; it is also the type every
     * trial encoder is created for.
     */
    private static final String TARGET_MIME_TYPE = "video/avc";
    private static final String TAG = "MediaCodecStatUtils";

    /**
     * Holds the caller's object by reference, so the bitrate mode, profile and level written by
     * isSupportedConfig land in the caller's config.
     */
    private EncoderConfig mEncoderConfig;

    /**
     * Created once per instance and returned again on each getCodecCapStat call; nothing resets
     * it, so fields set by an earlier call stay until overwritten.
     */
    private MediaCodecCapStat mCodecCapStat = new MediaCodecCapStat();

    /**
     * Shared by all instances and filled lazily; it stays null while no AVC encoder has been
     * found, so a failed lookup is retried on the next call.
     */
    private static MediaCodecInfo.CodecCapabilities sCapabilities = null;

    /**
     * Returns cached capabilities, or scans the codec list once to fill the cache; any exception
     * during the scan leaves the cache null.
     */
    public static MediaCodecInfo.CodecCapabilities getCodecCapabilities() {
        if (sCapabilities == null) {
            try {

                MediaCodecInfo avcCodecInfo = null;

                int numCodecs = MediaCodecList.getCodecCount();
                // The outer condition stops at the first matching encoder, so codec-list order
                // decides which encoder is probed.
                for (int i = 0; i < numCodecs && avcCodecInfo == null; i++) {
                    MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
                    if (!codecInfo.isEncoder()) {
                        continue;
                    }

                    String[] types = codecInfo.getSupportedTypes();
                    boolean found = false;
                    // Stops at the first supported type that equals the target MIME type, ignoring
                    // case.
                    for (int j = 0; j < types.length && !found; j++) {
                        if (types[j].equalsIgnoreCase(TARGET_MIME_TYPE)) {

                            found = true;
                        }
                    }
                    if (!found) {
                        continue;
                    }
                    avcCodecInfo = codecInfo;
                }
                // With no AVC encoder found, the cache stays null and callers skip all their
                // checks.
                if (avcCodecInfo != null) {
                    CodecCapabilities capabilities =
                            avcCodecInfo.getCapabilitiesForType(TARGET_MIME_TYPE);
                    sCapabilities = capabilities;
                }
            } catch (Exception e) {
                //异常不处理，返回null
            }
        }
        // Returns null when no AVC encoder exists or the lookup threw.
        return sCapabilities;
    }

    /**
     * Returns the same object it was given, modified in place; with no capabilities it comes back
     * untouched. Width, height, frame-rate and bitrate problems are only logged, never corrected,
     * so only bitrateMode, avcProfile and avcLevel can change here.
     */
    public static EncoderConfig getSuitableEncoderConfig(EncoderConfig reqConfig) {

        CodecCapabilities capabilities = getCodecCapabilities();

        if (capabilities != null) {
            VideoCapabilities videoCaps = capabilities.getVideoCapabilities();

            Range<Integer> widthRange = videoCaps.getSupportedWidths();
            if (!widthRange.contains(reqConfig.videoWidth)) {
                Log.e(TAG, "videoWidth not supported, requested : " + reqConfig.videoWidth);
            }
            int widthAlignment = videoCaps.getWidthAlignment();
            // Example: a width of 1080 with an alignment of 16 leaves a remainder of 8, so a
            // warning is logged.
            if (reqConfig.videoWidth % widthAlignment != 0) {
                Log.e(TAG, "videoWidth not aligned, requested : " + reqConfig.videoWidth
                        + ", widthAlignment : " + widthAlignment);
            }

            Range<Integer> heightRange = videoCaps.getSupportedHeights();
            if (!heightRange.contains(reqConfig.videoHeight)) {
                Log.e(TAG, "videoHeight not supported, requested : " + reqConfig.videoHeight);
            }
            int heightAlignment = videoCaps.getHeightAlignment();
            if (reqConfig.videoHeight % heightAlignment != 0) {
                Log.e(TAG, "videoWidth not aligned, requested : " + reqConfig.videoHeight
                        + ", heightAlignment : " + heightAlignment);
            }

            Range<Integer> framerateRange = videoCaps.getSupportedFrameRates();
            if (!framerateRange.contains(reqConfig.frameRate)) {
                Log.e(TAG, "frameRate not supported, requested : " + reqConfig.frameRate);
            }

            Range<Integer> bitrateRange = videoCaps.getBitrateRange();
            if (!bitrateRange.contains(reqConfig.bitrate)) {
                Log.e(TAG, "bitrate not supported, requested : " + reqConfig.bitrate);
            }

            // A CQ request is kept without a probe. Any other mode is tried with a real configure
            // and, if that fails, replaced by VBR without a second probe; a failing VBR request
            // therefore stays VBR.
            if (reqConfig.bitrateMode != MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CQ) {
                boolean isSupported = isSupportedBitrateMode(reqConfig, reqConfig.bitrateMode);
                if (!isSupported) {
                    reqConfig.bitrateMode =
                            MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR; // VBR
                }
            }

            ArrayList<Integer> mainProfileLevels = new ArrayList<>();
            ArrayList<Integer> highProfileLevels = new ArrayList<>();

            // Each advertised pair is tried with a trial configure at the requested size and
            // rates. Only pairs that configure and belong to the High or Main profile are kept;
            // other profiles are ignored.
            CodecProfileLevel[] profileLevels = capabilities.profileLevels;
            boolean supportedMain = false;
            boolean supportedHigh = false;
            for (CodecProfileLevel profileLevel : profileLevels) {
                Log.d(TAG, "Profile: " + Integer.toHexString(profileLevel.profile)
                        + ", Level: " + Integer.toHexString(profileLevel.level));
                boolean isSupported = isSupportedProfileAndLevel(reqConfig, profileLevel.profile,
                        profileLevel.level);
                if (isSupported) {
                    if (profileLevel.profile == CodecProfileLevel.AVCProfileHigh) {
                        supportedHigh = true;
                        highProfileLevels.add(profileLevel.level);
                    } else if (profileLevel.profile == CodecProfileLevel.AVCProfileMain) {
                        supportedMain = true;
                        mainProfileLevels.add(profileLevel.level);
                    }
                }
            }

            // 优先选用AVCLevel31，否则选用最高的level
            if (supportedHigh) {
                // High wins whenever any High pair configured, however high the Main levels go.
                reqConfig.avcProfile = CodecProfileLevel.AVCProfileHigh;
                // The descending sort puts the highest level first as the fallback, since the
                // AVCLevel constants grow with the level.
                Collections.sort(highProfileLevels, Collections.reverseOrder());
                reqConfig.avcLevel = highProfileLevels.get(0);
                for (Integer level : highProfileLevels) {
                    // Integer is compared with an int constant, so the value is unboxed and
                    // compared by value. Example: levels 3.0, 3.1 and 4.1 give 3.1, while only 4.0
                    // and 4.1 give 4.1.
                    if (level == CodecProfileLevel.AVCLevel31) {
                        reqConfig.avcLevel = level;
                        break;
                    }
                }
            } else if (supportedMain) {
                // Reached only when no High pair configured; with neither profile usable, the
                // caller's profile and level are kept.
                reqConfig.avcProfile = CodecProfileLevel.AVCProfileMain;
                Collections.sort(mainProfileLevels, Collections.reverseOrder());
                reqConfig.avcLevel = mainProfileLevels.get(0);
                for (Integer level : mainProfileLevels) {
                    if (level == CodecProfileLevel.AVCLevel31) {
                        reqConfig.avcLevel = level;
                        break;
                    }
                }
            }
        }
        return reqConfig;
    }

    /**
     * Builds the full trial format from the config with only the bitrate mode varied, so the probe
     * matches the real setup. It returns false, with a log line, if encoder creation or configure
     * throws.
     */
    private static boolean isSupportedBitrateMode(EncoderConfig encoderConfig, int bitrateMode) {
        try {
            MediaFormat mediaFormat =
                    MediaFormat.createVideoFormat(TARGET_MIME_TYPE,
                            encoderConfig.videoWidth, encoderConfig.videoHeight);
            mediaFormat
                    .setInteger(MediaFormat.KEY_COLOR_FORMAT, TARGET_COLOR_FORMAT);
            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, encoderConfig.bitrate);
            mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, encoderConfig.frameRate);
            mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL,
                    encoderConfig.keyFrameInterval);

            mediaFormat.setInteger(MediaFormat.KEY_BITRATE_MODE, bitrateMode);

            MediaCodec encoder = MediaCodec.createEncoderByType(TARGET_MIME_TYPE);
            encoder.configure(mediaFormat, null, null,
                    MediaCodec.CONFIGURE_FLAG_ENCODE);

        } catch (Exception e) {
            Log.e(TAG, "checkBitRateMode e : " + e);
            return false;
        }

        return true;
    }

    /**
     * Same trial configure as the bitrate-mode probe, but with a profile and level. The level is
     * set only on API 23 (M) and above; below that only the profile is tested, so every level of a
     * configurable profile passes.
     */
    private static boolean isSupportedProfileAndLevel(
            EncoderConfig encoderConfig, int profile, int level) {
        boolean isSupported = true;
        MediaFormat mediaFormat =
                MediaFormat.createVideoFormat(TARGET_MIME_TYPE,
                        encoderConfig.videoWidth, encoderConfig.videoHeight);
        try {
            mediaFormat
                    .setInteger(MediaFormat.KEY_COLOR_FORMAT, TARGET_COLOR_FORMAT);
            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, encoderConfig.bitrate);
            mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, encoderConfig.frameRate);
            mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL,
                    encoderConfig.keyFrameInterval);

            mediaFormat.setInteger(MediaFormat.KEY_PROFILE, profile);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mediaFormat.setInteger(MediaFormat.KEY_LEVEL, level);
            }

            MediaCodec encoder = MediaCodec.createEncoderByType(TARGET_MIME_TYPE);
            encoder.configure(mediaFormat, null, null,
                    MediaCodec.CONFIGURE_FLAG_ENCODE);
        } catch (Exception e) {
            isSupported = false;
        }

        return isSupported;
    }

    /**
     * Checks run in a fixed order: MIME type, color format, width range, width alignment, height
     * range, height alignment, frame rate, bitrate. The first failure sets errorCode and errorMsg
     * and returns false. It scans the codec list itself instead of using the static cache, and
     * exceptions from the codec APIs propagate to getCodecCapStat.
     */
    private boolean isSupportedConfig() throws Exception {

        // 查找系统的保存的编码列表
        MediaCodecInfo avcCodecInfo = null;

        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs && avcCodecInfo == null; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (!codecInfo.isEncoder()) {
                continue;
            }

            String[] types = codecInfo.getSupportedTypes();
            boolean found = false;
            for (int j = 0; j < types.length && !found; j++) {
                if (types[j].equalsIgnoreCase(TARGET_MIME_TYPE)) {

                    found = true;
                }
            }
            if (!found) {
                continue;
            }
            avcCodecInfo = codecInfo;
        }

        // 在系统是是否找到对应编码
        if (avcCodecInfo != null) {
            CodecCapabilities capabilities =
                    avcCodecInfo.getCapabilitiesForType(TARGET_MIME_TYPE);

            // Check for supported color format

            boolean isFound = false;
            // Passes only if the encoder lists the Surface color format among its input formats.
            for (int colorType : capabilities.colorFormats) {
                if (colorType == TARGET_COLOR_FORMAT) {
                    isFound = true;
                    break;
                }
            }
            if (isFound) {
                VideoCapabilities videoCaps =
                        capabilities.getVideoCapabilities();

                // Check the supported Width

                Range<Integer> widthRange = videoCaps.getSupportedWidths();
                if (widthRange.contains(mEncoderConfig.videoWidth)) {
                    mCodecCapStat.widthRange = widthRange.toString();

                    int widthAlignment = videoCaps.getWidthAlignment();
                    // Width alignment failures share ERROR_WIDTH with range failures; only
                    // errorMsg tells them apart.
                    if (mEncoderConfig.videoWidth % widthAlignment == 0) {
                        // Check the supported Height

                        Range<Integer> heightRange =
                                videoCaps.getSupportedHeights();
                        if (heightRange.contains(mEncoderConfig.videoHeight)) {
                            mCodecCapStat.heightRange = heightRange.toString();

                            int heightAlignment =
                                    videoCaps.getHeightAlignment();
                            if (mEncoderConfig.videoHeight % heightAlignment
                                    == 0) {

                                Range<Integer> framerateRange =
                                        videoCaps.getSupportedFrameRates();
                                if (framerateRange
                                        .contains(mEncoderConfig.frameRate)) {
                                    mCodecCapStat.frameRateRange =
                                            framerateRange.toString();

                                    Range<Integer> bitrateRange =
                                            videoCaps.getBitrateRange();
                                    if (bitrateRange
                                            .contains(mEncoderConfig.bitrate)) {
                                        mCodecCapStat.bitRateRange =
                                                bitrateRange.toString();

                                        // Both modes are probed whatever the request. The
                                        // preference is CQ if it configures, else VBR, else the
                                        // caller's mode is left alone. bitRateMode ends as "[ CQ
                                        // VBR ]", "[ CQ ]", "[ VBR ]" or "[ ]".
                                        boolean isSupportedCQ = true;
                                        boolean isSupportedVBR = true;
                                        mCodecCapStat.bitRateMode = "[ ";
                                        String bitRateModeMsg = "";
                                        try {
                                            checkBitRateMode(
                                                    MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CQ);
                                        } catch (Exception e) {
                                            isSupportedCQ = false;
                                            // Only the CQ failure message is kept, in
                                            // bitRateModeMsg; a VBR failure message is dropped.
                                            bitRateModeMsg = e.getMessage();
                                        }

                                        if (isSupportedCQ) {
                                            mCodecCapStat.bitRateMode +=
                                                    "CQ ";
                                            mCodecCapStat.isSupportedCQ = true;
                                            mEncoderConfig.bitrateMode =
                                                    MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CQ;
                                        } else {
                                            mCodecCapStat.isSupportedCQ = false;
                                            mCodecCapStat.bitRateModeMsg = bitRateModeMsg;
                                        }

                                        try {
                                            checkBitRateMode(
                                                    MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR);
                                        } catch (Exception e) {
                                            isSupportedVBR = false;
                                        }
                                        if (isSupportedVBR) {
                                            mCodecCapStat.bitRateMode +=
                                                    "VBR ";
                                            if (!isSupportedCQ) {
                                                mEncoderConfig.bitrateMode =
                                                        MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR;
                                            }
                                        }
                                        mCodecCapStat.bitRateMode += "]";

                                        mCodecCapStat.profileLevels = capabilities.profileLevels;
                                        // check profile-level
                                        ArrayList<Integer> mainProfileLevels =
                                                new ArrayList<>();
                                        ArrayList<Integer> highProfileLevels =
                                                new ArrayList<>();

                                        CodecProfileLevel[] profileLevels =
                                                capabilities.profileLevels;
                                        boolean supportedMain = false;
                                        boolean supportedHigh = false;
                                        // Same High-over-Main selection as the static path, but
                                        // using the instance config through checkProfileAndLevel.
                                        for (CodecProfileLevel profileLevel :
                                                profileLevels) {
                                            Log.d(TAG,
                                                    "Profile: " + Integer.toHexString(
                                                            profileLevel.profile) + ", "
                                                            + "Level: " + Integer.toHexString(
                                                            profileLevel.level));
                                            boolean isSupportedProfileLevelConfig =
                                                    checkProfileAndLevel(
                                                            profileLevel.profile,
                                                            profileLevel.level);
                                            if (isSupportedProfileLevelConfig) {
                                                if (profileLevel.profile ==
                                                        CodecProfileLevel.AVCProfileHigh) {
                                                    highProfileLevels.add(
                                                            profileLevel.level);
                                                    supportedHigh = true;
                                                } else if (profileLevel.profile ==
                                                        CodecProfileLevel.AVCProfileMain) {
                                                    mainProfileLevels.add(
                                                            profileLevel.level);
                                                    supportedMain = true;
                                                }
                                            }
                                        }
                                        // 优先选用AVCLevel31，否则选用最高的level
                                        if (supportedHigh) {
                                            mEncoderConfig.avcProfile =
                                                    CodecProfileLevel.AVCProfileHigh;
                                            Collections.sort(highProfileLevels,
                                                    Collections.reverseOrder());
                                            mEncoderConfig.avcLevel =
                                                    highProfileLevels.get(0);
                                            for (Integer level :
                                                    highProfileLevels) {
                                                if (level ==
                                                        CodecProfileLevel.AVCLevel31) {
                                                    mEncoderConfig.avcLevel =
                                                            level;
                                                    break;
                                                }
                                            }
                                        } else if (supportedMain) {
                                            mEncoderConfig.avcProfile =
                                                    CodecProfileLevel.AVCProfileMain;
                                            Collections.sort(
                                                    mainProfileLevels,
                                                    Collections.reverseOrder());
                                            mEncoderConfig.avcLevel =
                                                    mainProfileLevels.get(0);
                                            for (Integer level :
                                                    mainProfileLevels) {
                                                if (level ==
                                                        CodecProfileLevel.AVCLevel31) {
                                                    mEncoderConfig.avcLevel =
                                                            level;
                                                    break;
                                                }
                                            }
                                        }
                                        // Reports support once the size, rate and bitrate checks
                                        // pass, even if no bitrate mode or profile configured.
                                        return true;
                                    }

                                    // Reached when the bitrate lies outside the encoder range; the
                                    // message carries the range as "[lower, upper]".
                                    mCodecCapStat.errorCode = MediaCodecCapStat.ERROR_BITRATE;
                                    mCodecCapStat.errorMsg = "BitRate Error"
                                            + ", SurpportRange: "
                                            + bitrateRange.toString();

                                    return false;
                                }

                                // Reached when the frame rate lies outside the supported range.
                                mCodecCapStat.errorCode = MediaCodecCapStat.ERROR_FRAMERATE;
                                mCodecCapStat.errorMsg = "FrameRate Error"
                                        + ", SurpportRange: "
                                        + framerateRange.toString();

                                return false;
                            } else {
                                // Height NON Alignment
                                mCodecCapStat.errorCode = MediaCodecCapStat.ERROR_HEIGHT;
                                mCodecCapStat.errorMsg = "Height Error"
                                        + ", Height Alignment: "
                                        + heightAlignment;
                                return false;
                            }
                        }
                        // Reached when the height lies outside the supported range, as opposed to
                        // the alignment case above.
                        mCodecCapStat.errorCode = MediaCodecCapStat.ERROR_HEIGHT;
                        mCodecCapStat.errorMsg = "Height Error"
                                + ", SurpportRange: " + heightRange.toString();
                        return false;
                    } else {
                        // Width NON Alignment
                        mCodecCapStat.errorCode = MediaCodecCapStat.ERROR_WIDTH;
                        mCodecCapStat.errorMsg = "Width Error, Width Alignment: "
                                + widthAlignment;
                        return false;
                    }
                } else {
                    // Doesn't support width
                    mCodecCapStat.errorCode = MediaCodecCapStat.ERROR_WIDTH;
                    mCodecCapStat.errorMsg = "Width Error, SurpportRange: "
                            + widthRange.toString();
                    return false;
                }
            }
            // Doesn't support colorType
            mCodecCapStat.errorCode = MediaCodecCapStat.ERROR_COLOR_TYPE;
            // Reached when the AVC encoder lists no Surface color format.
            mCodecCapStat.errorMsg = "Color Type UnSupported";

            return false;
        }
        // mimeType not supported
        mCodecCapStat.errorCode = MediaCodecCapStat.ERROR_MIME_TYPE;
        // Reached when no encoder in the codec list supports the AVC type.
        mCodecCapStat.errorMsg = "Mime Type UnSupported";

        return false;
    }

    /**
     * Throws instead of returning a boolean so the caller can keep the failure message; the format
     * is built from the instance config.
     */
    private void checkBitRateMode(int bitrateMode) throws Exception {

        MediaFormat mediaFormat =
                MediaFormat.createVideoFormat(TARGET_MIME_TYPE,
                        mEncoderConfig.videoWidth, mEncoderConfig.videoHeight);
        mediaFormat
                .setInteger(MediaFormat.KEY_COLOR_FORMAT, TARGET_COLOR_FORMAT);
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, mEncoderConfig.bitrate);
        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, mEncoderConfig.frameRate);
        mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL,
                mEncoderConfig.keyFrameInterval);

        mediaFormat.setInteger(MediaFormat.KEY_BITRATE_MODE, bitrateMode);

        MediaCodec encoder = MediaCodec.createEncoderByType(TARGET_MIME_TYPE);
        encoder.configure(mediaFormat, null, null,
                MediaCodec.CONFIGURE_FLAG_ENCODE);
    }

    /**
     * Sets isSupported only after configure returns, so any exception from format setup, creation
     * or configure yields false.
     */
    private boolean checkProfileAndLevel(int profile, int level) {
        boolean isSupported = false;
        MediaFormat mediaFormat =
                MediaFormat.createVideoFormat(TARGET_MIME_TYPE,
                        mEncoderConfig.videoWidth, mEncoderConfig.videoHeight);
        try {
            mediaFormat
                    .setInteger(MediaFormat.KEY_COLOR_FORMAT, TARGET_COLOR_FORMAT);
            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, mEncoderConfig.bitrate);
            mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, mEncoderConfig.frameRate);
            mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL,
                    mEncoderConfig.keyFrameInterval);

            mediaFormat.setInteger(MediaFormat.KEY_PROFILE, profile);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mediaFormat.setInteger(MediaFormat.KEY_LEVEL, level);
            }

            MediaCodec encoder =
                    MediaCodec.createEncoderByType(TARGET_MIME_TYPE);
            encoder.configure(mediaFormat, null, null,
                    MediaCodec.CONFIGURE_FLAG_ENCODE);

            isSupported = true;

        } catch (Exception e) {
            // 配置失败即视为不支持
        }

        return isSupported;
    }

    /**
     * Stores the reference without copying; call this before getCodecCapStat or
     * isFileBitRateCorrect, which both read the config.
     */
    public void setConfig(EncoderConfig config) {
        mEncoderConfig = config;
    }

    public EncoderConfig getConfig() {
        return mEncoderConfig;
    }

    /**
     * Attaches the config, then runs the check chain. Any exception turns into isSupported false
     * with ERROR_EXCEPTION, and the same stat object is returned every time.
     */
    public MediaCodecCapStat getCodecCapStat() {
        mCodecCapStat.codecConfig = mEncoderConfig;
        try {
            mCodecCapStat.isSupported = isSupportedConfig();
        } catch (Exception e) {
            mCodecCapStat.isSupported = false;
            mCodecCapStat.errorCode = MediaCodecCapStat.ERROR_EXCEPTION;
            mCodecCapStat.errorMsg = "Exception: " + e.getStackTrace();
        }
        return mCodecCapStat;
    }

    /**
     * Converts bits per second over a duration in milliseconds into bytes: 2,000,000 × 10,000 /
     * 1000 / 8 = 2,500,000.
     */
    private long getExpectFileSizeInBytes(long duration) {
        return (mEncoderConfig.bitrate * duration / 1000 / 8);
    }

    /**
     * Reverses that formula: 2,500,000 bytes over 10,000 ms gives 2,500,000 × 8 × 1000 / 10,000 =
     * 2,000,000. A missing or empty file gives 0, and a zero duration with a non-empty file makes
     * the long division throw ArithmeticException.
     */
    private long getRealBitRate(long duration, String path) {
        long realBitRate = 0;
        File file = new File(path);
        long fileSize = 0;
        if (file.exists() && file.isFile()) {
            fileSize = file.length();
        }

        realBitRate =
                (fileSize > 0) ? (fileSize * 8 * 1000 / duration) : realBitRate;

        return realBitRate;
    }

    /**
     * Both bounds are inclusive. A missing file measures 0 and fails for any positive bitrate; for
     * 2,000,000 configured, the 2,500,000-byte, 10-second file above passes.
     */
    public boolean isFileBitRateCorrect(long duration, String path) {
        long realBitRate = getRealBitRate(duration, path);

        long threshold_pos = (long) (mEncoderConfig.bitrate *
                (1 + BITRATE_TOLERANCE));
        long threshold_neg = (long) (mEncoderConfig.bitrate *
                (1 - BITRATE_TOLERANCE));

        return (realBitRate <= threshold_pos && realBitRate >= threshold_neg);
    }
}
