/*
 * Maps one server special-field record into the home-list item model, which the LegoBean
 * annotation ties to SpecialFieldItemViewHolder. Factory.create builds an empty model and then
 * calls bind, which copies every record field and turns the integer red-packet flag into a
 * boolean. Only selected can be set from outside.
 */
package com.sl.whale.home.model

import com.sl.whale.home.reposity.resp.SpecialFieldPO
import com.sl.whale.module.home.main.viewholder.SpecialFieldItemViewHolder
import com.selvanix.music.uikit.LegoBean

@LegoBean(vhClass = SpecialFieldItemViewHolder::class)
public class SpecialFieldItemModel {

    public var id : String? = null
            get private set

    var name: String? = null
        get private set

    var label: String? = null
        get private set

    /**
     * 照片
     */
    var cover: String? = null
        get private set

    /**
     * 是否开启
     */
    var open: Int = 0
        get private set

    /**
     * 提示文案
     */
    var tips: String? = null
        get private set

    /**
     * 当前完成等级
     */
    var currentLevel: Int = 0
        get private set

    /**
     * 总共等级
     */
    var totalLevel: Int = 0
        get private set

    /**
     * 是否选中
     */
    public var selected = false


    var redPacket = false
        get private set


    /**
     * Leaves selected untouched, so calling bind again on an existing model keeps its selection
     * state.
     */
    fun bind(sfpo: SpecialFieldPO){
        id = sfpo.id
        name = sfpo.name
        label = sfpo.label
        cover = sfpo.cover
        open = sfpo.open
        tips = sfpo.tips
        currentLevel = sfpo.current_level
        totalLevel = sfpo.total_level
        // Any nonzero value, such as 2 or -1, counts as having a red packet. Only 0 gives false.
        redPacket = sfpo.red_packet != 0
    }

    companion object Factory{
        fun create(sfpo : SpecialFieldPO) = SpecialFieldItemModel().apply { bind(sfpo) }
    }
}
