/*
 * Wraps the bottle quota returned under the pushDanmuBottleVO key.
 */
package com.sl.whale.module.feed.drift.model

import java.io.Serializable

data class BarrageBottleCountResp(val pushDanmuBottleVO: BarrageBottleCount): Serializable
