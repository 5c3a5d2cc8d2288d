/*
 * Serializable pairing of an engine parameter with a flag that says whether it is valid.
 */
package com.sl.whale.module.produce.jingband.model

import com.sl.whale.audioengine.recording.jingband.model.EngineParam
import java.io.Serializable

data class EngineParamModel(
    val isValid: Boolean,
    val engineParam: EngineParam
) : Serializable
