/*
 * Tracks the media a user picks in the gallery and turns that selection into UI state.
 * initFromIntent reads the selection params: the duration budget, the limits, the tracking map and
 * any earlier picks. After a change, toggleSelect, toggleStuckPoint and initFromIntent all go
 * through refreshState, which recomputes whether more can be picked, whether duration remains, and
 * the bottom bar info. When stuck-point mode is on and supported, a fixed count limit applies;
 * otherwise the count comes from the duration budget at 4000 per image.
 */
package com.sl.whale.component.media.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.content.Intent
import android.os.Parcelable
import com.sl.whale.R
import com.sl.whale.component.media.constants.GalleryMediaType
import com.sl.whale.component.media.model.BaseGalleryMedia
import com.sl.whale.component.media.model.GalleryImageMedia
import com.sl.whale.component.media.model.GalleryPreviewData
import com.sl.whale.component.media.model.GallerySelectedInfo
import com.sl.whale.component.media.model.GalleryVideoMedia
import com.sl.whale.component.media.model.SelectGalleryParams
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.selvanix.music.ktx.core.KtxContext
import com.selvanix.music.util.FileUtil
import com.selvanix.music.util.ToastUtil
import java.io.File
import java.util.Collections

class SelectGalleryViewModel : KtxContext() {

    val selectedMediaLiveData = MutableLiveData<ArrayList<BaseGalleryMedia>>()
    val uiStateLiveData = MutableLiveData<GalleryPreviewData>()
    val currentMediaLiveData = MutableLiveData<BaseGalleryMedia>()
    val canSelectLiveData = MutableLiveData<Boolean>()
    // 是否有剩余
    val hasRemainingLiveData = MutableLiveData<Boolean>()
    //卡点模式
    val stuckPointLiveData = MutableLiveData<Boolean>().apply {
        // Defaults to on when nothing is stored, and toggleStuckPoint writes changes back under
        // the same key.
        value = WhaleSharePreference.getInstance().getBooleanForWhale("key_is_checked_stuck_point", true)
    }


    val barInfoLiveData = MutableLiveData<GallerySelectedInfo>()
    // 已经选择的列表
    val selectedList = ArrayList<BaseGalleryMedia>()

    val selectParams: SelectGalleryParams?
        get() = _selectParams
    private var _selectParams: SelectGalleryParams? = null

    // 剩余可编辑时长
    val totalDuration: Int
        get() = _totalDuration
    private var _totalDuration = 0

    /**
     * One instance is changed and set again on barInfoLiveData at every update, so observers
     * always receive this same object.
     */
    private val barInfo = GallerySelectedInfo(0, 0, false, GalleryMediaType.Image)

    private var trackMap:HashMap<String, String>? = null

    fun initFromIntent(intent: Intent?) {
        intent?.run {
            val selectParams = getParcelableExtra<Parcelable>("select_params") as? SelectGalleryParams
            this@SelectGalleryViewModel._selectParams = selectParams
            // Missing params leave the budget at 0, which makes the duration-based limit 0.
            _totalDuration = selectParams?.selectDuration ?: 0
            this@SelectGalleryViewModel.trackMap = selectParams?.trackMap

            val selectList = selectParams?.selectList
            if (selectList != null && selectList.isNotEmpty()) {
                // 把已选的文件加入，然后刷新UI
                selectedList.addAll(selectList)

                //预览交互状态处理
                currentMediaLiveData.value = selectedList.lastOrNull()
                // Earlier picks are added without file checks and without setting isSelected, and
                // the last one becomes the current media.
                refreshState()
            } else {
                //选择状态处理
                updateBarInfo()
            }
        }
    }

    private fun updateBarInfo() {
        val mediaType = getMediaType()
        barInfo.apply {
            selectMediaType = mediaType
            maxCount = if (mediaType == GalleryMediaType.Image) {
                getMaxSelectCount()
            } else {
                getMaxVideoCount()
            }
            selectCount = selectedList.size
            isStuckPointMode = isStuckPointMode()
        }

        barInfoLiveData.value = barInfo
    }

    fun swapMedia(from: Int, to: Int) {
        // Only reorders the list; no LiveData is refreshed.
        Collections.swap(selectedList, from, to)
    }

    fun toggleSelect(media: BaseGalleryMedia?) {
        media?.let {
            // Removes the media only when its flag is set and the list holds it; every other case
            // takes the add path.
            if (it.isSelected && selectedList.contains(it)) {
                //移除取消
                it.isSelected = false
                selectedList.remove(it)
            } else {
                if (!FileUtil.isFileExists(it.path)) {
                    ToastUtil.showToast(R.string.whale_gallery_media_is_deleted)
                    // Returns before any state changes, so the selection and the LiveData values
                    // stay as they were.
                    return
                }
                //增加
                it.isSelected = true
                selectedList.add(it)
            }

            currentMediaLiveData.value = it
            refreshState()
        }
    }

    fun getTimeLeft(media: BaseGalleryMedia?): Int {
        // Sums the whole selected list, including the media itself if it is already picked.
        // Example: a budget of 10000 with an image (4000) and a 5000 video picked gives 9000.
        // Another image needs 4000, and 13000 exceeds 10000, so 1000 is returned. A return of -1
        // means the media fits.
        val otherSum = sumDuration()
        val mediaDuration = media?.run {
            if (this is GalleryVideoMedia) {
                duration
            } else {
                4000L
            }
        } ?: 4000L

        return if (totalDuration >= otherSum + mediaDuration) {
            -1
        } else {
            totalDuration - otherSum.toInt()
        }
    }

    fun isSelected(media: BaseGalleryMedia?): Boolean {
        var selected = false
        media?.let {
            selectedList.forEach {
                if (it == media) {
                    selected = true
                }
            }
        }

        return selected
    }

    // 未设置状态时视为可以选择
    fun canSelectMore(): Boolean {
        return canSelectLiveData.value == null || canSelectLiveData.value == true
    }

    // 未设置状态时视为有剩余
    fun hasRemainingDuration(): Boolean {
        return hasRemainingLiveData.value == null || hasRemainingLiveData.value == true
    }

    fun removeMissingFiles() {
        val missingList = selectedList.filter {
            !File(it.path).exists()

        }

        if (missingList.isNotEmpty()) {
            missingList.forEach { it.isSelected = false }
            // Only items whose file is missing are touched, and the toast is shown once for the
            // whole batch.
            selectedList.removeAll(missingList)
            ToastUtil.showToast(R.string.whale_select_media_is_removed)
        }
    }

    fun toggleStuckPoint() {
        // A null value counts as on, so the first toggle turns the mode off.
        stuckPointLiveData.value = !(stuckPointLiveData.value ?: true)
        WhaleSharePreference.getInstance().putBooleanForWhale("key_is_checked_stuck_point", stuckPointLiveData.value
                ?: true)
        //status update
        selectedList.toList().forEach { toggleSelect(it) }
    }

    fun getMediaType(): GalleryMediaType {
        // Returns Video as soon as any selected item is a GalleryVideoMedia, and Image otherwise,
        // including for an empty list.
        return selectedList.fold(GalleryMediaType.Image) { type, media ->
            if (media is GalleryVideoMedia) {
                GalleryMediaType.Video
            } else {
                type
            }
        }
    }

    private fun getMaxVideoCount(): Int {
        return _selectParams?.maxSelectVideoCount ?: 0
    }

    /**
     * 获取最大可选数量
     */
    private fun getMaxSelectCount(): Int {
        val maxSelectedCount = if (isStuckPointMode()) {
            _selectParams?.maxSelectStuckPointCount ?: 0
        } else {
            getMaxCountForDuration()
        }
        return maxSelectedCount
    }

    /**
     * 根据当前状态，刷新UI状态
     * 1.可以选择
     * 2.是否有剩余
     * 3.底部文案和可选数量
     *
     */
    private fun refreshState() {

        //remaining bar
        val hasRemaining = sumDuration() < totalDuration && selectedList.size == 0
        // Setting a LiveData value notifies observers even when the value is equal, so it is set
        // only when it changes.
        if (hasRemainingLiveData.value != hasRemaining) {
            hasRemainingLiveData.value = hasRemaining
        }

        val canSelect = if (isStuckPointMode()) {
            //卡点模式生效
            selectedList.size < (_selectParams?.maxSelectStuckPointCount ?: 0) && countVideos() == 0
        } else {
            //根据视频时长最大选择数量
            selectedList.size < getMaxCountForDuration() && countVideos() == 0
        }

        if (canSelectLiveData.value != canSelect) {
            canSelectLiveData.value = canSelect
        }


        //information bar
        updateBarInfo()
    }

    fun isStuckPointMode(): Boolean {
        val stuckPointMode = stuckPointLiveData.value == true
        return stuckPointMode && selectParams?.isSupportStuckPoint == true
    }

    private fun getMaxCountForDuration(): Int {
        // A budget of 10000 gives ceil(2.5) = 3 picks.
        return Math.ceil(totalDuration.toDouble() / 4000).toInt()
    }

    private fun sumDuration(): Long {

        var sum: Long = 0
        selectedList.forEach {
            sum += if (it is GalleryVideoMedia) {
                it.duration
            } else {
                //image stuck duration
                4000L
            }
        }
        return sum
    }

    fun countVideos(): Int {
        var videoCount = 0
        selectedList.forEach {
            if (it is GalleryVideoMedia) {
                videoCount++
            }
        }

        return videoCount
    }

    fun countImages(): Int {
        var imageCount = 0
        selectedList.forEach {
            if (it is GalleryImageMedia) {
                imageCount++
            }
        }

        return imageCount
    }

    private fun getBkgType():String{
        var videoCount = 0
        var imageCount = 0
        selectedList.forEach {
            // Classifies by the mediaType property rather than by class, so anything that is not
            // Video counts as a photo.
            if (it.mediaType == GalleryMediaType.Video) {
                videoCount++
            } else {
                imageCount++
            }
        }
       return  when{
            videoCount > 0 && imageCount > 0 -> "photo_video"
            videoCount > 0 -> "video"
            else -> "photo"
        }
    }

    /**
     * Returns an empty map when no tracking map came with the params. Keys missing from that map
     * become an empty string, and bkg_type is added only when asked for.
     */
    fun buildTrackParams(withBkgType:Boolean = false):Map<String,String>{
        val params = mutableMapOf<String, String>()
        trackMap?.let {
            params["refer"] = it["refer"]?:""
            params["song_id"] = it["song_id"]?:""
            params["video_id"] = it["video_id"]?:""
            params["sing_type"] = it["sing_type"]?:""
            params["product_type"] = it["product_type"]?:""
            params["publish_path"] = it["publish_path"]?:""
            if (withBkgType){
                params["bkg_type"] = getBkgType()
            }
        }

        return params
    }


}
