/*
 * Serializable data holding a video id, used as CompleteTask's result.
 */
package com.sl.whale.module.home.main.event

import java.io.Serializable

data class CompleteTaskData(val videoId: String) : Serializable
