package com.sl.whale.component.media.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.content.Intent
import com.sl.whale.component.media.constants.GalleryMediaType
import com.sl.whale.component.media.model.BaseGalleryMedia
import com.sl.whale.component.media.model.GalleryPreviewData
import com.sl.whale.component.media.model.SelectGalleryParams
import com.selvanix.music.ktx.core.KtxContext

/**
 * The selection state of the gallery picker, shared by its activity, list fragments and preview
 * (activity-scoped). The selection rules (durations, counts, stuck-point mode) are those of
 * [SelectGalleryViewModel], which this one runs; it adds the names the picker's screens use.
 */
class GallerySelectorViewModel : KtxContext() {

    private val selection = SelectGalleryViewModel()

    val selectedMediaLiveData: MutableLiveData<ArrayList<BaseGalleryMedia>> get() = selection.selectedMediaLiveData
    /** Set to a preview position to open the preview. */
    val uiStateLiveData: MutableLiveData<GalleryPreviewData> get() = selection.uiStateLiveData
    val uiIntentLiveData: MutableLiveData<GalleryPreviewData> get() = selection.uiStateLiveData
    val currentMediaLiveData: MutableLiveData<BaseGalleryMedia> get() = selection.currentMediaLiveData
    val canSelectLiveData: MutableLiveData<Boolean> get() = selection.canSelectLiveData
    val hasRemainingLiveData: MutableLiveData<Boolean> get() = selection.hasRemainingLiveData
    val stuckPointLiveData: MutableLiveData<Boolean> get() = selection.stuckPointLiveData
    val barInfoLiveData get() = selection.barInfoLiveData

    val selectedList: ArrayList<BaseGalleryMedia> get() = selection.selectedList
    val selectParams: SelectGalleryParams? get() = selection.selectParams
    val totalDuration: Int get() = selection.totalDuration
    val isStuckPointMode: Boolean get() = selection.isStuckPointMode()
    /** Video as soon as one video is selected, else image. */
    val mediaType: GalleryMediaType get() = selection.getMediaType()

    fun initFromIntent(intent: Intent?) = selection.initFromIntent(intent)

    fun toggleSelect(media: BaseGalleryMedia?) = selection.toggleSelect(media)

    fun swapMedia(from: Int, to: Int) = selection.swapMedia(from, to)

    fun getTimeLeft(media: BaseGalleryMedia?): Int = selection.getTimeLeft(media)

    fun isSelected(media: BaseGalleryMedia?): Boolean = selection.isSelected(media)

    fun canSelect(): Boolean = selection.canSelectMore()

    fun hasRemaining(): Boolean = selection.hasRemainingDuration()

    fun countVideos(): Int = selection.countVideos()

    fun countImages(): Int = selection.countImages()

    fun removeMissingFiles() = selection.removeMissingFiles()

    fun toggleStuckPoint() = selection.toggleStuckPoint()

    /** Tracking parameters of the page; a confirming click adds the background type. */
    fun buildTrackParams(clickConfirm: Boolean = false): MutableMap<String, String> =
            selection.buildTrackParams(clickConfirm).toMutableMap()
}
