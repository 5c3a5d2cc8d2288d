/*
 * Loads the selectable group tags and turns them into display items for a tag picker. loadTags
 * requests every tag category, applyResponse picks the Empty state or builds the list, and
 * buildTagItems converts each category into a WhaleGroupTagSelectModel whose tags are marked
 * selected when they appear in selectedTags. The list goes to categories and the page state to
 * loadState.
 */
package com.sl.whale.module.whalegroup.edit.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.graphics.Color
import com.sl.whale.R
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.view.tag.model.WhaleGlobalTagModel
import com.sl.whale.module.whalegroup.edit.b.GroupTagApi
import com.sl.whale.module.whalegroup.edit.model.bean.WhaleGroupTagSelectModel
import com.sl.whale.module.whalegroup.edit.model.req.WhaleGroupChooseTagReq
import com.sl.whale.module.whalegroup.edit.model.resp.WhaleGroupChooseTagResp
import com.sl.whale.module.whalegroup.edit.model.resp.WhaleGroupTagCategoryVO
import com.sl.whale.module.whalegroup.edit.model.resp.WhaleGroupTagVO
import com.selvanix.music.common.service.business.rxapi.RxApi
import com.selvanix.music.common.service.business.rxapi.RxSubscriber
import com.selvanix.music.ktx.core.KtxContext
import com.selvanix.music.uikit.statelayout.StateLayout
import com.selvanix.music.util.CollectionUtil

/**
 * 群标签 viewmodel
 */
class WhaleGroupTagViewModel : KtxContext() {

    /**
     * Every entry placed here is a WhaleGroupTagSelectModel, one per category that has at least
     * one tag.
     */
    val categories: MutableLiveData<ArrayList<Any>> = MutableLiveData()

    val loadState: MutableLiveData<StateLayout.State> = MutableLiveData()

    /**
     * Must be set before the response arrives for tags to show as preselected; changing it later
     * does not rebuild categories.
     */
    var selectedTags: ArrayList<WhaleGroupTagVO>? = null

    /**
     * 请求可选的群标签
     */
    fun loadTags() {
        // The state goes to Loading first; applyResponse or onError later moves it to INIT, Empty
        // or Error.
        loadState.postValue(StateLayout.State.Loading)
        RxApi.execute(this, GroupTagApi.getAllTags(WhaleGroupChooseTagReq()),
                object : RxSubscriber<WhaleGroupChooseTagResp?>() {
                    override fun success(resp: WhaleGroupChooseTagResp?) {
                        applyResponse(resp)
                    }

                    override fun onError(throwable: Throwable) {
                        super.onError(throwable)
                        loadState.postValue(StateLayout.State.Error)
                    }
                })
    }

    /**
     * 把数据装配成可展示的 items 列表
     *
     * @param list 原始类目、标签列表
     * @return Items 列表，排除无标签的类目,并把TagVO转换成类目项显示的TagModel
     */
    private fun buildTagItems(list: ArrayList<WhaleGroupTagCategoryVO>?): ArrayList<Any> {
        val items = ArrayList<Any>()
        if (list != null) {
            for (categoryVO in list) {
                // Collected per category, so a category whose tags are all missing can be dropped
                // below.
                val tags = ArrayList<WhaleGlobalTagModel>()
                if (!CollectionUtil.isEmpty<WhaleGroupTagVO>(categoryVO.groupTags)) {
                    for (i in 0 until (categoryVO.groupTags?.size?: 0)) {
                        val tagModel = WhaleGlobalTagModel()
                        val tagItem = categoryVO.groupTags?.get(i)
                        // Matching uses contains, so a tag counts as selected when selectedTags
                        // holds an element equal to this WhaleGroupTagVO.
                        tagModel.select = selectedTags?.contains(tagItem) == true
                        if (tagModel.select) {
                            // Selected tags get white text on the brand color, and all others get
                            // fixed dark gray text on light gray.
                            tagModel.textColor = ResourceUtils.getColor2(R.color.white)
                            tagModel.bgColor = ResourceUtils.getColor2(R.color.whale_brand_color)
                        } else {
                            tagModel.textColor = Color.parseColor("#4a4a4a")
                            tagModel.bgColor = Color.parseColor("#f5f5f5")
                        }
                        // A null tag still yields an item, with empty text and null realData.
                        tagModel.text = tagItem?.tagName?: ""
                        tagModel.realData = tagItem
                        tags.add(tagModel)
                    }
                }
                // Categories that end up with no tag models are left out of the list entirely.
                if (!CollectionUtil.isEmpty(tags)) {
                    val categoryModel = WhaleGroupTagSelectModel()
                    categoryModel.data = tags
                    categoryModel.title = categoryVO.cateName
                    categoryModel.maxSelectCount = categoryVO.maxSelectNum
                    // The subtitle embeds the limit, so a maxSelectNum of 3 gives "最多选3个".
                    categoryModel.subTitle = "最多选" + categoryVO.maxSelectNum + "个"
                    items.add(categoryModel)
                }
            }
        }
        return items
    }

    private fun applyResponse(resp: WhaleGroupChooseTagResp?) {
        // A null response or a null or empty category list moves the state to Empty without
        // touching categories.
        if (CollectionUtil.isEmpty<WhaleGroupTagCategoryVO>(resp?.groupTagCategories)) {
            loadState.postValue(StateLayout.State.Empty)
        } else {
            // A non-empty category list in which no category has tags still posts an empty list,
            // and the state becomes INIT rather than Empty.
            val items = buildTagItems(resp?.groupTagCategories!!)
            categories.postValue(items)
            loadState.postValue(StateLayout.State.INIT)
        }
    }

}
