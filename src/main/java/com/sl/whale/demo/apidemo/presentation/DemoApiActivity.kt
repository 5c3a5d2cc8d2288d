/*
 * Shows one user's avatar: onCreate builds a 100dp square image config, then observes the view
 * model's user live data and passes each emitted user to an observer that loads the head image
 * into the avatar view.
 */
package com.sl.whale.demo.apidemo.presentation

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import com.sl.whale.R
import com.selvanix.music.image.ImageConfig
import com.selvanix.music.image.view.RemoteImageView
import com.selvanix.music.util.DensityUtils

class DemoApiActivity : FragmentActivity() {
    private val tag = "DemoApiActivity"
    /**
     * Created on first access; ViewModelProviders scopes the instance to this activity.
     */
    val viewModel: DemoApiViewModel by lazy {
        ViewModelProviders.of(this).get(DemoApiViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_demo_simple)

        val avatarView = findViewById<RemoteImageView>(R.id.artist_avatar)
        val imageConfig = ImageConfig()
        imageConfig.setWidth(DensityUtils.dp2px(100f))
        imageConfig.setHeight(DensityUtils.dp2px(100f))
        viewModel.getUserLiveData().observe(this,UserAvatarObserver(view = avatarView,config = imageConfig))
    }
}
