/*
 * Plays the mixer's output live through an AudioTrack. setDataSource sizes the buffer and opens
 * the merger; prepare builds the track and starts a background thread that pulls sample blocks
 * from the merger and writes them to the track while isPlaying is set. start and pause toggle the
 * track together with the volatile flags that the thread polls. stop sets isStop, joins the thread
 * and releases the track, while seekToPosition rebuilds both the track and the thread around a
 * native seek. The call order is setDataSource, then prepare, then start.
 */
package com.sl.whale.audioengine.preview.debug;

import android.media.AudioFormat;
import android.media.AudioTrack;

import com.sl.whale.audioengine.audioeffect.AudioEffect;
import com.sl.whale.audioengine.preview.RealTimeEchoPlayer;
import com.sl.whale.audioengine.preview.merger.MergeMusicInfo;
import com.sl.whale.common.LogUtils;

/**
 * 使用Sox算法的处理播放器
 */
public class SoxReverbDebugRealTimeEchoPlayer {
    public static final String TAG = "SongStudioConsumer";

    /**
     * Used both for buffer sizing and for creating the track, so the computed buffer matches the
     * track's format.
     */
    private static int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
    private static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

    /**
     * Set in setDataSource; serves as the merger's recorder buffer size and as the length of the
     * thread's sample array.
     */
    private int bufferSize;

    private AudioTrack audioTrack;
    private SOXDebugReverbRealTimeEchoMerger merger = new SOXDebugReverbRealTimeEchoMerger();//声音合成
    private int sampleRateInHz = -1;//采样率

    private Thread mergeThread;
    /**
     * Volatile because the caller's thread writes these flags and the merge thread reads them on
     * every loop pass.
     */
    private volatile boolean isPlaying = false;
    private volatile boolean isPaused = true;
    private int audioStreamType = -1;
    private RealTimeEchoPlayer.PlayerStatusListener mStatusListener = null;
    /**
     * Ends the merge thread's loop; stop and stopMergeThread set it, and prepare and
     * seekToPosition clear it before a new thread starts.
     */
    private boolean isStop = false;
    private int duration = 0;
    /**
     * Last vocal offset given to moveAudioTrack, added to every reported play time.
     */
    int audioMoveTimeMills;
    /**
     * Position returned by the native seek. The new track's head starts at zero, so this offset is
     * added to keep the time correct. It is cleared when the merge thread finishes.
     */
    int actualOffsetTimeMills = 0;

    public void setAudioStreamType(int streamType) {
        this.audioStreamType = streamType;
    }

    public void setPlayerStatusListener(RealTimeEchoPlayer.PlayerStatusListener statusListener) {
        this.mStatusListener = statusListener;
    }

    public boolean setDataSource(MergeMusicInfo mergeMusicInfo, int repeatTime) {
        //采样率
        sampleRateInHz = mergeMusicInfo.getSampleRate();
        //音频流缓冲区大小
        bufferSize = AudioTrack.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
        //保证bufferSize为16的倍数
        while (bufferSize % 16 != 0) {
            bufferSize++;
        }

        // A negative handle means the open failed; the duration is only read from the merger when
        // the open succeeded.
        boolean flag = merger.init(mergeMusicInfo, bufferSize, repeatTime) >= 0;
        if (flag) {
            duration = merger.getTotalTimeMills();
        }
        return flag;
    }

    public boolean prepare() {
        isPlaying = false;
        isStop = false;
        boolean flag = initAudioTrack();
        // The thread is started even if the track could not be built; it then only idles, because
        // start sets isPlaying only for an initialized track.
        startMerge();
        return flag;
    }

    /**
     * 启动合成音频
     */
    private void startMerge() {
        mergeThread = new Thread(new MergeThread(), "mergeThread");
        mergeThread.start();
    }

    private boolean initAudioTrack() {
        boolean flag = true;
        // sampleRateInHz stays -1 until setDataSource runs, so calling this earlier returns false
        // without creating a track.
        if (sampleRateInHz > 0) {
            audioTrack = new AudioTrack(audioStreamType, sampleRateInHz, channelConfig, audioFormat, bufferSize,
                    AudioTrack.MODE_STREAM);
            if (audioTrack == null || audioTrack.getState() == AudioTrack.STATE_UNINITIALIZED) {
                flag = false;
            }
        } else {
            flag = false;
        }
        return flag;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    /**
     * 合成数据写入AudioTrack里
     */
    class MergeThread implements Runnable {

        /**
         * Allocated once per thread run and reused for every read, so reads do not allocate.
         */
        private short[] samples;

        @Override
        public void run() {
            //播放总长度
            int totalSampleCount = 0;
            LogUtils.debug(TAG,"ffthread in MergeThread");
            try {
                samples = new short[bufferSize];// 每次读取的采样数据
                // Loop contract for each read: -2 means data is not ready yet and is retried after
                // 10 ms, any other negative count ends playback, and a non-negative count is
                // written to the track.
                while (!isStop) {
                    //未播放时等待
                    if (!isPlaying) {
                        try {
                            // Polls every 50 ms while paused or not yet started, rather than
                            // blocking.
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        continue;
                    }
                    int count = merger.readSamples(samples);
                    //是否stop了
                    if (isStop) {
                        break;
                    }
                    //合成数据是否处理完
                    if (count == -2) {
                        //缓充一下
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        continue;
                    } else if (count < 0) {
                        break;
                    }
                    totalSampleCount += count;
                    if (audioTrack != null && audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
                        audioTrack.write(samples, 0, count);
                    }
                }
                // Completion is reported only when the loop ended on the merger's end or error
                // status, not when it ended through stop.
                if (!isStop && mStatusListener != null) {
                    mStatusListener.onCompletion();
                }
                // Tells the native side that reading has ended, then drops the seek offset so a
                // finished run reports times from zero.
                merger.stopReadSamples();
                actualOffsetTimeMills=0;
            } catch (Error e1) {
                e1.printStackTrace();
            }
            samples = null;
            LogUtils.debug(TAG,"ffthread out MergeThread, totalSampleCount = " + totalSampleCount);
        }
    }

    /**
     * Does nothing without an initialized track; isPlaying then stays false and the merge thread
     * keeps idling.
     */
    public void start() {
        LogUtils.debug(TAG,"ffthread start");
        if(audioTrack!=null && audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED){
            audioTrack.play();
            isPlaying = true;
            isPaused = false;
        }
    }

    public void pause() {
        if(audioTrack!=null && audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED){
            audioTrack.pause();
            isPlaying = false;
            isPaused = true;
        }
    }

    /**
     * Returns early if the player is already stopped or has no track. The flags are set before the
     * join so the thread can leave its loop, and the track is released only after the join so it
     * is never freed while the thread may still write to it. The merger handle stays open until
     * release.
     */
    public void stop() {
        LogUtils.debug(TAG,"ffthread stop");
        if (isStop || audioTrack == null) {
            return;
        }

        if (audioTrack != null) {
            if (null != audioTrack && audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
                audioTrack.stop();
            }
        }

        isStop = true;
        isPlaying = false;
        isPaused = false;

        try {
            if (mergeThread != null) {
                mergeThread.join();
                mergeThread = null;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (audioTrack != null) {
            if (null != audioTrack && audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
                audioTrack.release();
            }
        }
        // Nulling the track makes later stop calls return at the early check, so a new prepare is
        // needed before playing again.
        destroy();
    }

    private void destroy() {
        mergeThread = null;
        audioTrack = null;
    }

    /**
     * 释放播放器资源
     */
    public void release() {
        LogUtils.debug(TAG,"ffthread release");
        // Closes the native session; it is kept separate from stop so that mergeMusic can still
        // use the handle after playback has stopped.
        merger.destroy();
    }

    /**
     * 设置音效
     */
    public void setAudioEffect(AudioEffect effect) {
        merger.setAudioEffect(effect);
    }

    public void switchNewEffect() {
        if(merger!=null){
            merger.switchNewEffect();
        }
    }

    public void switchOldEffect(int newHandle) {
        if(merger!=null){
            merger.switchOldEffect(newHandle);
        }
    }

    public static interface PlayerStatusListener {
        void onError(int errCode);

        void onCompletion();

        void onPlaying(long curPosMs, long duration, boolean isPlaying);
    }

    interface OnBufferingUpdateListener {
        /**
         * 当前缓冲变化的比例
         */
        public void onBufferingUpdate(RealTimeEchoPlayer mediaplayer,
                                      int percent);
    }

    interface OnPreparedListener {

        public void onPrepared(RealTimeEchoPlayer mp);
    }

    /**
     * 获取播放的总时长
     */
    public int getDuration() {
        return duration;
    }

    /**
     * 获取当前播放到的位置
     */
    public int getCurrentPlayFrame() {
        // Returns the number of frames the track has played, not milliseconds.
        return audioTrack.getPlaybackHeadPosition();
    }

    /**
     * Rebuilds playback at a new position. stopMergeThread leaves isPlaying untouched, so if
     * playback was running it stays true and start plays the new track; a paused player stays
     * paused.
     */
    public void seekToPosition(long positionMs) {
        LogUtils.debug(TAG,"ffthread seekToPosition, position : "+positionMs);
        if (sampleRateInHz < 0) {
            return;
        }
        stopMergeThread();
        initAudioTrack();
        // Example: seeking to 30000 ms returns about 30000; when the new track reaches 22050
        // frames at 44100 Hz (500 ms), getCurrentTimeMills reports 30500 plus the move offset.
        actualOffsetTimeMills = merger.seekTo((int) positionMs);
        isStop = false;
        startMerge();
        // 如果之前正在播放，继续播放
        if (isPlaying) {
            start();
        }
    }

    /**
     * 停止播放并合成音频
     */
    public void mergeMusic() {
        // Stops playback first, so the merge thread is joined before the native merge writes the
        // output file.
        stop();
        merger.mergeMusic();
    }

    /**
     * Tears down the thread and the track like stop, but keeps isPlaying, isPaused and the
     * references so seekToPosition can resume in the same state.
     */
    private void stopMergeThread() {
        if (null != audioTrack && audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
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
        if (null != audioTrack && audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
            audioTrack.release();
        }
    }

    public void moveAudioTrack(float offsetTime) {
        audioMoveTimeMills = (int)offsetTime;
        merger.moveAudioTrack(offsetTime);
    }

    public int getCurrentTimeMills() {
        int currentTimeMills = 0;
        try {
            if (null != audioTrack && audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
                // The long cast keeps frames*1000 from overflowing an int; at 44100 Hz the int
                // product would pass Integer.MAX_VALUE after about 48.7 s of played frames.
                currentTimeMills = (int) ((long) audioTrack.getPlaybackHeadPosition() * 1000 / sampleRateInHz);
                currentTimeMills += actualOffsetTimeMills;
                currentTimeMills += audioMoveTimeMills;

            }
        } catch (Throwable e) {
        }
        return currentTimeMills;
    }


    /**
     * Releases the track if it was initialized and logs anything thrown by release instead of
     * passing it on.
     */
    private void closeAudioTrack() {
        try {
            if (null != audioTrack && audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
                audioTrack.release();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtils.error(TAG,"audioTrack.release() Throwable : " + e);
        }
    }

    public int getRealTimeEchoMergerRate() {
        // Progress value comes straight from the native merge for the current handle.
        return merger.getMergeProgress();
    }
}
