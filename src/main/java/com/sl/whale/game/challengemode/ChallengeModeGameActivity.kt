/*
 * Hosts a challenge-mode game screen that puts seven scene fragments in fixed containers and shows
 * or hides those containers as the shared GameViewModel's gameState changes. Setup in
 * onContentViewCreated binds views, adds the fragments, attaches and observes the view model,
 * pushes launch params into it and then calls prepareGame. The back key and state 9999 both go
 * through handleBackPress, which finishes at once, shows a one-time tip to new users, or pauses
 * and asks before leaving state 210; the close button only reports to the view model.
 */
package com.sl.whale.game.challengemode

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.os.Bundle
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
import com.sl.whale.game.scene.scenepass.GamePassFragment
import com.sl.whale.game.scene.songchoose.presentation.SongChooseFragment
import com.sl.whale.game.scene.userlevel.presentation.UserLevelFragment
import com.sl.whale.module.profile.util.DialogHelper
import com.sl.whale.module.profile.util.JumperManager
import com.sl.whale.module.profile.util.UserManager
import com.sl.whale.user.view.WhaleConfirmDialog
import com.sl.whale.component.usertrack.IWhalePageNameHolder
import com.sl.whale.usertrack.TrackNodes
import com.selvanix.basic.rtenviroment.RuntimeEnvironment
import com.selvanix.music.component.dialog.alert.AlertDialogs
import com.selvanix.music.uibase.manager.AppManager
import com.selvanix.music.util.DebugUtil

class ChallengeModeGameActivity : WhaleUiActivity(), IWhalePageNameHolder {
    private lateinit var songChooseContainer: View
    private lateinit var recordingContainer: View
    private lateinit var userLevelContainer: View
    private lateinit var luckyMoneyContainer: View
    private lateinit var levelUpgradeContainer: View
    private lateinit var asrErrorContainer: View
    private lateinit var passContainer: View
    private lateinit var exitButton: View
    private lateinit var stateStr: TextView
    private lateinit var titleStr: TextView
    /**
     * Set by the first non-null songInfo emission, so onSongInfoReady runs at most once per
     * activity instance; it is set even when songId is blank, so a later emission with a real id
     * is ignored.
     */
    private var songInfoLoaded = false

    /**
     * Built on first access through viewModel; ViewModelProviders hands back the instance already
     * stored for this activity when one exists, so the factory and its param reads run only when
     * none does.
     */
    private val gameViewModelLazy by lazy {
        ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // Missing params fall back to "ac" and "race".
                val gameName = params.getString("game_label_id", "ac")

                val gameMode = params.getString("game_mode", "race")
                return GameViewModel(gameName, gameMode)as T
            }
        }).get(GameViewModel::class.java)
    }

    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater!!.inflate(R.layout.whale_activity_challege_mode, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)

        // Must run before everything below, since the observers and the close listener use these
        // lateinit fields and would throw if they were unset.
        bindViews(view!!)
        addFragments()
        titleStr.text = params.getString("title", "挑战赛")
        // Observers are registered here, before prepareGame is called further down.
        viewModel.attachActivity(this)
        observeViewModel()
        val tips = params.getString("tips", "")
        viewModel.updateTips(tips)
        // Both levels default to 0 when absent, so a launch without them passes 0 and 0.
        viewModel.updateCurrentLevel(params.getInt("currentLevel", 0))
        viewModel.updateTotalLevel(params.getInt("totalLevel", 0))
        viewModel.prepareGame()
        // Checked only after both level updates and prepareGame, so it compares whatever those
        // calls left in currentLevel and totalLevel.
        if (viewModel.currentLevel == viewModel.totalLevel) {
            viewModel.onLastLevel()
        }
    }

    private fun observeViewModel() {
        viewModel.songInfo.observe(this, Observer { t ->
            if (t != null && !songInfoLoaded) {
                songInfoLoaded = true
                if (!t.songId.isBlank()) {
                    viewModel.onSongInfoReady()
                }
            }
        })

        viewModel.gameState.observe(this, Observer { t ->
            if (DebugUtil.isDebug()) {
                // Debug builds only; stateNames is looked up by the raw state code, and t!!
                // assumes that code is non-null.
                stateStr.text = "状态:" + viewModel.stateNames.get(t!!)
            }
            // Cleared on every state change and added back only in the 210/230 branch, so the
            // screen is kept on only while the state is 210 or 230.
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            // Switch the visible scene container for each game state
            when (t) {


                // Returns to song choice by hiding the other scene containers, but passContainer
                // and userLevelContainer keep whatever visibility they had.
                100 -> {
                    songChooseContainer.visibility = View.VISIBLE
                    recordingContainer.visibility = View.INVISIBLE
                    luckyMoneyContainer.visibility = View.INVISIBLE
                    levelUpgradeContainer.visibility = View.INVISIBLE
                    asrErrorContainer.visibility = View.INVISIBLE

                }

                // Only swaps song choice for recording; the error, upgrade and lucky-money
                // containers keep their current visibility.
                200 -> {
                    songChooseContainer.visibility = View.INVISIBLE
                    recordingContainer.visibility = View.VISIBLE
                }

                // This branch and the 500, 400 and 600 branches only make one container visible
                // and leave the rest untouched; passContainer is never hidden anywhere in this
                // class.
                320 -> {
                    asrErrorContainer.visibility = View.VISIBLE
                }

                210, 230 -> {
                    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                    songChooseContainer.visibility = View.INVISIBLE
                    recordingContainer.visibility = View.VISIBLE
                }

                500 -> {
                    levelUpgradeContainer.visibility = View.VISIBLE

                }

                400 -> {
                    luckyMoneyContainer.visibility = View.VISIBLE
                }

                401 -> {
                    luckyMoneyContainer.visibility = View.INVISIBLE
                }

                600 -> {
                    passContainer.visibility = View.VISIBLE

                }

                // Handled exactly as if the user pressed back.
                9999 -> {
                    handleBackPress()
                }
            }
        })
    }

    private fun bindViews(view: View) {
        songChooseContainer = view.findViewById(R.id.songChooseContainer)
        recordingContainer = view.findViewById(R.id.recordingContainer)
        userLevelContainer = view.findViewById(R.id.userLevelContainer)
        luckyMoneyContainer = view.findViewById(R.id.luckyMoneyContainer)
        levelUpgradeContainer = view.findViewById(R.id.levelUpgradeContainer)
        asrErrorContainer = view.findViewById(R.id.asrErrorContainer)
        passContainer = view.findViewById(R.id.passContainer)
        stateStr = view.findViewById(R.id.state_str)
        titleStr = view.findViewById(R.id.title)
        exitButton = view.findViewById(R.id.close_guide)
        // The click is only passed to the view model; nothing here finishes the activity.
        exitButton.setOnClickListener {
            viewModel.onCloseClicked()
        }
    }

    private fun addFragments() {
        // Each fragment gets its own transaction; replace swaps out any fragment already in that
        // container, and commitAllowingStateLoss lets the commit run even after state was saved,
        // at the cost of that change possibly being lost on restore.
        supportFragmentManager.beginTransaction()
                .replace(R.id.songChooseContainer, SongChooseFragment(), "songChoose")
                .commitAllowingStateLoss()
        supportFragmentManager.beginTransaction()
                .replace(R.id.recordingContainer, RecordingFragment(), "recording")
                .commitAllowingStateLoss()
        supportFragmentManager.beginTransaction()
                .replace(R.id.userLevelContainer, UserLevelFragment(), "userLevel")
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
        supportFragmentManager.beginTransaction()
                .replace(R.id.passContainer, GamePassFragment(), "pass")
                .commitAllowingStateLoss()
    }

    override fun isApplySkinBg(): Boolean {
        return false
    }


    override fun initUiModel(): Int {
        return 4
    }

    override fun onBackPressed() {
        handleBackPress()
    }

    private fun handleBackPress() {
        // Read as a nullable Int; before any state is set it is null, which is not 210, so a user
        // who is not new simply finishes.
        val state = viewModel.gameState.value as Int?
        if (UserManager.getInstance().currentUser.isNewUser && !isExitDialogShown()) {
            // Reached only by a new user whose tip flag was not yet stored; because &&
            // short-circuits, isExitDialogShown is never called for other users, and this first
            // call also stores the flag, so the tip appears once.
            AlertDialogs.AlertBuilder.create(getString(R.string.whale_singing_exit_tip))
                    .setPositiveButton(getString(R.string.whale_singing_exit)) { _, _ ->
                        finish()
                    }.show(AppManager.getInstance().topActivity)
        } else if (state != 210) {
            // In every state other than 210 the activity finishes with no confirmation.
            finish()
        } else {
            // Paused before the dialog appears; cancel resumes through resetGame, confirm
            // finishes, and back only dismisses the dialog.
            viewModel.pauseGame()
            val confirmDialog = WhaleConfirmDialog.newInstance(getString(R.string.whale_record_exit_tip), false,getString(R.string.whale_record_exit_content),getString(R.string.whale_record_exit_content2))

            confirmDialog.setOnDialogListener(object : WhaleConfirmDialog.OnDialogClickListenr {
                override fun onCancel() {
                    confirmDialog.dismiss()
                    resetGame()
                }

                override fun onBack() {
                    confirmDialog.dismiss()
                }

                override fun onConfirm() {
                    confirmDialog.dismiss()
                    finish()
                }
            })
            // Shown on JumperManager's top activity cast to FragmentActivity, under the tag
            // recording_exit_dialog.
            DialogHelper.showDialog(confirmDialog, JumperManager.getInstance().topActivity as FragmentActivity, "recording_exit_dialog", true)
        }
    }


    // Returns true if the exit tip was shown before; otherwise marks it as shown
    private fun isExitDialogShown(): Boolean {
        // App-wide private prefs; the flag is the presence of a non-empty string under this key,
        // not a boolean.
        val p = RuntimeEnvironment.appContext.getSharedPreferences("challenge_exit_dialog", Context.MODE_PRIVATE)
        if (p.contains("challenge_exit_dialog")) {
            val isShow = p.getString("challenge_exit_dialog", null)
            if (isShow.isNotEmpty()) {
                return true
            }
        }
        // Reached when the key is absent: "yes" is written with apply, which saves asynchronously,
        // and false is returned, so the next call returns true.
        val edit = p.edit()
        edit.putString("challenge_exit_dialog", "yes")
        edit.apply()
        return false
    }

    private fun resetGame() {
        // Only resumes the paused game; no other state is reset.
        viewModel.resumeGame()
    }

    override fun getPageName(): Pair<String, String> {
        return TrackNodes.NodeB.WHALE_TRANSCRIBE
    }

    private val viewModel: GameViewModel
        get() = gameViewModelLazy


}
