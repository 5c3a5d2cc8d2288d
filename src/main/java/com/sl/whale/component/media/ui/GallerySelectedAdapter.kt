/*
 * Keeps its own copy of the selected list. setItems copies silently, removeMedia drops one item
 * found by equals with a removal notice, and updateSelection chooses between a refill and a
 * removal from the media's isSelected flag.
 */
package com.sl.whale.component.media.ui

import android.content.Context
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.common.view.recyclerview.ViewBindingAdapter
import com.sl.whale.component.media.model.BaseGalleryMedia

/** 已选媒体的Adapter: the picker's bottom row of selected media, in their order. */
class GallerySelectedAdapter : ViewBindingAdapter<SelectedMediaItemView, BaseGalleryMedia>() {

    private val items = arrayListOf<BaseGalleryMedia>()

    private var onDeleteClickListener: ((SelectedMediaItemView, BaseGalleryMedia?, Int) -> Unit)? = null

    override fun getData(): ArrayList<BaseGalleryMedia> = items

    override fun createView(context: Context): SelectedMediaItemView = SelectedMediaItemView(context)

    override fun bindCell(view: SelectedMediaItemView, data: BaseGalleryMedia?, position: Int) {
        view.mediaData = data
        // A right padding of 6dp spaces the cells in the row.
        view.setPadding(0, 0, 6.dpToPx(), 0)
        view.imageDelete.setOnClickListener {
            // The position passed on is the one captured at bind time.
            onDeleteClickListener?.invoke(view, data, position)
        }
    }

    fun setOnDeleteClickListener(listener: ((SelectedMediaItemView, BaseGalleryMedia?, Int) -> Unit)?) {
        onDeleteClickListener = listener
    }

    /** Replaces the contents without a notify (the caller announces moves itself). */
    fun setItems(dataList: ArrayList<BaseGalleryMedia>) {
        items.clear()
        items.addAll(dataList)
    }

    fun removeMedia(media: BaseGalleryMedia?) {
        val index = items.indexOf(media)
        if (index >= 0) {
            items.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    /** A selected [media] refills the row from [dataList]; a deselected one is removed. */
    fun updateSelection(media: BaseGalleryMedia, dataList: ArrayList<BaseGalleryMedia>) {
        if (media.isSelected) {
            val preCount = items.size
            items.clear()
            items.addAll(dataList)
            // A row of 2 with a dataList of 3 announces one insert at 2. An empty row, or one that
            // did not grow, is fully redrawn.
            if (items.size > preCount && preCount > 0) {
                notifyItemRangeInserted(preCount, items.size - preCount)
            } else {
                notifyDataSetChanged()
            }
        } else {
            // Relies on equals to find the deselected item; when none is found, nothing changes.
            removeMedia(media)
        }
    }
}
