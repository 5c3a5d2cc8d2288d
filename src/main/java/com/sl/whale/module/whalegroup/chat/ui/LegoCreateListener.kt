/*
 * Gives each newly created view holder of the recommend-record type a click and impression
 * tracking listener; every other view holder passes through unchanged. The listener casts each
 * item to RecommendWorkRecordModel and hands it, with its list index, to private tracking methods.
 */
package com.sl.whale.module.whalegroup.chat.ui

import android.view.View

import com.sl.whale.module.whalegroup.chat.ui.viewholder.recommend.GroupWorkRecommendRecordViewHolder
import com.sl.whale.module.whalegroup.chat.model.recommendbean.RecommendWorkRecordModel
import com.selvanix.music.component.viewbinder.OnItemTrackListener
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.uikit.lego.OnLegoViewHolderListener

internal object LegoCreateListener : OnLegoViewHolderListener {
    override fun onCreate(it: ILegoViewHolder) {
        if (it is GroupWorkRecommendRecordViewHolder) {
            it.itemTrackListener = object : OnItemTrackListener<Any?> {
                override fun onItemClick(index: Int, item: Any?) {
                    // The nullable cast lets a null item through, but a non-null item of any other
                    // type throws ClassCastException here.
                    trackClick(index, item as RecommendWorkRecordModel?)
                }

                override fun onItemImpress(view: View?, index: Int, item: Any?) {
                    trackImpression(view,index, item as RecommendWorkRecordModel?)
                }

                private fun trackImpression(view: View?,index: Int, data: RecommendWorkRecordModel?) {

                }

                private fun trackClick(index: Int, data: RecommendWorkRecordModel?) {

                }

            }
        }
    }
}
