/*
 * Per-feed playback record holding media, counters and timing fields, plus a small played-time
 * clock. checkpoint folds time played so far into accumulatedPlayed and re-anchors; computePlayed
 * adds time since the anchor, capped by wall time since the last checkpoint, while getPlayedTime
 * does the same from basePosition with no cap. Identity is feedKey alone.
 */
package com.sl.whale.module.feed.list.model;

import com.sl.whale.component.imageplayer.FrameTimeline;

import java.util.Map;

/**
 * <pre>
 * Feed播放状态
 * </pre>
 **/
public class FeedPlaybackState {
    /**
     * 基础信息
     */
    public long serverId;
    public String feedKey;

    public boolean isPlaying;

    public float playbackSpeed;

    public long totalDuration;
    public long startPosition;
    //基准点
    public long basePosition;
    /**
     *基准点发生时刻
     */
    private long anchorTime;
    /**
     * 播放速率
     */
    public long playbackRate;

    /**
     * 上次检查点时累计的播放进度
     */
    private long accumulatedPlayed;
    //上次检查点的时刻
    private long checkpointTime;

    /**
     * 计算某一时刻已播放的视频进度
     */
    public long computePlayed(long currentTime) {
        long viewingTimePart1 = accumulatedPlayed;
        // Elapsed part is time since the anchor plus playbackRate times the remaining span;
        // checkpoint zeroes playbackRate, so afterwards this is currentTime - anchorTime.
        long viewingTimePart2 = (currentTime - anchorTime) +
                (playbackRate * (totalDuration - startPosition));
        long sleepTime = (System.currentTimeMillis() - checkpointTime);
        // Negative when currentTime precedes the anchor; floored at 0 before the cap.
        if (viewingTimePart2 < 0) {
            viewingTimePart2 = 0;
        }
        // Example: accumulated 1000, anchor 3000, currentTime 5000 gives 2000, but a checkpoint
        // 1500 ms ago cuts it to 1500, returning 2500.
        if (viewingTimePart2 > sleepTime) {
            viewingTimePart2 = sleepTime;
        }
        return viewingTimePart1 + viewingTimePart2;
    }

    /**
     * 设置播放进度
     */
    public void checkpoint(long seekTargetTime, long curviewTime) {
        // Must run first, as computePlayed reads the old anchorTime, playbackRate and
        // checkpointTime reset below.
        accumulatedPlayed = computePlayed(seekTargetTime);
        checkpointTime = System.currentTimeMillis();
        anchorTime = curviewTime;
        playbackRate = 0;
    }

    public long getPlayedTime() {
        long viewingTimePart1 = accumulatedPlayed;
        // Same sum as computePlayed, measured at basePosition with no floor or wall-clock cap.
        long viewingTimePart2 = (basePosition - anchorTime) +
                (playbackRate * (totalDuration - startPosition));
        return viewingTimePart1 + viewingTimePart2;
    }

    public String mediaUrl;
    public int index = 0;

    public int retryCount = 0;
    public int errorCount = 0;

    // 播放器状态
    public int playState = 0;
    public boolean autoPlay = true;
    public boolean loop = true;

    public FrameTimeline imagePlayer;

    public long startTime = 0;

    public long endTime = 0;

    public long bufferedTime = 0;

    public long stallTime = 0;

    public long seekTime = 0;

    //上次同步时间点
    public long lastSyncTime = 0;

    //是否静音
    public boolean isMuted = false;

    public String title;
    public String coverUrl;
    public boolean isBuffering;
    public boolean isCompleted;
    public int viewCount = 0;
    public int likeCount = 0;

    /**
     * 选择索引，默认 -1
     */
    public int selectedIndex = -1;

    //最后更新时间。
    public long lastUpdateTime = 0;

    //最后一次暂停时刻
    public long lastPauseTime = 0;
    //最后一次播放时刻
    public long lastResumeTime = 0;
    //最后seek的播放进度
    public long lastSeekPosition = 0;

    public Map<String,Object> extras;

    public FeedPlaybackState() {
        // Starts the cap at creation, so computePlayed before any checkpoint is bounded by the
        // object's age.
        checkpointTime = System.currentTimeMillis();
    }

    /** The work's id (feedKey), as the feed player names it. */
    public String getVideoId() {
        return feedKey;
    }

    /** The url played (title), as the feed player names it. */
    public String getPlayUrl() {
        return title;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (obj instanceof FeedPlaybackState) {
            FeedPlaybackState info = (FeedPlaybackState) obj;
            // Two states for the same feedKey match whatever their progress.
            return info.feedKey.equals(feedKey);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return feedKey.hashCode();
    }
}
