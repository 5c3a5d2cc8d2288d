/*
 * Plays a video through a native player while routing the stream through a shared HTTP caching
 * proxy, and steers that proxy by playback position. A caller first runs prepareProxyUrl, then
 * createPlayer and prepare. The native layer reports back through the IVideoPlayerCallback methods
 * here, which update local state and pass each event on to the caller's callback. The proxy
 * reports progress through onCacheAvailable and errors through onError. These reports feed
 * download-speed readings taken at playback start, at the first frame and over each stall. Most
 * calls into the native player hold playerLock, and the volatile flags gate prepare, retry and
 * stop.
 */
package com.sl.whale.videoengine.player;

import android.text.TextUtils;
import android.view.Surface;

import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpListener;
import com.danikula.videocache.HttpProxyCacheServer;
import com.sl.whale.audioengine.AudioEngineInstance;
import com.sl.whale.common.LogUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class BaseVideoPlayer implements CacheListener, HttpListener, IVideoPlayerCallback {

    /**
     * Set by prepare or retry and cleared by the native init callback or by stop; while it is
     * true, another prepare or retry is ignored.
     */
    private volatile boolean initializing = false;
    /**
     * Set once by stop and never cleared here, so a second stop does nothing and an init result
     * arriving later is reported as a client cancel.
     */
    private volatile boolean stopped = false;
    /**
     * Set by play and by firstFrameDisplayed, cleared by pause and stop; prepare and retry are
     * skipped while it is true.
     */
    private volatile boolean playing = false;

    private OnInitializedCallback initCallback;
    private OnStoppedCallback stopCallback;
    /**
     * Every native operation goes through this one instance, which is created once per object.
     */
    protected NativeVideoPlayer nativePlayer = new NativeVideoPlayer();
    protected int playerType = 0;
    protected ReentrantLock playerLock = new ReentrantLock();

    /**
     * Caller's listener; each native event is forwarded to it only when it is non-null.
     */
    private IVideoPlayerCallback callback = null;

    /**
     * URL actually handed to the native player; it equals videoUrl unless prepareProxyUrl swapped
     * in the proxy's local URL.
     */
    protected String proxyUrl;
    String videoUrl;
    private int videoWidth;
    private int videoHeight;
    private float videoDuration;

    /**
     * Process-wide proxy taken from ProxyCacheHolder; it stays null when caching is off or the
     * holder was never initialized.
     */
    HttpProxyCacheServer proxyServer = null;
    private boolean cacheEnabled = true;
    /**
     * True when the proxy already held the whole file at prepare time; this stops the later
     * setMaxCacheSize and setPercent calls.
     */
    private boolean mFullyCached = false;
    /**
     * Last proxy error; onInitializedFromNative consumes it only when the connection fails.
     */
    private String errMsg = null;
    /**
     * Seconds of media ahead of the play position that the proxy is asked to keep cached; the
     * setter accepts only values above 10.
     */
    private float mPreCacheSeconds = 20f;
    private int mCacheProgress = 0;

    /**
     * Length last reported with onCacheAvailable; a buffering event compares the seek offset
     * against it.
     */
    private long mSourceLength = 0;

    /**
     * Baseline for speed readings: time, length and percent captured at the first onCacheAvailable
     * after start or stop.
     */
    private long mCacheStartTime = 0;
    private long mCacheStartLength = 0;
    private float mCacheStartPercent = 0.f;
    private boolean mHasStartedCache = false;

    /**
     * Baseline captured when each stall begins, measured against when the stall ends.
     */
    private long mLoadingStartTime = 0;
    private long mLoadingStartLength = 0;

    /**
     * Speeds from calcCacheSpeed, in bits per millisecond, which equals kilobits per second.
     */
    private double mCacheSpeedStart = 0.f;
    private double mCacheSpeedFirstFrame = 0.f;
    private double mCacheSpeedCarton = 0.f;

    /**
     * Set only by onSeek and -1 until then; onReadPosition does not update mReadPos, so buffering
     * checks use the last seek offset.
     */
    private long mSeekPos = -1;
    private long mReadPos = -1;

    static {
        // Loads the native libraries before any instance can call into the native player.
        AudioEngineInstance.loadLibrariesOnce();
    }

    public void setCacheEnabled(boolean enabled) {
        cacheEnabled = enabled;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public void setCallback(IVideoPlayerCallback callback) {
        this.callback = callback;
    }

    /**
     * Must run before prepare so proxyUrl is set. With caching on and a proxy available, it
     * registers this object as the proxy's HTTP and cache listener and replaces the URL with the
     * proxy's local one. Otherwise proxyUrl stays the original URL.
     */
    protected void prepareProxyUrl(String videoTurl) {
        if (cacheEnabled) {
            proxyServer = ProxyCacheHolder.getInstance();
        }
        // Drops any error left from an earlier session so that it is not attached to this
        // connection's result.
        errMsg = null;
        videoUrl = videoTurl;
        proxyUrl = videoTurl;
        if (proxyServer != null && cacheEnabled) {
            proxyServer.setHttpListener((HttpListener) this);
            proxyServer.registerCacheListener(this, videoTurl);
            proxyUrl = proxyServer.getProxyUrl(videoTurl);
            // A complete cached copy means no cache limits are sent for this URL later.
            if (proxyServer.isCached(videoTurl)) {
                mFullyCached = true;
            }
        }
        LogUtils.debug("SLVideoPlayer", "mProxyVideoUrl : " + proxyUrl);
    }

    protected void createPlayer(int playerType) {
        playerLock.lock();
        try {
            // Creation is serialized with every other locked native call.
            nativePlayer.create(playerType);
        } finally {
            playerLock.unlock();
        }
    }

    /**
     * Starts native initialization, whose result arrives in onInitializedFromNative. While an init
     * is in flight or playback runs, the call is ignored and the given callback is neither stored
     * nor invoked. analyzeDurations must be non-null because its length is read.
     */
    protected void prepare(String url, long startTimeMills, int[] analyzeDurations, int cacheMode,
                           boolean playBackOrLiveMode, float minBufferedDuration, float maxBufferedDuration,
                           OnInitializedCallback callback) {
        playerLock.lock();
        try {
            if (!initializing && !playing) {
                initializing = true;
                initCallback = callback;
                nativePlayer.setListener(this);
                nativePlayer.prepare(url, startTimeMills, analyzeDurations, analyzeDurations.length, cacheMode,
                        playBackOrLiveMode, minBufferedDuration, maxBufferedDuration);
            }
        } finally {
            playerLock.unlock();
        }
    }

    public void setPreCacheSeconds(float seconds) {
        // Values of 10 or less are rejected and logged, and the previous value is kept.
        if (seconds > 10.f) {
            mPreCacheSeconds = seconds;
            LogUtils.debug("SLVideoPlayer", "setPreCachedSeconds: " + seconds);
        } else {
            LogUtils.error("SLVideoPlayer", "setPreCachedSeconds failed! seconds: " + seconds + "s<" + 10.f + "s!");
        }
    }

    public float getPreCacheSeconds() {
        // Falls back to 20 seconds whenever the stored value is not above 10.
        return mPreCacheSeconds > 10.f ? mPreCacheSeconds : 20.f;
    }

    /**
     * Same gating as prepare, but it takes no lock and does not set the native listener again.
     */
    public void retry(String url, long startTimeMills, int[] analyzeDurations, int cacheMode,
                      boolean playBackOrLiveMode, float minBufferedDuration, float maxBufferedDuration,
                      OnInitializedCallback callback) {
        LogUtils.info("SLVideoPlayer", "ELPlayerController init isPlaying : " + playing);
        if (!initializing && !playing) {
            initializing = true;
            initCallback = callback;
            nativePlayer.retry(url, startTimeMills, analyzeDurations, analyzeDurations.length, cacheMode,
                    playBackOrLiveMode, minBufferedDuration, maxBufferedDuration);
        }
    }

    @Override
    public void onInitializedFromNative(int initCode) {
        // Cleared before the callback runs, so the callback itself may issue retry.
        initializing = false;

        if (initCallback != null) {
            OnInitializedCallback.OnInitialStatus status;

            // Native code 0 means a successful connection, and any other code a failure; for
            // example, initCode -5 with a proxy error recorded gives CONNECT_FAILED, extraCode
            // -2001 and the proxy message.
            if (initCode == 0) {
                status = OnInitializedCallback.OnInitialStatus.CONNECT_SUCESS;
            } else {
                status = OnInitializedCallback.OnInitialStatus.CONNECT_FAILED;
            }

            // A stop during init overrides either outcome, and because the error branch needs
            // CONNECT_FAILED, a cancelled init never carries a proxy error.
            if (stopped) {
                status = OnInitializedCallback.OnInitialStatus.CLINET_CANCEL;
            }

            int extraCode = 0;
            String extraMsg = "no description";

            if (errMsg != null &&
                    status == OnInitializedCallback.OnInitialStatus.CONNECT_FAILED) {
                // the cache proxy reported an error while connecting
                extraCode = -2001;
                extraMsg = errMsg;
                // Consumed so the next init does not report the same error.
                errMsg = null;
            }

            initCallback.onInitialized(status, initCode, extraCode, extraMsg);
            LogUtils.debug("SLVideoPlayer", "onInitializedFromNative, status: " + status + ", initCode: " + initCode +
                    ", extraCode: " + extraCode + ", extraMsg: " + extraMsg);
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public String getCacheFilePath() {
        // Returns an empty string when there is no proxy or no URL.
        if (proxyServer != null && !TextUtils.isEmpty(videoUrl)) {
            return proxyServer.getCacheFile(videoUrl).getAbsolutePath();
        }
        return "";
    }

    public boolean isCached() {
        // Returns false when there is no proxy.
        if (proxyServer != null && proxyServer.hasCache(videoUrl)) {
            return true;
        }
        return false;
    }

    /**
     * True exactly when prepareProxyUrl replaced the URL with the proxy's; it needs
     * prepareProxyUrl first, since proxyUrl is null before it.
     */
    public boolean hasUrlChanged() {
        return !proxyUrl.equals(videoUrl);
    }

    public boolean isFullyCached() {
        return mFullyCached;
    }

    /**
     * The surface create, change and destroy calls are each forwarded to the native renderer under
     * the lock.
     */
    public void onSurfaceCreated(Surface surface, int width, int height) {
        LogUtils.debug("SLVideoPlayer", "onSurfaceCreated, width: " + width + ", height: " + height);
        playerLock.lock();
        try {
            nativePlayer.onSurfaceCreated(surface, width, height);
        } finally {
            playerLock.unlock();
        }
    }

    public void onSurfaceChanged(Surface surface, int width, int height) {
        LogUtils.debug("SLVideoPlayer", "onSurfaceChanged, width: " + width + ", height: " + height);
        playerLock.lock();
        try {
            nativePlayer.onSurfaceChanged(surface, width, height);
        } finally {
            playerLock.unlock();
        }
    }

    public void onSurfaceDestroyed(Surface surface) {
        LogUtils.debug("SLVideoPlayer", "onSurfaceDestroyed");
        playerLock.lock();
        try {
            nativePlayer.onSurfaceDestroyed(surface);
        } finally {
            playerLock.unlock();
        }
    }

    public void pause() {
        LogUtils.debug("SLVideoPlayer", "enter pause isPlaying : " + playing);
        playerLock.lock();
        try {
            nativePlayer.pause();
            // Cleared only after the native pause returns.
            playing = false;
        } finally {
            playerLock.unlock();
        }
        LogUtils.debug("SLVideoPlayer", "leave pause isPlaying : " + playing);
    }

    public void mute(boolean mute) {
        LogUtils.debug("SLVideoPlayer", "enter mute:  " + mute);
        playerLock.lock();
        try {
            nativePlayer.mute(mute);
        } finally {
            playerLock.unlock();
        }
    }

    public void play() {
        LogUtils.debug("SLVideoPlayer", "enter play isPlaying : " + playing);
        playerLock.lock();
        try {
            nativePlayer.play();
            playing = true;
        } finally {
            playerLock.unlock();
        }
        LogUtils.debug("SLVideoPlayer", "leave play isPlaying : " + playing);
    }

    /**
     * One-shot teardown. It stops native playback, resets the flags and invokes the stop callback
     * synchronously while the lock is held. It then detaches from the proxy and resets cache state
     * so the next session records a fresh speed baseline. stopCallback stays stored, so statistics
     * arriving later still reach it.
     */
    public void stop(OnStoppedCallback callback) {
        LogUtils.debug("SLVideoPlayer", "enter stopPlay isPlaying : " + playing);
        playerLock.lock();
        try {
            if (!stopped) {
                stopCallback = callback;
                nativePlayer.stop();
                stopped = true;
                initializing = false;
                playing = false;
                if (stopCallback != null) {
                    stopCallback.onStopped();
                }

                if (proxyServer != null) {
                    //停止缓存代理，主要手动取消步骤
                    proxyServer.setHttpListener((HttpListener) null);
                    proxyServer.unregisterCacheListener((CacheListener) this);
                    // Stops the proxy's download for this URL after both listeners are detached.
                    proxyServer.stopCache(videoUrl);
                    mCacheProgress = 0;
                }

                mFullyCached = false;
                errMsg = null;
                mHasStartedCache = false;
                mCacheStartTime = 0;
            }
        } finally {
            playerLock.unlock();
        }
        LogUtils.debug("SLVideoPlayer", "leave stopPlay isPlaying : " + playing);
    }

    public float getPlayProgress() {
        // Not locked, unlike most native calls.
        return nativePlayer.getPlayProgress();
    }

    public void seekTo(float time) {
        nativePlayer.seekToPosition(time);
    }

    public void resetRenderSize(int zoomWidth, int zoomHeight, int videoNewWidth,
                                int videoNewHeight) {
        nativePlayer.resetRenderSize(zoomWidth, zoomHeight, videoNewWidth,
                videoNewHeight);
    }

    /**
     * Records the average download speed from the first cache report up to the start of playback.
     */
    @Override
    public void realStartPlay() {
        //视频开始播放， 记录缓存速率
        mCacheSpeedStart = calcCacheSpeed(mCacheStartTime, mCacheStartLength);
        LogUtils.debug("SLVideoPlayer", "xcache realStartPlay... mCacheSpeedStartPlay:" + mCacheSpeedStart);

        if (callback != null) {
            callback.realStartPlay();
        }
    }

    /**
     * Remembers the seek offset for buffering checks and passes it to the proxy as this URL's
     * maximum cache size, unless the file was already fully cached.
     */
    @Override
    public void onSeek(long positionMs, long offMs) {
        LogUtils.debug("SLVideoPlayer", "onSeek... positionMs: " + positionMs + ", offset: " + offMs);
        mSeekPos = positionMs;
        mReadPos = offMs;

        if (callback != null) {
            callback.onSeek(positionMs, offMs);
        }

        if (proxyServer != null && cacheEnabled && !mFullyCached) {
            proxyServer.setMaxCacheSize(videoUrl, offMs);
        }
    }

    /**
     * Sends the same cache-size update as onSeek but does not change mReadPos.
     */
    @Override
    public void onReadPosition(long positionMs, long offMs) {
        LogUtils.debug("SLVideoPlayer", "onReadPosition... readPosMs: " + positionMs + ", readOffset: " + offMs);

        if (proxyServer != null && cacheEnabled && !mFullyCached) {
            proxyServer.setMaxCacheSize(videoUrl, offMs);
        }
    }

    /**
     * Records the download speed up to the first frame and marks the player as playing even if
     * play was never called.
     */
    @Override
    public void firstFrameDisplayed() {
        //xcache记录缓存速率
        mCacheSpeedFirstFrame = calcCacheSpeed(mCacheStartTime, mCacheStartLength);
        LogUtils.debug("SLVideoPlayer", "xcache firstFrameDisplayed... mCacheSpeedFirstFrame:" + mCacheSpeedFirstFrame);

        playing = true;

        if (callback != null) {
            callback.firstFrameDisplayed();
        }
    }

    /**
     * Event 1 is rewritten only when the proxy is active and a seek offset is known. It becomes 3
     * when the offset lies beyond the reported source length and the file is not fully cached, and
     * 2 otherwise. For example, offset 5,000,000 against length 3,000,000 gives 3. Other events
     * pass through unchanged.
     */
    @Override
    public void showLoadingDialog(int event) {
        int newEvent = event;
        switch(event) {
            case 1:
                // buffering: tell whether the read position lies beyond what the proxy has cached
                if (proxyServer != null && cacheEnabled && mReadPos >= 0) {
                    if (mReadPos > mSourceLength && !mFullyCached) {
                        newEvent = 3;
                    } else {
                        newEvent = 2;
                    }
                }
                break;
            default:
                break;
        }

        //xcache开始卡顿，记录缓存速率
        mLoadingStartTime = System.currentTimeMillis();
        mLoadingStartLength = getCachedLength();
        LogUtils.debug("SLVideoPlayer", "showLoadingDialog... status: " + event + ", newStatus: " + newEvent);

        if (callback != null) {
            callback.showLoadingDialog(newEvent);
        }
    }

    /**
     * Measures the download speed over the stall just ended.
     */
    @Override
    public void hideLoadingDialog() {
        //xcache结束卡顿，记录缓存速率
        mCacheSpeedCarton = calcCacheSpeed(mLoadingStartTime, mLoadingStartLength);
        LogUtils.debug("SLVideoPlayer", "xcache hideLoadingDialog... mCacheSpeedCarton:" + mCacheSpeedCarton);
        if (callback != null) {
            callback.hideLoadingDialog();
        }
    }

    @Override
    public void onCompletion() {
        LogUtils.debug("SLVideoPlayer", "onCompletion...");
        if (callback != null) {
            callback.onCompletion();
        }
    }

    @Override
    public void videoDecodeException() {
        LogUtils.debug("SLVideoPlayer", "videoDecodeException...");
        if (callback != null) {
            callback.videoDecodeException();
        }
    }

    /**
     * Stores the stream metadata and forwards it to the caller. With a known duration, it asks the
     * proxy to cache a fraction of the file equal to pre-cache seconds over duration; 20 s of a
     * 200 s video gives 0.1.
     */
    @Override
    public void viewStreamMetaCallback(int width, int height, float videoDuration) {
        LogUtils.debug("SLVideoPlayer", "width is : " + width + ";" + "height is : " + height
                + ";" + "duration is : " + videoDuration);
        videoWidth = width;
        videoHeight = height;
        this.videoDuration = videoDuration;
        if (callback != null) {
            callback.viewStreamMetaCallback(width, height, videoDuration);
        }

        if (videoDuration > 0 && mPreCacheSeconds > 0 && proxyServer != null && cacheEnabled && !mFullyCached) {
            proxyServer.setPercent(videoUrl, mPreCacheSeconds / videoDuration);
        }
    }

    public float getVideoDuration() {
        return videoDuration;
    }

    /**
     * The statistics go both to the stop callback, if stop was ever called, and to the caller's
     * listener.
     */
    @Override
    public void statisticsCallbackFromNative(long disposeTime, float decodingVideoTime,
                                             float playVideoTime, float decodingAudioTime, int networkThroughput, float currentPlayTime,
                                             List<Double> frameNo,List<Double> pts, List<Double> dts) {

        if(stopCallback != null) {
            stopCallback.getstaticsData(disposeTime,decodingVideoTime,
                    playVideoTime,decodingAudioTime,
                    networkThroughput, currentPlayTime,frameNo,pts,dts);
        }

        if (callback != null) {
            callback.statisticsCallbackFromNative(disposeTime,decodingVideoTime,
                    playVideoTime,decodingAudioTime,
                    networkThroughput, currentPlayTime,frameNo,pts,dts);
        }
    }

    /**
     * Left empty; the four-argument overload does the progress handling.
     */
    @Override
    public void onCacheAvailable(File file, String url, int percentsAvailable) {
    }

    /**
     * Stores the latest percent and length. The first report after start or stop becomes the speed
     * baseline. The log line calls into the native player for the play position.
     */
    @Override
    public void onCacheAvailable(File cacheFile, String url, int percentsAvailable, long length) {
        LogUtils.verbose("SLVideoPlayer", "onCacheAvailable: percentsAvailable: " + percentsAvailable +
                ", position: " + getPlayProgress() + ", cache: " + getVideoDuration() * percentsAvailable / 100 + ", duration: " + getVideoDuration());
        mCacheProgress = percentsAvailable;
        mSourceLength = length;

        if (!mHasStartedCache) {
            mHasStartedCache = true;
            mCacheStartTime = System.currentTimeMillis();
            mCacheStartLength = mSourceLength;
            mCacheStartPercent = percentsAvailable;
            LogUtils.debug("SLVideoPlayer", "onFirstCacheAvailable: mCacheStartPercent: "
                    + mCacheStartPercent + ", mCacheStartTime:" + mCacheStartTime + ", mCacheStartLength:"
                    + mCacheStartLength + ", getSourceLength:" + getSourceLength());
        }

        if (callback != null) {
            callback.onCacheAvailable(cacheFile, url, percentsAvailable);
        }
    }

    @Override
    public void onError(String errMsg) {
        // Stored rather than reported; it surfaces only if the pending init then fails.
        this.errMsg = errMsg;
        LogUtils.debug("SLVideoPlayer", "onError, errMsg: " + errMsg);
    }

    private boolean isCacheComplete() {
        return proxyServer != null && proxyServer.isCached(videoUrl);
    }

    private boolean hasStartedCache() {
        return mCacheStartTime != 0;
    }

    /**
     * Returns 0 when there is no proxy or no URL.
     */
    private long getCachedLength() {
        if (proxyServer != null && !TextUtils.isEmpty(videoUrl)) {
            return proxyServer.getCachedLength(videoUrl);
        }
        return 0;
    }

    /**
     * A fully cached file reports its size on disk; otherwise the proxy's content length is used,
     * and 0 is returned without a proxy or URL.
     */
    public long getSourceLength() {
        if (proxyServer != null && !TextUtils.isEmpty(videoUrl)) {
            if (isCacheComplete()) {
                return proxyServer.getCacheFile(videoUrl).length();
            } else {
                return proxyServer.getContentLength(videoUrl);
            }
        }
        return 0;
    }

    public float getCacheStartPercent() {
        // Reports 100 when the file was already fully cached at prepare time.
        if (isFullyCached()) {
            return 100f;
        }

        return mCacheStartPercent;
    }

    public float getCachePercent() {
        if (isFullyCached()) {
            return 100f;
        }

        return mCacheProgress;
    }

    /**
     * Bytes gained since the start length, times 8, over elapsed milliseconds, clamped at 0. For
     * example, 250,000 bytes in 1,000 ms gives 2,000 kbps. It returns 0 when no time has passed.
     */
    private double calcCacheSpeed(long startTime, long startLength) {
        long duration = System.currentTimeMillis() - startTime;
        double speed = 0.f;
        if (duration > 0) {
            speed = Math.max((getCachedLength() - startLength) * 8f / duration, 0f);
        }

        return speed;
    }

    // type: 0 at playback start, 1 at first frame, 2 during the last stall, 3 current
    public double getCacheDownloadSpeed(int type) {
        // Sentinels -1 and -2 take precedence over the type, and an unknown type returns 0.
        double speed = 0;

        if (isCacheComplete()) {
            //-1表示已经缓存完成
            speed = -1;
        } else if (!hasStartedCache()) {
            //-2表示缓存尚未开始
            speed = -2;
        } else if (type == 0) {
            speed = mCacheSpeedStart;
        } else if (type == 1) {
            speed = mCacheSpeedFirstFrame;
        } else if (type == 2) {
            speed = mCacheSpeedCarton;
        } else if (type == 3) {
            speed = calcCacheSpeed(mCacheStartTime, mCacheStartLength);
        }

        LogUtils.debug("SLVideoPlayer", "xcache getCacheDownloadSpeed type:" + type + ", speedKbps:" + speed);

        return speed;
    }

    /**
     * Fraction of the video the proxy should hold: play position plus pre-cache seconds, over
     * duration. At 30 s with 20 s pre-cache on a 200 s video this gives 0.25. It can pass 1 near
     * the end, and it is 1 when the duration is unknown.
     */
    final float getProgressRatio() {
        float dur = getVideoDuration();
        if (dur > 0) {
            return (getPlayProgress() + getPreCacheSeconds()) / dur;
        }
        return 1.f;
    }
}
