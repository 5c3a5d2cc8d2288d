/*
 * Backs a grid of gallery media with its own list, creating a MediaItemLayout for each cell. Each
 * bound cell gets its media item, the adapter's canSelect and showCheck flags, and a check-click
 * callback. The generic createView and bindCell overrides cast to MediaItemLayout and hand off to
 * the typed versions. setItems swaps in a new list, and updateMediaSelected copies a selection
 * change onto the stored item and redraws that row.
 */
package com.sl.whale.component.media.ui

import android.content.Context
import android.view.View
import com.sl.whale.common.view.recyclerview.ViewBindingAdapter
import com.sl.whale.component.media.model.BaseGalleryMedia

//媒体列表Adapter
class MediaGridAdapter : ViewBindingAdapter<View, BaseGalleryMedia>() {
    var onCheckClickListener: (((MediaItemLayout, BaseGalleryMedia?, Int) -> Unit)?) = null

    var canSelect = true
        set(value) {
            field = value
            // Redraws every cell so each bound layout picks up the new flag.
            notifyDataSetChanged()
        }

    private val items = arrayListOf<BaseGalleryMedia>()

    var showCheck = true

    override fun createView(context: Context): View {
        return createItemLayout(context)
    }

    override fun bindCell(view: View, data: BaseGalleryMedia?, position: Int) {
        bindCell(view as MediaItemLayout, data, position)
    }

    override fun getData(): ArrayList<BaseGalleryMedia> {
        return items
    }


    open fun createItemLayout(context: Context): MediaItemLayout {
        return MediaItemLayout(context)
    }

    open fun bindCell(layout: MediaItemLayout, media: BaseGalleryMedia?, position: Int) {
        layout.mediaData = media
        layout.canSelect = canSelect
        // Only a false value is pushed to the layout; true leaves the layout's own check state
        // untouched.
        if (!showCheck) {
            layout.showImageCheck(showCheck)
        }
        layout.setOnCheckClickListener(View.OnClickListener {
            onCheckClickListener?.invoke(layout, media, position)
        })
    }

    fun setItems(dataList: ArrayList<BaseGalleryMedia>) {
        val preCount = getData().size
        this.getData().clear()
        this.getData().addAll(dataList)
        // Notifies only the growth past the old size: going from 30 to 50 items reports 20
        // inserted at position 30.
        notifyItemRangeInserted(preCount, getData().size - preCount)
    }


    //更新选中Media的数据
    fun updateMediaSelected(media: BaseGalleryMedia) {
        // Lookup uses equals, so the stored item may be a different but equal instance; its
        // isSelected is overwritten with the passed one before that row is redrawn.
        if (getData().contains(media)) {
            val index = this.getData().indexOf(media)
            val item: BaseGalleryMedia? = getData()[index]
            item?.isSelected = media.isSelected
            notifyItemChanged(index)
        }
    }
}
