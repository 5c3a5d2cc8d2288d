/*
 * Loads the recommended group tags, marks which ones are selected, and publishes the list through
 * tagList. The selection is stored in shared preferences as one string of tag ids joined by
 * separator. When no string is stored, every tag starts selected. toggleTag flips isSelect in
 * place on the same GroupTag objects that tagList holds, and it emits each changed tag through
 * selectedTag. saveSelectedTags writes the selected ids back under the key that
 * QuickMatchViewModel reads. The load must finish before toggling or saving has any effect.
 */
package com.sl.whale.module.whalegroup.creator.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.data.api.ApiServiceFactory
import com.sl.whale.data.api.BaseResp
import com.sl.whale.data.api.WhaleRxSubscriber
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.sl.whale.module.whalegroup.creator.model.GroupTag
import com.sl.whale.module.whalegroup.creator.model.WhaleGroupTagListResp
import com.sl.whale.module.whalegroup.creator.respository.ApiCreateGroupService
import com.selvanix.music.common.service.business.rxapi.RxApi
import com.selvanix.music.ktx.core.KtxContext
import com.selvanix.music.util.ToastUtil

class GroupTagViewModel : KtxContext() {
    private val apiService = ApiServiceFactory.getInstance().create(ApiCreateGroupService::class.java)
    val tagList = MutableLiveData<List<GroupTag>>()
    val selectedTag = MutableLiveData<GroupTag>()

    companion object {
        // Both saving and loading the stored tag string use this value, so it must not change
        // between a save and a later load, or the ids will not split back apart.
        var separator = ","
    }

    fun loadRecommendTags(){
        RxApi.execute(this, apiService.getRecommendTagList(),
                object : WhaleRxSubscriber<BaseResp<WhaleGroupTagListResp>>(){

                    override fun showInitState(initState: BaseResp<WhaleGroupTagListResp>?) {
                        // The empty default covers two cases: nothing was ever saved, or the saved
                        // selection was empty. Both go to the select-all branch.
                        val selectOption = WhaleSharePreference.getInstance().getStringForWhale("KEY_WHALE_GROUP_SELECT_TAG", "")
                        val text: String
                        if (selectOption.isNotEmpty()){
                            // 之前选过，设置选中状态
                            text = selectOption
                            val selects = text.split(separator)
                            initState?.data?.tagList?.forEach {
                            // This is an exact match on whole ids. For example, the saved text
                            // "3,7" selects tags "3" and "7" but not "37".
                            if (selects.contains(it.tagId)){
                                it.isSelect = true
                            }
                            }
                            UtTrackHelper.commitClickTrack("筛选群条件页", "页面曝光", mapOf("tag_id" to text))
                        }else{
                            // 默认全部选中
                            val buffer = StringBuilder()
                            initState?.data?.tagList?.forEach {
                                it.isSelect = true
                                buffer.append(it.tagId).append(separator)
                            }
                            // This drops the trailing separator, so "a,b," becomes "a,b". With no
                            // tags the buffer stays empty and nothing is removed.
                            if (buffer.isNotEmpty()){
                                buffer.delete(buffer.length-1, buffer.length)
                            }
                            // In this branch the joined string is only tracked, not saved.
                            text = buffer.toString()
                            UtTrackHelper.commitClickTrack("筛选群条件页", "页面曝光", mapOf("tag_id" to text))
                        }
                        tagList.postValue(initState?.data?.tagList)
                    }

                    override fun onError(throwable: Throwable) {
                        // Posting null lets observers leave their loading state when the request
                        // fails.
                        tagList.postValue(null)
                        super.onError(throwable)
                    }
                })
    }

    fun saveSelectedTags(){
        val buffer = StringBuilder()
        // This reads the objects that toggleTag mutated. If no list has loaded yet, an empty
        // string is saved, and the next load treats that as select-all.
        tagList.value?.forEach {
            if (it.isSelect){
                buffer.append(it.tagId).append(separator)
            }
        }
        if (buffer.isNotEmpty()){
            buffer.delete(buffer.length-1, buffer.length)
        }

        WhaleSharePreference.getInstance().putStringForWhale("KEY_WHALE_GROUP_SELECT_TAG", buffer.toString())
    }

    fun toggleTag(tag: GroupTag){
        // This refuses to deselect the last selected tag. Selecting a tag is always allowed.
        if (tag.isSelect && countSelectedTags()<=1){
            ToastUtil.showToast("至少选中一个标签哦")
            return
        }

        tag.isSelect = !tag.isSelect
        selectedTag.setValue(tag)

        // The "all" tag copies its new state to every tag in the list, itself included, and emits
        // each one. So turning it off clears every tag.
        if (tag.tagId==GroupTag.TAG_TYPE_ALL){
            tagList.value?.forEach {
                it.isSelect = tag.isSelect
                selectedTag.setValue(it)
            }
        }
    }

    /**
     * The count comes from the live list and is 0 while tagList holds no value.
     */
    private fun countSelectedTags(): Int{
        var count=0
        tagList.value?.forEach {
            count += if (it.isSelect) 1 else 0
        }
        return count
    }
}
