/*
 * Configures and starts the skin manager only in the main process. It adds one custom color, binds
 * three theme attributes to their consumers by resource id and name, leaves the config disabled,
 * turns skin logging on, and then registers a listener whose callback does nothing. In any other
 * process run() returns without touching SkinManager.
 */
package com.sl.whale.manager.startup.task.sync2

import com.sl.whale.R
import com.sl.whale.common.util.ProcessUtil
import com.sl.whale.manager.startup.task.AbsSyncInitTask
import com.selvanix.music.skin.SkinConfig
import com.selvanix.music.skin.SkinManager
import com.selvanix.music.skin.log.SkinLog
import com.selvanix.music.skin.consumer.IconColorFilterConsumer
import com.selvanix.music.skin.consumer.IconTextColorConsumer
import com.selvanix.music.skin.consumer.IconTextIconColorConsumer
import com.selvanix.music.skin.listener.ISkinInitListener
import com.selvanix.music.util.ContextUtil

class InitSkinTask : AbsSyncInitTask("INIT_SKIN_TASK") {
    object SkinInitListener : ISkinInitListener {
        override fun onSkinInited() {}
    }

    override fun run() {
        if (ProcessUtil.isMainProcess()) {
            val config = SkinConfig(ContextUtil.getContext())
            config.addCustomColor(R.color.skin_CA0)
            // Each attribute resource id is paired with its name string, and the consumer is
            // registered for that pair.
            config.registerAttrConsumer(R.attr.xm_color_filter, "xm_color_filter", IconColorFilterConsumer())
            config.registerAttrConsumer(R.attr.icon_pureTextColor, "icon_pureTextColor", IconTextColorConsumer())
            config.registerAttrConsumer(R.attr.icon_textColor, "icon_textColor", IconTextIconColorConsumer())
            // The config is built in its disabled state before it reaches SkinManager init.
            config.setEnabled(false)
            SkinLog.enabled = true
            SkinManager.getInstance().init(config)
            SkinManager.getInstance().addInitListener(SkinInitListener)
        }
    }
}
