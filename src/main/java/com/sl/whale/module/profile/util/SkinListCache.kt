/*
 * Keeps one process-wide reference to a barrage-skin list and one to a mini-card skin list; each
 * setter replaces its reference as given, including null.
 */
package com.sl.whale.module.profile.util

import com.sl.whale.module.feed.comment.model.BarrageSkinModel
import com.sl.whale.module.home.main.model.SkinMiniCardItemModel

object SkinListCache {
    private var barrageSkins: ArrayList<BarrageSkinModel>? = null
    private var miniCardSkins: List<SkinMiniCardItemModel>? = null
    
    fun setBarrageSkins(skins: ArrayList<BarrageSkinModel>?) {
        barrageSkins = skins
    }
    
    fun setMiniCardSkins(skins: List<SkinMiniCardItemModel>?) {
        miniCardSkins = skins
    }
}
