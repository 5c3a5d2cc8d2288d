/*
 * Carries one audio source and the position to start it from.
 */
package com.alibaba.xlab.im.adapter.medialoader

class AudioItem(val url: String, val startPosition: Long)
