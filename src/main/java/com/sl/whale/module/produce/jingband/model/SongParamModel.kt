/*
 * Pairs a SongParam with a flag telling whether it is valid.
 */
package com.sl.whale.module.produce.jingband.model

import com.sl.whale.audioengine.recording.jingband.model.SongParam
import java.io.Serializable

data class SongParamModel(val isValid : Boolean,val param : SongParam) : Serializable
