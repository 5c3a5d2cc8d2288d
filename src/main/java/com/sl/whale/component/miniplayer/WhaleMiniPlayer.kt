/*
 * Plays one mini video at a time on a shared SurfaceView. An optional RenderingView overlay shows
 * frames from a FrameTimeline, driven by a FramePlayer. setPlayerContainerView builds the surface
 * and overlay views once and moves the surface into the given container. Without that call,
 * startPlayMiniVideo has no overlay to attach. startPlayMiniVideo records the video's id, url,
 * start time and position, then opens and starts the inherited player. stopPlay hands the recorded
 * position to stop callbacks and resets that record. The inherited setDataSource, startPlay and
 * release are emptied, so playback runs through these methods and explicit super calls.
 */
package com.sl.whale.component.miniplayer

import android.app.Activity
import android.content.Context
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.ViewGroup
import com.sl.whale.TheApplication
import com.sl.whale.component.imageplayer.FramePlayer
import com.sl.whale.component.imageplayer.FrameTimeline
import com.sl.whale.component.imageplayer.RenderingView
import com.sl.whale.component.player.impl.whale.SurfaceRenderer
import com.sl.whale.component.player.impl.whale.WhalePlayerController
import com.selvanix.music.util.logtrack.LogTrack
import java.lang.ref.WeakReference

internal class WhaleMiniPlayer : WhalePlayerController(), IMiniPlayer {

    private val logTag = "WhaleMiniPlayer"
    private var currentVideoId: String? = null
    private val stopCallbacks = ArrayList<(time: Long, videoId : String) -> Unit>()
    /**
     * -1 means no video is recorded. It holds the position passed to startPlayMiniVideo, is not
     * advanced by playback, and is handed back unchanged to stop callbacks.
     */
    private var resumePosition: Long = -1
    private var surfaceView2: SurfaceView? = null
    /**
     * False until the first surfaceChanged after creation or destruction; it decides between
     * handing the surface to the player and only resizing it.
     */
    private var surfaceReady2: Boolean = false
    private var surfaceRenderer: SurfaceRenderer? = null
    /**
     * Held weakly so the container and its context are not kept alive. It also lets a repeated
     * call with the same container be skipped.
     */
    private var containerRef: WeakReference<ViewGroup>? = null

    private var renderingView: RenderingView? = null
    private var renderingPlayer: FramePlayer? = null

    private val surfaceCallback2 = object : SurfaceHolder.Callback {
        // The first change gives the player the surface and its size. Later changes reset the
        // render area to start at 0,0 with the new width and height.
        override fun surfaceChanged(holder: SurfaceHolder?, format: Int, width: Int, height: Int) {
            LogTrack.b(logTag, "surfaceChanged format:$format width:$width height:$height")
            if (surfaceReady2) {
                player?.resetRenderSize(0, 0, width, height)
            } else {
                player?.onSurfaceCreated(holder?.surface, width, height)
                surfaceReady2 = true
            }
        }

        // Clearing the flag makes the next surfaceChanged hand the new surface to the player
        // again.
        override fun surfaceDestroyed(holder: SurfaceHolder?) {
            LogTrack.b(logTag, "surfaceDestroyed")
            surfaceReady2 = false
            player?.onSurfaceDestroyed(holder?.surface)
        }

        override fun surfaceCreated(holder: SurfaceHolder?) {
            LogTrack.b(logTag, "surfaceCreated")
        }
    }

    /**
     * Lambdas are matched by equality, so a duplicate is ignored. Unregistering needs the same
     * instance that was registered.
     */
    override fun registerStopCallback(callback: (time: Long, videoId : String) -> Unit) {
        if (!stopCallbacks.contains(callback)) {
            stopCallbacks.add(callback)
        }
    }

    override fun unregisterStopCallback(callback: (time: Long, videoId : String) -> Unit) {
        if (stopCallbacks.contains(callback)) {
            stopCallbacks.remove(callback)
        }

        // Any unregister drops the overlay's mix-start hook, whichever callback was passed. A
        // later setPlayerContainerView with a different container sets the hook again.
        renderingView?.onMixStartCallback = null
    }

    /**
     * The SurfaceView and SurfaceRenderer are built once from the application context, and the
     * first container is the one given to setVideoContainer. The surface is moved only into a
     * container whose context is not a destroyed or finishing Activity.
     */
    override fun setPlayerContainerView(containerView: ViewGroup) {
        if (containerView.context != null) {
            if (containerRef?.get() != containerView) {
                if (surfaceView2 == null) {
                    val context = TheApplication.holder.get() as Context
                    surfaceView2 = SurfaceView(context)
                    surfaceView2?.holder?.addCallback(surfaceCallback2)
                    surfaceRenderer = SurfaceRenderer(surfaceView2!!)
                    surfaceRenderer?.setVideoContainer(containerView)
                }
                if (containerView.context != null &&
                    (containerView.context as? Activity)?.isDestroyed != true &&
                    (containerView.context as? Activity)?.isFinishing != true) {
                    if (renderingView == null) {
                        val context = TheApplication.holder.get() as Context
                        renderingView = RenderingView(context)
                        renderingPlayer = FramePlayer(renderingView!!)
                    }
                    // A view can have only one parent, so the surface leaves its old container
                    // before addView.
                    if (surfaceView2?.parent != null) {
                        (surfaceView2?.parent as? ViewGroup)?.removeView(surfaceView2)
                    }
                    renderingView?.onMixStartCallback = {
                        onRenderingViewMinPlayCallback?.invoke()
                    }
                    containerRef = WeakReference(containerView)
                    val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    // Emptying the container first leaves the surface alone in it;
                    // startPlayMiniVideo adds any overlay afterwards.
                    containerView.removeAllViews()
                    containerView.addView(surfaceView2, params)
                }
            }
        }
    }

    /**
     * Keeps the overlay frames in step with video time.
     */
    override fun onPositionUpdated(position: Long) {
        renderingPlayer?.updatePlayback(position)
    }

    /**
     * Returns early on a null or empty id or url. It also returns when the id, url, start time and
     * position all match the recorded ones, so a repeated call does not restart playback. Any
     * other change stops the recorded video first, which fires stop callbacks with the old
     * position.
     */
    override fun startPlayMiniVideo(videoId: String?, url : String?, startTime : Int, position: Long, frameTimeline: FrameTimeline?) {
        if (videoId.isNullOrEmpty()) {
            return
        }
        if (url.isNullOrEmpty()) {
            return
        }
        if (resumePosition == position && currentVideoId == videoId && videoUrl == url && this.startTime == startTime) {
            return
        }
        if (videoUrl != null) {
            stopPlayMiniVideo()
        }
        resumePosition = position
        currentVideoId = videoId
        videoUrl = url
        this.startTime = startTime
        // for rendering view
        if (renderingView?.parent != null) {
            (renderingView?.parent as? ViewGroup)?.removeView(renderingView)
        }
        // The overlay is always detached first. It is re-added only when a timeline is given, and
        // the FramePlayer still receives a null timeline.
        if (frameTimeline != null) {
            val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            containerRef?.get()?.addView(renderingView, params)
        }
        renderingPlayer?.setFrameTimeline(frameTimeline)
        // Calls go to super because this class's startPlay is emptied.
        super.openPlayer()
        super.startPlay()
    }

    /**
     * Compares ids only, whether or not playback is running. Returns false for null and after
     * stopPlay clears the id.
     */
    override fun isCurrentVideoPlaying(videoId: String?): Boolean {
        return !currentVideoId.isNullOrEmpty() && currentVideoId == videoId
    }

    override fun stopPlayMiniVideo() {
        stopPlay()
    }

    /**
     * Stopping fires the stop callbacks before the inherited player is released through super.
     */
    override fun releaseMiniPlayer() {
        if (surfaceView2?.parent != null) {
            (surfaceView2?.parent as? ViewGroup)?.removeView(surfaceView2)
        }
        stopPlayMiniVideo()
        super.release()
    }

    /**
     * Does nothing; startPlayMiniVideo sets videoUrl and startTime directly.
     */
    override fun setDataSource(videoId: String, url: String, startTime: Int) {

    }

    override fun startPlay() {

    }

    /**
     * Each callback receives the start position and the video id; with no recorded id, none is
     * called. The reset then makes the next startPlayMiniVideo treat its arguments as new.
     */
    override fun stopPlay() {
        stopCallbacks.forEach {
            val videoId = currentVideoId
            if (videoId != null) {
                it.invoke(resumePosition, videoId)
            }
        }
        currentVideoId = null
        videoUrl = null
        startTime = 0
        resumePosition = -1
        renderingPlayer?.clear()
        super.stopPlay()
    }

    /**
     * Does nothing; releaseMiniPlayer reaches the inherited release through super.
     */
    override fun release() {

    }
}
