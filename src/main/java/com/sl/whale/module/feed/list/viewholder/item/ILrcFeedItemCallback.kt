/*
 * Single callback that receives a Sentence for showDuetPartPlayer.
 */
package com.sl.whale.module.feed.list.viewholder.item

import com.sl.whale.component.ttpod.Sentence

interface ILrcFeedItemCallback {

    fun showDuetPartPlayer(sentence: Sentence)

}
