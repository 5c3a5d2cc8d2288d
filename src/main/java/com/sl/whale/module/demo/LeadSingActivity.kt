/*
 * Plays a fixed MP3 from external storage through a shared audio player and shows elapsed and
 * total time while it plays. The single button toggles between starting and pausing, and the
 * playing flag tracks which. Starting also posts updateTimeTipsRunnable, which reposts itself
 * every 30 ms while playing is true. LeadSingPlayerListener resets the button and the flag when
 * playback completes, which also ends the refresh loop.
 */
package com.sl.whale.module.demo

import android.Manifest
import android.app.Activity
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.support.v4.app.ActivityCompat
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.component.audioplayer.SimpleAudioPlayer
import com.sl.whale.component.audioplayer.SimplePlayerListener
import com.selvanix.music.util.FileUtil
import com.selvanix.music.util.ToastUtil

class LeadSingActivity : Activity()
{
    private lateinit var processButton:Button;
    private lateinit var timeTips:TextView;
    private lateinit var player:SimpleAudioPlayer;
    private var playing:Boolean = false;
    /**
     * The path is resolved when the activity object is constructed.
     */
    private val filePath:String = Environment.getExternalStorageDirectory().path + "/a_songstudio/test.mp3";

    private val handler = Handler();
    private val updateIntervalMs = 30L;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.lead_sing_demo_layout)
        // Permissions are requested without waiting for the result, so a first press may happen
        // before they are granted.
        ActivityCompat.requestPermissions(this,
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.INTERNET),
                100)

        processButton = findViewById(R.id.process_btn);
        timeTips = findViewById(R.id.time_tips);
        processButton.setOnClickListener(object:View.OnClickListener{
            override fun onClick(p0: View?) {
                if(!playing){
                    // The file is checked on every press; a missing file only shows a toast and
                    // leaves all state unchanged.
                    if(FileUtil.isFileExists(filePath)){
                        ToastUtil.showToast("play $filePath")
                        // player is assigned by initPlayer at the end of onCreate, and this code
                        // runs only on a later click.
                        player.play(filePath,"")
                        playing = true;
                        processButton.text = "停止";
                        // Starts the time-refresh loop, which keeps rescheduling only while
                        // playing stays true.
                        handler.post(updateTimeTipsRunnable)
                    }else{
                        ToastUtil.showToast("$filePath 不存在")
                    }

                }else{
                    // Clearing playing makes the next queued refresh update the text once and then
                    // stop reposting.
                    player.pause();
                    processButton.text = "播放";
                    playing = false;
                }
            }
        })
        initPlayer();
    }

    private fun initPlayer() {
        player = SimpleAudioPlayer.getInstance();
        player.addListener(LeadSingPlayerListener(this));
    }

    private val updateTimeTipsRunnable:Runnable = object:Runnable{
        override fun run() {
            // Both values are divided by 1000 and treated as milliseconds. For example, 125000
            // gives 125 s, shown as 02:05.
            val curPostion:Long = player.position / 1000;
            val totalTime : Long = player.duration / 1000;
            val curTimeTips = String.format("%02d" +":" + "%02d",
                    curPostion / 60, curPostion % 60);
            val totalTimeTips = String.format("%02d" +":" + "%02d",
                    totalTime / 60, totalTime % 60);
            val timeTipsStr = "$curTimeTips/$totalTimeTips";
            timeTips.text = timeTipsStr;
            if(playing){
                handler.postDelayed(this,updateIntervalMs);
            }
        }
    }

    /**
     * Holds the activity strongly. onComplete posts to the activity's handler, so the UI changes
     * run on the main thread where that handler was created.
     */
    class LeadSingPlayerListener(private val activity:LeadSingActivity):SimplePlayerListener{
        override fun onCacheCompleted() {}

        override fun onPrepare() {}
        override fun onPlaying() {}

        override fun onComplete() {
            activity.handler.post{
                activity.processButton.text = "播放";
                activity.playing = false;
                ToastUtil.showToast(" 播放完毕")
            }
        }

        override fun onStop() {}
        override fun onPause() {}
        override fun onBufferDone() {}
        override fun onError(errorCode: Int) {}
    }
}
