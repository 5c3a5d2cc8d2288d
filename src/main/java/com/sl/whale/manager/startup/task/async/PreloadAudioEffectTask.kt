/*
 * Loads audio effect parameters from resources into the AudioEffectParamController instance, using
 * the context from AppEnvironment.
 */
package com.sl.whale.manager.startup.task.async

import com.alibaba.android.alpha.Task
import com.sl.whale.audioengine.audioeffect.AudioEffectParamController
import com.selvanix.basic.rtenviroment.AppEnvironment

class PreloadAudioEffectTask : Task("InitPreloadAudioEffect") {

    public override fun a() {
        AudioEffectParamController.getInstance().loadParamFromResource(AppEnvironment.context)
    }
}
