/*
 * Response for one page of whale groups that also carries button flags and counts. It implements
 * IGroupButtonStatus by returning its constructor values, and it is Serializable.
 */
package com.sl.whale.module.whalegroup.creator.model

import com.sl.whale.common.base.PageResponse
import com.sl.whale.common.util.ShareUtil
import java.io.Serializable

data class WhaleGroupListResp constructor(
    val groupInfoVOs: MutableList<WhaleGroupModel>,
    var pageResponse: PageResponse? = null,
    val showMatch: Boolean, val showCreate: Boolean,
    val myCreateGroupCount: String?,
    val canMatchCntDaily: String?
) : IGroupButtonStatus,
        Serializable {
    /**
     * canMatchCntDaily arrives as a nullable String; ShareUtil.parseIntOrZero converts it to the
     * Int the interface returns.
     */
    override fun getCanMatchGroupCount(): Int {
        return ShareUtil.parseIntOrZero(canMatchCntDaily)
    }

    /**
     * The constructor property uses the same name but compiles to getShowMatch(), so this override
     * does not clash with it.
     */
    override fun showMatch(): Boolean {
        return showMatch
    }

    override fun showCreate(): Boolean {
        return showCreate
    }

}
