/*
 * Shows one remote image in the avatar view of a simple layout, loaded through ImageLoaderFacade
 * right after setContentView.
 */
package com.sl.whale.module.demo

import android.app.Activity
import android.os.Bundle

import com.sl.whale.R
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.ImageOptions
import com.selvanix.music.image.view.RemoteImageView
import com.selvanix.music.util.DensityUtil

class DemoImageActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_demo_simple)

        findViewById<RemoteImageView>(R.id.artist_avatar).run {
            ImageLoaderFacade.display(this,
                    "http://cdn.example/upload/operation/69/69_1547037151_sample.jpg?OSSAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1551231140&Signature=YOUR_SIGNATURE",
                    ImageOptions().apply {
                        // The 100dp target is converted to pixels for the current screen density,
                        // and both sides request the same size.
                        width = DensityUtil.dp2px(100f)
                        height = DensityUtil.dp2px(100f)
                    })
        }
    }
}
