/*
 * Shows the scene-pass screen by inflating its layout and filling the level views from the view
 * model's levelInfo each time it emits a SongInfoModel. Each update sets the title and progress,
 * shows raw experience only in debug builds, and picks the icon, text and exit label by whether
 * the user is at level 10. The exit button asks the view model to leave the scene, and the rank
 * button uses the shared EnterRankClickListener. Views are looked up once and captured by the
 * observer, so every update writes to the same view instances.
 */
package com.sl.whale.game.scene.scenepass

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.game.base.SceneBaseFragment
import com.sl.whale.game.scene.userlevel.presentation.DownloadProgressBar
import com.sl.whale.user.model.SongInfoModel
import com.sl.whale.module.profile.util.UserManager
import com.selvanix.music.util.DebugUtil

class GamePassFragment : SceneBaseFragment() {
    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The !! throws if no inflater is passed, because the return type is a non-null View.
        return inflater?.inflate(R.layout.whale_fragment_scene_pass, container, false)!!
    }

    override fun onContentViewCreated(view: View?) {
        // Without a view there is nothing to bind, so no observer or listeners get registered.
        view ?: return

        val levelIcon = view.findViewById<ImageView>(R.id.levelIcon)
        val currentExp = view.findViewById<TextView>(R.id.currentExp)
        val levelTitle = view.findViewById<TextView>(R.id.levelTitle)
        val progressBar = view.findViewById<DownloadProgressBar>(R.id.progressBar)
        val levelContent = view.findViewById<TextView>(R.id.levelContent)
        val exitBtn = view.findViewById<TextView>(R.id.exitBtn)

        // The fragment is the lifecycle owner, so updates are tied to its lifecycle.
        mGameViewModel.levelInfo.observe(this, object : Observer<SongInfoModel> {
            fun bind(model: SongInfoModel?) {
                model?.let {
                    levelTitle.text = it.title
                    // Progress is a percentage; for example, currentExp 30 and maxExp 120 gives
                    // 25.0, and the first argument stays true until the level is finished.
                    progressBar.setProgress(!it.isFinished, it.currentExp * 100.0 / it.maxExp)
                    // Raw experience numbers are only shown in debug builds
                    if (DebugUtil.isDebug()) {
                        currentExp.text = "${it.currentExp}/${it.maxExp}"
                    } else {
                        currentExp.text = ""
                    }

                    // Level 10 is the highest level
                    if (UserManager.instance.user.level.toInt() == 10) {
                        levelIcon.setImageResource(R.drawable.whale_money_lv_ten)
                        levelContent.text = getString(R.string.whale_level_content_full)
                        exitBtn.text = getString(R.string.whale_upgrade_to_home)
                    } else {
                        levelIcon.setImageResource(UserManager.instance.levelIcon)
                        levelContent.text = getString(R.string.whale_level_content_default)
                        exitBtn.text = getString(R.string.whale_upgrade_next_tip_home)
                    }
                }
            }

            override fun onChanged(model: SongInfoModel?) {
                bind(model)
            }
        })

        exitBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mGameViewModel.exitScene()
            }
        })

        // The same singleton listener is attached here rather than creating a new one for each
        // view.
        view.findViewById<View>(R.id.enterRankBtn).setOnClickListener(EnterRankClickListener.instance)
    }
}
