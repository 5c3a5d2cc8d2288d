/*
 * Demo screen that lets the user pick a lyric source, download the chosen file, parse it and play
 * it back in a word-by-word lyric view driven by a timer. clickLyric stores a URL and a file name,
 * clickDownloadLyric turns them into a local lyricPath, and clickDecodeLyric parses that path and
 * hands the lines to the view. startTimer and stopTimer feed elapsed time into the same view. The
 * three click handlers share lyricUrl, lyricFileName and lyricPath, so they must run in that
 * order, and each step silently does nothing while its input is still empty.
 */
package com.sl.whale.demo

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.ViewIds
import com.sl.whale.component.lyric.LrcParser
import com.sl.whale.lyric.LyricDownloader
import com.sl.whale.component.lyric.view.VerbatimLrcView
import com.selvanix.music.util.ToastUtil
import com.selvanix.music.util.logtrack.LogTrack
import java.util.Timer
import java.util.TimerTask

class DemoLyricActivity : Activity() {

    private var timer: Timer? = null
    private var timerTask: TimerTask? = null
    private var lyricFileName: String = ""
    private var lyricUrl: String = ""
    private var lyricPath: String = ""
    private val downloader: LyricDownloader = LyricDownloader()
    /**
     * Set when the activity is constructed and reset on every startTimer call; the timer measures
     * elapsed time from this value.
     */
    private var startTime: Long = System.currentTimeMillis()
    /**
     * Created while the activity is constructed on the main thread, so posted blocks run there;
     * TimerTask.run runs on the Timer's own thread and must not touch views directly.
     */
    var handler: Handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_demo_lyric)
    }

    fun startTimer(v: View) {
        // Cancels any previous task and timer first, so repeated starts never leave two timers
        // updating the view at once.
        stopTimer(v)
        timerTask = object : TimerTask() {
            override fun run() {
                // Elapsed milliseconds since startTime, recomputed on every tick.
                val interval = System.currentTimeMillis() - startTime
                handler.post {
                    // The view always receives 30000 ms more than the elapsed time; for example,
                    // 500 ms elapsed becomes updateCurrentTime(30500).
                    findViewById<VerbatimLrcView>(ViewIds.id.lyricView)
                            .updateCurrentTime(interval.toInt() + 30000)
                }
            }

        }
        // A cancelled java.util.Timer cannot be scheduled again, so a fresh one is created on each
        // start.
        timer = Timer()
        // First run has no delay, then the task repeats every 30 ms.
        timer!!.schedule(timerTask, 0, 30)
        startTime = System.currentTimeMillis()
    }

    fun stopTimer(v: View) {
        timerTask?.cancel()
        timer?.cancel()
        // Also stops the lyric view, not only the time source.
        findViewById<VerbatimLrcView>(ViewIds.id.lyricView).stop()
    }


    fun clickLyric(v: View) {
        // Ids that match no branch leave the previously chosen URL and file name unchanged.
        when (v.id) {
            R.id.lyric1 -> {
                lyricUrl = "http://cdn.lyrics.example/vendor/trc/7313.F5902A626BC12D0ACC389444587FF230.B.trc?OSSAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1551376548&Signature=YOUR_SIGNATURE"
                lyricFileName = "鼓楼.krc"
            }
            R.id.lyric2 -> {
                lyricUrl = "http://cdn.lyrics.example/vendor/trc/7472.CEF3224B2E5FB94A3522C5CB1C30CD6F.B.trc?OSSAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1551376503&Signature=YOUR_SIGNATURE"
                lyricFileName = "我们的时光.krc"
            }
            R.id.lyric3 -> {
                lyricUrl = "http://cdn.lyrics.example/vendor/trc/7592.12A8028ADD73E9C5AE81EEF61089C906.trc?OSSAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1551376581&Signature=YOUR_SIGNATURE"
                lyricFileName = "阿刁.krc"
            }
            R.id.lyric4 -> {
                lyricUrl = "http://cdn.lyrics.example/vendor/trc/9952.97CC7CE1EE1E1C033210050257D882A1.trc?OSSAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1551376611&Signature=YOUR_SIGNATURE"
                lyricFileName = "我的楼兰.krc"
            }
            R.id.lyric5 -> {
                lyricUrl = "http://img.lyrics.example/lyric/92/1773384292_1453798321_6978.lrc"
                lyricFileName = "走马.lrc"
            }
            R.id.lyric6 -> {
                lyricUrl = "http://img.lyrics.example/lyric/45/1773648045_1446012993_2874.trc"
                lyricFileName = "梦中的哈德森.trc"
            }
        }
        (v as? TextView)?.let {
            // Mirrors the clicked view's label into lyricIdTv so the current choice is visible;
            // views that are not a TextView skip this step.
            this.findViewById<TextView>(ViewIds.id.lyricIdTv).setText(it.text.toString())
        }
    }

    /**
     * 下载歌词
     */
    fun clickDownloadLyric(v: View) {
        // Both a URL and a file name are needed; before any clickLyric call nothing happens.
        if (!lyricFileName.isEmpty() && !lyricUrl.isEmpty()) {
            // The target is lyricDir() plus "/" plus the file name; lyricPath changes only when
            // download returns non-null, so a failed download keeps and displays the previous
            // path.
            if (null != downloader.download(lyricUrl, downloader.lyricDir() + "/" + lyricFileName, false, null)) {
                lyricPath = downloader.lyricPath(lyricFileName)
            }
            findViewById<TextView>(ViewIds.id.lyricResultTv).setText("歌词路径：" + lyricPath)
        }
    }

    /**
     * 展示歌词
     */
    fun clickDecodeLyric(v: View) {
        // An empty path means no download has succeeded yet, so nothing is parsed.
        if (!lyricPath.isEmpty()) {
            LogTrack.d("clickDecodeLyric：" + lyricPath)
            findViewById<TextView>(ViewIds.id.lyricResultTv).setText(lyricPath)
            // A new parser per click, so results and errors from an earlier parse never carry
            // over.
            var lrcParser = LrcParser()
            val ret = lrcParser.parse(lyricPath)
            // On success the parsed lines replace the view's data; on failure the parser's own
            // error message is shown in a toast.
            if (ret) {
                findViewById<VerbatimLrcView>(ViewIds.id.lyricView)
                        .dataInit(lrcParser.result().lines())
            } else {
                ToastUtil.show("decode lyric failed! error: " + lrcParser.errorMessage())
            }
        }
    }
}
