/*
 * Plays a live mix of vocal and accompaniment through a streaming AudioTrack, and can also hand
 * the same merger an export job. setDataSource sizes the PCM buffer from the sample rate and
 * initializes the merger. prepare then builds the track and starts a worker thread that pulls
 * samples from the merger and writes them to the track. The caller's thread and the worker share
 * the isPlaying and isStop flags: the worker idles while not playing and exits once isStop is set,
 * and stop and seek join it before releasing the track. Seeking rebuilds both the track and the
 * worker, and the playback time adds the seek offset and vocal shift to the track's head position.
 */
package com.sl.whale.audioengine.preview;

import android.media.AudioFormat;
import android.media.AudioTrack;

import com.sl.whale.audioengine.audioeffect.AudioEffect;
import com.sl.whale.audioengine.preview.merger.MergeMusicInfo;
import com.sl.whale.audioengine.preview.merger.NativeRealTimeEchoMerger;
import com.sl.whale.audioengine.preview.merger.RealTimeEchoMerger;
import com.sl.whale.common.LogUtils;

/**
 * 实时混合伴奏与歌声并通过AudioTrack播放，也可导出合成后的音频
 */
public class RealTimeEchoPlayer {
    /**
     * 完成状态监听器
     */
    public interface PlayerStatusListener {
        void onCompletion();

        void onError(int type);
        void onPlaying(long playedTime, long currentTime, boolean isFinished);
    }

    // 音频缓冲读取回调
    interface OnBufferingUpdateListener {
        void onBufferingUpdate(RealTimeEchoPlayer player, int percent);
    }

    /**
     * 准备完成的回调
     */
    interface OnPreparedListener {
        void onPrepared(RealTimeEchoPlayer player);
    }

    /**
     * 从混音器读取样本并写入AudioTrack的线程
     */
    class MergeThread implements Runnable {
        private short[] samples;

        /**
         * Pulls one buffer at a time from the merger. A count of -2 means nothing is ready yet, so
         * the worker sleeps 10 ms and retries. Any other negative count ends the stream. Once the
         * loop exits, the merger is told to stop reading and the seek offset is cleared.
         */
        public void run() {
            LogUtils.debug(TAG, "ffthread in MergeThread");
            int totalSampleCount = 0;
            try {
                samples = new short[bufferSize];
                while (true) {
                    if (isStop) {
                        break;
                    }
                    // While paused, no samples are read, so the merger's position stays where
                    // playback stopped; the flag is polled every 50 ms.
                    if (!isPlaying) {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        continue;
                    }
                    int count = merger.readSamples(samples);
                    // stop or seek may set isStop while readSamples is still running, so that
                    // buffer is dropped instead of being written to a track that is being stopped.
                    if (!isStop) {
                        if (count == -2) {
                            // no data yet
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            continue;
                        }
                        if (count < 0) {
                            break;
                        }
                        totalSampleCount += count;
                        if (audioTrack != null && audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED){
                            audioTrack.write(samples, 0, count);
                        }
                    }
                }
                // Completion is reported only when the merger itself ran out of data, not when
                // stop or seek ended the loop.
                if (!isStop) {
                    if (mStatusListener != null){
                        mStatusListener.onCompletion();
                    }
                }
                merger.stopReadSamples();
                // This runs before the join in seekToPosition returns, so the offset that
                // seekToPosition writes after the join is not overwritten.
                actualOffsetTimeMills = 0;
            } catch (Error e) {
                e.printStackTrace();
            }
            samples = null;
            LogUtils.debug(TAG, "ffthread out MergeThread, totalSampleCount = " + totalSampleCount);
        }
    }

    public static final String TAG = "SongStudioConsumer";

    private static int channelConfig = AudioFormat.CHANNEL_IN_STEREO; // 双声道
    private static int audioFormat = AudioFormat.ENCODING_PCM_16BIT; // 16 位采样
    private RealTimeEchoMerger merger = new NativeRealTimeEchoMerger();
    private Thread mergeThread; // 混音器线程
    private AudioTrack audioTrack; // 输出音频流
    private int duration; // 音频的总时间，毫秒
    /**
     * The same number is the sample array length in shorts, the byte size given to AudioTrack, and
     * the size passed to merger.init.
     */
    private int bufferSize; // 输出缓冲区大小
    /**
     * Stays -1 until setDataSource runs; initAudioTrack and seekToPosition return early while it
     * is not positive.
     */
    private int sampleRateInHz = -1; // 输出流的采样率
    private volatile boolean isPlaying = false; // 当前是否在播放
    private volatile boolean isPaused = true; // 当前是否暂停
    /**
     * Set by stop and stopMergeThread to end the worker; cleared again by prepare and
     * seekToPosition before a new worker starts.
     */
    private boolean isStop;
    private int audioStreamType = -1;
    private PlayerStatusListener mStatusListener = null;
    /**
     * Merger position returned by the last seek. A new track counts frames from zero, so this is
     * added back when computing the current time.
     */
    int actualOffsetTimeMills;
    int audioMoveTimeMills;

    public void setAudioStreamType(int streamType){
        audioStreamType = streamType;
    }

    public void setPlayerStatusListener(PlayerStatusListener listener) {
        mStatusListener = listener;
    }

    /**
     * 设置音频源
     */
    public boolean setDataSource(MergeMusicInfo mergeMusicInfo, int repairMills, boolean enableAudioRepair,
                                 int[] repairOffsets) {
        sampleRateInHz = mergeMusicInfo.getSampleRate();
        bufferSize = AudioTrack.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
        // Rounds up to a multiple of 16, for example 3528 becomes 3536.
        while (bufferSize % 16 != 0) {
            bufferSize += 1;
        }
        int ret = merger.init(mergeMusicInfo, bufferSize, repairMills, enableAudioRepair,
                repairOffsets);
        // On failure, duration keeps its previous value.
        if (ret < 0) {
            return false;
        }
        duration = merger.getTotalTimeMills(); // 以毫秒计
        return true;
    }

    /**
     * The worker is started even if the track failed to initialize, and the track result is
     * returned. The worker idles because isPlaying is false until start is called.
     */
    public boolean prepare() {
        isPlaying = false;
        isStop = false;
        boolean isSuc = initAudioTrack();
        startMerge();
        return isSuc;
    }

    private void startMerge() {
        mergeThread = new Thread(new MergeThread(), "mergeThread");
        mergeThread.start();
    }

    private boolean initAudioTrack() {
        if (sampleRateInHz <= 0) {
            return false;
        }
        // 开始新的输出流
        audioTrack = new AudioTrack(audioStreamType, sampleRateInHz, channelConfig
                , audioFormat, bufferSize, AudioTrack.MODE_STREAM);
        if (audioTrack != null && audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void start() {
        LogUtils.debug(TAG, "ffthread start");
        if (audioTrack != null && audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
            audioTrack.play();
            // Only flips the flag once the track is playing; the idle worker notices within about
            // 50 ms and begins writing.
            isPlaying = true;
            isPaused = false;
        }
    }

    public void pause() {
        if (audioTrack != null && audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
            audioTrack.pause();
            isPlaying = false;
            isPaused = true;
        }
    }

    public void stop() {
        LogUtils.debug(TAG, "ffthread stop");
        // After the first stop the track is nulled, so repeated calls return here;
        // getCurrentTimeMills then reports 0.
        if (isStop || audioTrack == null) {
            return;
        }
        if (audioTrack != null && audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
            audioTrack.stop();
        }
        isStop = true;
        isPlaying = false;
        isPaused = false;
        //等待mergeThread线程结束
        try {
            if (mergeThread != null) {
                mergeThread.join();
                mergeThread = null;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (audioTrack != null && audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
            audioTrack.release();
        }

        destroy();
    }

    private void destroy() {
        mergeThread = null;
        audioTrack = null;
    }

    /**
     * 释放掉底层实例，反初始化
     */
    public void release() {
        LogUtils.debug(TAG, "ffthread release");
        merger.destroy();
    }

    public void setAudioEffect(AudioEffect audioEffect) {
        merger.setAudioEffect(audioEffect);
    }

    public void updateAudioEffectParams(AudioEffect audioEffect){
        if (merger != null){
            merger.updateAudioEffectParams(audioEffect);
        }
    }

    public int addRepairAudioFile(String filePath) {
        if (merger != null){
            return merger.addRepairAudioFile(filePath);
        }
        return -1;
    }

    public int enableRepairAudio(boolean enable){
        if (merger != null){
            return merger.enableRepairAudio(enable);
        }
        return -1;
    }

    /**
     * 设置伴奏音量
     */
    public void setAccompanyVolume(float volume) {
        if (merger != null) {
            merger.setAccompanyVolume(volume);
        }
    }

    public void setChordVolume(float volume) {
        if (merger != null) {
            merger.setChordVolume(volume);
        }
    }

    /**
     * 返回当前音频总时间
     */
    public int getDuration() {
        return duration;
    }

    public int getCurrentPlayFrame() {
        return audioTrack.getPlaybackHeadPosition();
    }

    /**
     * Stops the worker and releases the old track, creates a new track, moves the merger, and
     * starts a fresh worker. The order matters: the worker clears the offset on exit, so the new
     * offset is read from seekTo only after the join.
     */
    public void seekToPosition(long msec) {
        LogUtils.debug(TAG, "ffthread seekToPosition, position : " + msec);
        if (sampleRateInHz < 0) {
            return;
        }
        stopMergeThread();

        initAudioTrack();

        actualOffsetTimeMills = merger.seekTo((int) msec);
        isStop = false;
        startMerge();
        // stopMergeThread leaves isPlaying unchanged, so a seek during playback calls play on the
        // new track, while a seek while paused leaves it paused.
        if (isPlaying) {
            start();
        }
    }

    /**
     * Stopping first ends the worker and releases the track, so the merger is not being read for
     * playback while it exports.
     */
    public void mergeMusic() {
        stop();
        merger.mergeMusic();
    }

    /**
     * Unlike stop, this keeps isPlaying and leaves the released track in the field; seekToPosition
     * replaces it right away through initAudioTrack.
     */
    private void stopMergeThread() {
        if (audioTrack != null && audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
            audioTrack.stop();
        }
        isStop = true;
        try {
            if (mergeThread != null) {
                mergeThread.join();
                mergeThread = null;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (audioTrack != null && audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
            audioTrack.release();
        }
    }

    public void moveAudioTrack(float moveMills){
        // Truncated to whole milliseconds, for example 120.7 becomes 120; only a positive shift is
        // added to the reported time.
        audioMoveTimeMills = (int)moveMills;
        merger.moveAudioTrack(moveMills);
    }

    /**
     * 返回当前已经播放的时间
     */
    public int getCurrentTimeMills() {
        try {
            if (audioTrack != null && audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
                // The long multiply avoids overflow: head times 1000 would pass the int range
                // after about 2.15 million frames (about 48 s at 44100 Hz). Example: 88200 frames
                // at 44100 Hz is 2000 ms; plus a 5000 ms seek offset and a 300 ms shift gives
                // 7300.
                int sec1000 = (int) (audioTrack.getPlaybackHeadPosition() * 1000L / sampleRateInHz);
                sec1000 += actualOffsetTimeMills;
                if (audioMoveTimeMills > 0) {
                    sec1000 += audioMoveTimeMills;
                }
                return sec1000;
            }
        } catch (Throwable e) {
        }
        return 0;
    }

    private void closeAudioTrack() {
        try {
            if (audioTrack != null && audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
                audioTrack.release();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtils.error(TAG, "audioTrack.release() Throwable : " + e);
        }
    }

    /**
     * Merge progress from the merger; the controller treats 100 or more as finished.
     */
    public int getRealTimeEchoMergerRate() {
        return merger.getMergeProgress();
    }
}
