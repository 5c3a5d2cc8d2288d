/*
 * Hosts the guided singing game: seven fragment containers are shown or hidden according to
 * integer states that a GameViewModel publishes through LiveData. Setup runs in a fixed order:
 * views are bound, fragments are attached, the game is initialised and bound to this activity, and
 * then the state, money and song-info observers are registered. The system back key and state 9999
 * both go through handleBackPress. That method either shows a one-time exit prompt, which is
 * remembered in SharedPreferences, or finishes the activity. In state 210 it first pauses
 * recording and asks for confirmation.
 */
package com.sl.whale.game.guidemode

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.app.FragmentActivity
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiActivity
import com.sl.whale.game.base.GameViewModel
import com.sl.whale.game.scene.error.AsrFailedFragment
import com.sl.whale.game.scene.levelupgrade.presentation.LevelUpgradeFragment
import com.sl.whale.game.scene.luckymoney.LuckMoneyFragment
import com.sl.whale.game.scene.recording.presentation.RecordingFragment
import com.sl.whale.game.scene.songchoose.presentation.MiniModeFragment
import com.sl.whale.game.scene.songchoose.presentation.SongChooseFragment
import com.sl.whale.game.scene.userlevel.presentation.UserLevelFragment
import com.sl.whale.user.model.SongInfoModel
import com.sl.whale.module.profile.util.DialogHelper
import com.sl.whale.module.profile.util.JumperManager
import com.sl.whale.module.profile.util.UserManager
import com.sl.whale.user.view.WhaleConfirmDialog
import com.sl.whale.component.usertrack.IWhalePageNameHolder
import com.sl.whale.usertrack.TrackNodes
import com.sl.whale.component.usertrack.UserTrack
import com.selvanix.basic.rtenviroment.RuntimeEnvironment
import com.selvanix.music.component.dialog.alert.AlertDialogs
import com.selvanix.music.component.dialog.alert.AlertInterface
import com.selvanix.music.uibase.manager.AppManager
import com.selvanix.music.util.DebugUtil

/**
 * 新手模式页面
 */
class GuideModeGameActivity : WhaleUiActivity(), IWhalePageNameHolder {

    /**
     * Set on the first non-null songInfo emission so the song-load check runs at most once per
     * activity instance.
     */
    private var userLoaded: Boolean = false

    private lateinit var topBar: ConstraintLayout

    private lateinit var userLevelContainer: View
    private lateinit var miniSongChooseContainer: View
    private lateinit var mSongChooseContainer: View
    private lateinit var mRecordingContainer: View
    private lateinit var mLuckyMoneyContainer: View
    private lateinit var mLevelUpgradeContainer: View
    private lateinit var mAsrErrorContainer: View
    private lateinit var mStateStr: TextView
    private lateinit var mMoneyStr: TextView
    private lateinit var mMoneyIcon: View

    /**
     * Created lazily on first access. ViewModelProviders keeps one GameViewModel per activity
     * scope, so this factory only runs when no instance exists yet. The label id and mode come
     * from the launch params, defaulting to "ac" and "new_user".
     */
    private val mGameViewModel: GameViewModel by lazy {
        ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                val labId = params.getString("game_label_id", "ac")
                val gameMode = params.getString("game_mode", "new_user")
                return GameViewModel(labId, gameMode) as T
            }
        }).get(GameViewModel::class.java)
    }

    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The non-null assertion means this requires a non-null inflater.
        return inflater?.inflate(R.layout.whale_activity_guide_mode, container, false)!!
    }

    override fun initUiModel(): Int {
        return 4
    }

    override fun isApplySkinBg(): Boolean {
        return false
    }

    @SuppressLint("SetTextI18n")
    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        // Views must be bound before any observer below runs, because every observer writes to
        // these lateinit fields.
        bindViews(view!!)
        addFragments()
        mGameViewModel.initGame()
        mGameViewModel.bindActivity(this)
        //游戏状态observer
        mGameViewModel.gameState().observe(this, Observer<Int> {
            // The state label is only updated in debug builds, using the name that stateNames()
            // gives for the state value.
            if (DebugUtil.isDebug()) {
                val stateStrings = mGameViewModel.stateNames()
                mStateStr.text = "状态:" + stateStrings[it!!]
            }
            // Cleared on every state change and re-added only in states 210 and 230, so the screen
            // is kept on only while one of those two states is current.
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            when (it) {
                // Only states 90 and 100 reset all the overlay containers. The other branches
                // toggle one or two containers and leave the rest unchanged. For example, 400
                // followed by 500 leaves both the lucky-money and level-upgrade containers visible
                // until 90 or 100 arrives.
                90 -> {
                    miniSongChooseContainer.visibility = View.VISIBLE
                    mSongChooseContainer.visibility = View.INVISIBLE
                    mRecordingContainer.visibility = View.INVISIBLE
                    mLuckyMoneyContainer.visibility = View.INVISIBLE
                    mLevelUpgradeContainer.visibility = View.INVISIBLE
                    mAsrErrorContainer.visibility = View.INVISIBLE
                    mMoneyIcon.visibility = View.INVISIBLE
                }
                100 -> {
                    miniSongChooseContainer.visibility = View.INVISIBLE
                    mSongChooseContainer.visibility = View.VISIBLE
                    mRecordingContainer.visibility = View.INVISIBLE
                    mLuckyMoneyContainer.visibility = View.INVISIBLE
                    mLevelUpgradeContainer.visibility = View.INVISIBLE
                    mAsrErrorContainer.visibility = View.INVISIBLE
                }
                200 -> {
                    mSongChooseContainer.visibility = View.INVISIBLE
                    mRecordingContainer.visibility = View.VISIBLE
                }
                210 -> {
                    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                    mSongChooseContainer.visibility = View.INVISIBLE
                    mRecordingContainer.visibility = View.VISIBLE
                }
                230 -> {
                    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                    mSongChooseContainer.visibility = View.INVISIBLE
                    mRecordingContainer.visibility = View.VISIBLE
                }
                // State 300 deliberately changes no visibility, although the keep-screen-on flag
                // has already been cleared above.
                300 -> {
                }
                400 -> {
                    mLuckyMoneyContainer.visibility = View.VISIBLE
                }
                500 -> {
                    mLevelUpgradeContainer.visibility = View.VISIBLE
                }
                320 -> {
                    mAsrErrorContainer.visibility = View.VISIBLE
                }
                401 -> {
                    mLuckyMoneyContainer.visibility = View.INVISIBLE
                }
                // This state is handled exactly like the user pressing back, including the exit
                // prompts.
                9999 -> {
                    handleBackPress()
                }
            }
        })
        // A null or blank amount hides both money views. A non-blank amount is shown with the 元
        // suffix (for example "12.5" becomes "12.5元"), except while the current state is 90, when
        // visibility is left as it is.
        mGameViewModel.money().observe(this, Observer<String> {
            if (it.isNullOrBlank()) {
                mMoneyIcon.visibility = View.INVISIBLE
                mMoneyStr.visibility = View.INVISIBLE
            } else {
                val state = mGameViewModel.gameState().value
                if (state != 90) {
                    mMoneyIcon.visibility = View.VISIBLE
                    mMoneyStr.visibility = View.VISIBLE
                    mMoneyStr.text = "$it元"
                }
            }
        })
        mGameViewModel.songInfo().observe(this, Observer<SongInfoModel> {
            // The flag is set even when songId is blank, so a later emission with a real id will
            // not trigger loadSong.
            if (it != null && !userLoaded) {
                userLoaded = true
                if (!it.songId().isBlank()) {
                    mGameViewModel.loadSong()
                }
            }
        })
    }

    private fun bindViews(view: View) {
        topBar = view.findViewById(R.id.topBar)

        userLevelContainer = view.findViewById(R.id.userLevelContainer)
        miniSongChooseContainer = view.findViewById(R.id.miniSongChooseContainer)
        mSongChooseContainer = view.findViewById(R.id.songChooseContainer)
        mRecordingContainer = view.findViewById(R.id.recordingContainer)
        mLuckyMoneyContainer = view.findViewById(R.id.luckyMoneyContainer)
        mLevelUpgradeContainer = view.findViewById(R.id.levelUpgradeContainer)
        mAsrErrorContainer = view.findViewById(R.id.asrErrorContainer)
        mStateStr = view.findViewById(R.id.state_str)
        mMoneyStr = view.findViewById(R.id.money)
        mMoneyIcon = view.findViewById(R.id.money_icon)
        view.findViewById<View>(R.id.share).setOnClickListener { }
        // Closing the guide is delegated to the view model; the activity does not finish here
        // itself.
        view.findViewById<View>(R.id.close_guide).setOnClickListener {
            mGameViewModel.closeGuide()
        }
    }

    /**
     * Each fragment is attached in its own transaction under a fixed tag. replace removes any
     * fragment already in that container. commitAllowingStateLoss lets the commits proceed even
     * after state has been saved, at the cost of the commits not being recorded in that saved
     * state.
     */
    private fun addFragments() {
        supportFragmentManager.beginTransaction()
                .replace(R.id.userLevelContainer, UserLevelFragment(), "userLevel")
                .commitAllowingStateLoss()
        supportFragmentManager.beginTransaction()
                .replace(R.id.miniSongChooseContainer, MiniModeFragment(), "miniChooseSong")
                .commitAllowingStateLoss()
        supportFragmentManager.beginTransaction()
                .replace(R.id.songChooseContainer, SongChooseFragment(), "songChoose")
                .commitAllowingStateLoss()
        supportFragmentManager.beginTransaction()
                .replace(R.id.recordingContainer, RecordingFragment(), "recording")
                .commitAllowingStateLoss()
        supportFragmentManager.beginTransaction()
                .replace(R.id.luckyMoneyContainer, LuckMoneyFragment(), "luckmoney")
                .commitAllowingStateLoss()
        supportFragmentManager.beginTransaction()
                .replace(R.id.levelUpgradeContainer, LevelUpgradeFragment(), "levelUpgrade")
                .commitAllowingStateLoss()
        supportFragmentManager.beginTransaction()
                .replace(R.id.asrErrorContainer, AsrFailedFragment(), "asrError")
                .commitAllowingStateLoss()
    }

    /**
     * super is not called, so the default back behaviour never runs; finishing only happens
     * through handleBackPress.
     */
    override fun onBackPressed() {
        handleBackPress()
    }

    /**
     * The state is read before any dialog is shown, so the decision below uses the state at the
     * moment back was pressed.
     */
    private fun handleBackPress() {
        UserTrack.track("录制页", "点击返回", null)
        val state = mGameViewModel.gameState().value
        // isExitDialogShown writes its preference as a side effect. Because of the short-circuit,
        // that write happens only when the current user reports isNewUser(). The alert is
        // therefore shown to such a user once, and later presses fall through to the else branch.
        if (UserManager.getInstance().currentUser().isNewUser() && !isExitDialogShown()) {
            AlertDialogs.AlertBuilder.create(getString(R.string.whale_singing_exit_tip))
                    .setPositiveButton(getString(R.string.whale_singing_exit), AlertInterface.OnClickListener { _, _ -> this.finish() })
                    .show(AppManager.getInstance().getTopActivity())
        } else {
            // Any state other than 210 finishes immediately. In state 210 recording is paused
            // first, and the dialog decides what happens next.
            if (state != 210) {
                finish()
            } else {
                mGameViewModel.pauseRecording()
                val title: String = getString(R.string.whale_record_exit_tip)
                val content = getString(R.string.whale_record_exit_content)
                val content2 = getString(R.string.whale_record_exit_content2)
                val dialog = WhaleConfirmDialog.newInstance(title, false, content, content2)
                dialog.setOnDialogListener(object : WhaleConfirmDialog.OnDialogClickListenr {
                    override fun onCancel() {
                        dialog.dismiss()
                        UserTrack.track("录制页", "返回确认", mapOf("state" to "false"))
                        // Cancel resumes the game through resetGame.
                        resetGame()
                    }

                    override fun onConfirm() {
                        dialog.dismiss()
                        UserTrack.track("录制页", "返回确认", mapOf("state" to "true"))
                        finish()
                    }

                    // Back only dismisses the dialog. Recording stays paused because no resume
                    // call is made here.
                    override fun onBack() {
                        UserTrack.track("录制页", "返回二次确认", null)
                        dialog.dismiss()
                    }
                })
                // The dialog is shown on the top activity reported by JumperManager, cast to
                // FragmentActivity, under a fixed tag.
                DialogHelper.showDialog(dialog, JumperManager.getInstance().getTopActivity() as FragmentActivity, "recording_exit_dialog", true)
            }
        }
    }

    /**
     * Returns true only when the stored value exists and is non-empty. Otherwise it stores "yes"
     * and returns false, so after the first call it keeps returning true until the preference is
     * cleared.
     */
    private fun isExitDialogShown(): Boolean {
        val sp = RuntimeEnvironment.context
                .getSharedPreferences("challenge_exit_dialog", Context.MODE_PRIVATE)
        if (sp.contains("challenge_exit_dialog")) {
            val flag: String = sp.getString("challenge_exit_dialog", null)
            if (flag.isNotEmpty()) {
                return true
            }
        }
        // apply writes asynchronously, but the in-memory preferences already hold the value, so an
        // immediate second call sees it.
        val editor = sp.edit()
        editor.putString("challenge_exit_dialog", "yes")
        editor.apply()
        return false
    }

    /**
     * Only resumes the game paused by the exit dialog; no other game state is reset here.
     */
    private fun resetGame() {
        mGameViewModel.resumeGame()
    }

    /**
     * Supplies the page identity used when user actions on this screen are tracked.
     */
    override fun getPageName(): Pair<String, String> {
        return TrackNodes.NodeB.WHALE_TRANSCRIBE
    }
}
