package com.sl.whale.component.media.ui

import android.content.Context
import android.view.View
import com.sl.whale.common.view.recyclerview.ViewBindingAdapter
import com.sl.whale.component.media.model.BaseGalleryMedia

/** 媒体列表Adapter: the picker's grid of images or videos, each cell a [MediaItemLayout]. */
class GalleryMediaAdapter : ViewBindingAdapter<MediaItemLayout, BaseGalleryMedia>() {

    private val items = arrayListOf<BaseGalleryMedia>()

    private var onCheckClickListener: ((MediaItemLayout, BaseGalleryMedia?, Int) -> Unit)? = null

    /** Whether unselected cells may still be picked; drawn dimmed when not. */
    private var canSelect = true

    /** False hides the check box of every cell (plain pick lists). */
    var showCheck = true

    override fun getData(): ArrayList<BaseGalleryMedia> = items

    override fun createView(context: Context): MediaItemLayout = MediaItemLayout(context)

    override fun bindCell(view: MediaItemLayout, data: BaseGalleryMedia?, position: Int) {
        view.mediaData = data
        view.isCanSelect = canSelect
        view.showImageCheck(showCheck)
        view.onCheckClickListener = View.OnClickListener {
            onCheckClickListener?.invoke(view, data, position)
        }
    }

    fun setOnCheckClickListener(listener: ((MediaItemLayout, BaseGalleryMedia?, Int) -> Unit)?) {
        onCheckClickListener = listener
    }

    fun setOnItemClickListener(listener: ((BaseGalleryMedia, Int) -> Unit)?) {
        setClickListener(listener)
    }

    /** Redraws every cell when the flag changes. */
    fun setCanSelect(canSelect: Boolean) {
        if (this.canSelect != canSelect) {
            this.canSelect = canSelect
            notifyDataSetChanged()
        }
    }

    /** The loaders hand the whole, growing list: only the new tail is announced. */
    fun setItems(dataList: ArrayList<BaseGalleryMedia>) {
        val preCount = items.size
        items.clear()
        items.addAll(dataList)
        if (items.size > preCount && preCount > 0) {
            notifyItemRangeInserted(preCount, items.size - preCount)
        } else {
            notifyDataSetChanged()
        }
    }

    /** Copies the selection of [media] onto the equal item of the list and redraws that cell. */
    fun updateMediaSelected(media: BaseGalleryMedia) {
        val index = items.indexOf(media)
        if (index >= 0) {
            items[index].isSelected = media.isSelected
            notifyItemChanged(index)
        }
    }
}
