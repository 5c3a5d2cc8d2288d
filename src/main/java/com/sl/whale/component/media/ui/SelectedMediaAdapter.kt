/*
 * Backs the strip of selected media, with each cell a SelectedMediaItemView whose delete icon
 * fires onDeleteClickListener. setItems reloads the list without notifying. removeMedia and
 * updateSelection keep the view in step with single changes. When an item becomes selected,
 * updateSelection reloads the whole caller list. When it is deselected, only that item is removed.
 */
package com.sl.whale.component.media.ui

import android.content.Context
import android.view.View
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.common.view.recyclerview.ViewBindingAdapter
import com.sl.whale.component.media.model.BaseGalleryMedia

//已选图片的Adapter
internal class SelectedMediaAdapter : ViewBindingAdapter<View, BaseGalleryMedia>() {
    var onDeleteClickListener: (((View, BaseGalleryMedia?, Int) -> Any)?) = null


    private val items = arrayListOf<BaseGalleryMedia>()

    override fun getData(): ArrayList<BaseGalleryMedia> {
        return items
    }

    override fun createView(context: Context): View {
        return createItemView(context)
    }

    override fun bindCell(view: View, data: BaseGalleryMedia?, position: Int) {
        bindCell(view as SelectedMediaItemView, data, position)
    }

    open fun createItemView(context: Context): SelectedMediaItemView {
        return SelectedMediaItemView(context)
    }

    open fun bindCell(itemView: SelectedMediaItemView, media: BaseGalleryMedia?, position: Int) {
        itemView.mediaData = media
        // Right-only padding spaces neighbouring cells 6dp apart.
        itemView.setPadding(0, 0, 6.dpToPx(), 0)
        itemView.imageDelete.setOnClickListener {
            // Position is captured at bind time and is not updated by later removals until the
            // cell is rebound.
            onDeleteClickListener?.invoke(itemView, media, position)
        }
    }

    /**
     * Sends no notification; the caller must refresh the view afterwards.
     */
    fun setItems(dataList: ArrayList<BaseGalleryMedia>) {
        getData().clear()
        getData().addAll(dataList)
    }

    fun removeMedia(media: BaseGalleryMedia?){
        // Lookup and removal both use equals, so the first equal item is removed at the index that
        // is reported.
        if (getData().contains(media)) {
            val index = this.getData().indexOf(media)
            getData().remove(media)
            notifyItemRemoved(index)
        }
    }

    fun updateSelection(baseGalleryMedia: BaseGalleryMedia, dataList: ArrayList<BaseGalleryMedia>) {
        if (baseGalleryMedia.isSelected){
            val preCount = getData().size
            getData().clear()
            getData().addAll(dataList)
            val range =  getData().size - preCount
            // Going from 2 to 3 items reports 1 insert at position 2. Going from 0 to 1 fails the
            // size check and redraws everything, as does any shrink or equal size.
            if (range>0&&getData().size>1) {
                notifyItemRangeInserted(preCount, getData().size - preCount)
            }else{
                notifyDataSetChanged()
            }
        }else{
            if (getData().contains(baseGalleryMedia)) {
                val index = this.getData().indexOf(baseGalleryMedia)
                getData().remove(baseGalleryMedia)
                notifyItemRemoved(index)
            }
        }
    }
}
