/*
 * Registers the base, card and banner view-holder registries with ViewHolderMapperCenter in a
 * single call, so their mappings exist once this task has run.
 */
package com.sl.whale.manager.startup.task.async

import com.alibaba.android.alpha.Task
import com.selvanix.music.uikit.lego.ViewHolderMapperCenter
import com.selvanix.music.viewholder.BannerViewHolderRegistry
import com.selvanix.music.viewholder.BaseViewHolderRegistry
import com.selvanix.music.viewholder.CardViewHolderRegistry

class LegoTask : Task("InitLego") {

    public override fun a() {
        ViewHolderMapperCenter.register(BaseViewHolderRegistry(), CardViewHolderRegistry(), BannerViewHolderRegistry())
    }
}
