/*
 * Holds the splash screen until StartUpManager reports startup complete, then moves to the home
 * screen, logging the user in first if needed. onCreate posts a polling runnable that checks
 * readiness every 200 ms. Once ready, finishStartup stops polling and marks startup finished. It
 * then either refreshes the logged-in user and opens home, or starts login with startHome as the
 * callback. startHome forwards the launching intent's data and scheme flag when the splash came
 * from a scheme, then finishes the splash with no transition animation.
 */
package com.sl.whale.splash

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.FragmentActivity
import com.sl.whale.R
import com.sl.whale.module.home.main.ui.WhaleHomeActivity
import com.sl.whale.init.StartUpManager
import com.sl.whale.user.manager.UserLoginManager
import com.sl.whale.module.profile.util.UserManager
import com.sl.whale.util.ImmersiveHelper
import com.selvanix.music.util.logtrack.LogTrack

class SplashActivity : FragmentActivity(){
    val tag = "SplashActivity"
    /**
     * Read from the launching intent in onCreate, and false when there is no intent; startHome
     * uses it to decide whether to forward the intent data.
     */
    private var fromSchemeActivity = false
    private val handler = Handler()
    private val ensureAppRunnable = object : Runnable {
        override fun run() {
            val canDismiss: Boolean
            try {
                canDismiss = isStartupReady()
                LogTrack.log(tag,"ensureAppRunnable Init SplashActivity canDismiss=$canDismiss")
            } catch (e: Exception) {
                // An exception ends polling for good, because the runnable returns without posting
                // itself again.
                e.printStackTrace()
                return
            }
            if (canDismiss) {
                finishStartup()
            } else {
                // Removing first keeps at most one queued copy of this runnable before the next
                // check, 200 ms later.
                handler.removeCallbacks(this)
                handler.postDelayed(this, 200)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogTrack.log(tag, "onCreate Init SplashActivity ")
        ImmersiveHelper.setImmersive(this)
        val intent: Intent? = getIntent()
        fromSchemeActivity = intent?.getBooleanExtra("extra_from_scheme_activity", false) ?: false
        setContentView(R.layout.whale_splash_layout)
        scheduleCanDismissCheck(0L)
    }

    private fun scheduleCanDismissCheck(delayMillis: Long) {
        handler.postDelayed(ensureAppRunnable,delayMillis)
    }

    private fun isStartupReady(): Boolean {
        return StartUpManager.getInstance().isStartupComplete()
    }

    override fun onResume() {
        super.onResume()
        val mgr: StartUpManager = StartUpManager.getInstance()
        // Runs on every resume. While startup is still required and no user is logged in, login is
        // started again with startHome as its callback.
        if(mgr.isStartupRequired() ){
            if(!UserLoginManager.getInstance().isLoggedIn()){
                UserLoginManager.getInstance().login(this,Runnable {
                    startHome()
                })
            }
        }
    }

    private fun finishStartup(){
        // Clears any check still in the queue so the polling cannot reach finishStartup a second
        // time.
        handler.removeCallbacks(ensureAppRunnable)
        StartUpManager.getInstance().setStartupFinished(true)
        if(UserLoginManager.getInstance().isLoggedIn()){
            UserManager.getUser().refreshUserStatus()
            startHome()
        }else{
            UserLoginManager.getInstance().login(this,Runnable {
                startHome()
            })
        }
    }

    /**
     * Empty body, so the back key cannot leave the splash screen.
     */
    override fun onBackPressed() {

    }

    private fun startHome(){
        val intent = Intent(this, WhaleHomeActivity::class.java)
        if(fromSchemeActivity && getIntent() != null){
            intent.data = getIntent().data
            intent.putExtra("extra_from_scheme_activity",true)
        }
        startActivity(intent)
        overridePendingTransition(0,0)
        finish()
    }
}
