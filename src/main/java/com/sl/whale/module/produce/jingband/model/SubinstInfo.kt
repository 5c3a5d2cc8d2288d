/*
 * Serializable record of a subinst: its ids, name, icon URL and icon colour.
 */
package com.sl.whale.module.produce.jingband.model

import java.io.Serializable

data class SubinstInfo(val iconColor: String,  val iconUrl: String,
                       val parentSubinstId: String, val subinstId: String, val subinstName: String):Serializable
