/*
 * Pages through a copy of the given media list for preview, each page a PreviewItemLayout showing
 * one item. Layouts removed by destroyItem go into a pool, and instantiateItem takes from that
 * pool before creating new ones. layoutsByPosition records which layout was last put at each
 * position.
 */
package com.sl.whale.component.media.ui

import android.support.v4.view.PagerAdapter
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import com.sl.whale.component.media.model.BaseGalleryMedia

//预览图片与视频的Adapter
internal class PreviewPagerAdapter(listDefault: ArrayList<BaseGalleryMedia>) : PagerAdapter() {

    private val list = arrayListOf<BaseGalleryMedia>()

    /**
     * Pool of detached layouts; instantiateItem takes from the front.
     */
    private val cacheLayoutList = arrayListOf<PreviewItemLayout>()

    val layoutsByPosition = SparseArray<PreviewItemLayout>()
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val layout = if (cacheLayoutList.size > 0) {
            cacheLayoutList.removeAt(0)
        } else {
            PreviewItemLayout(container.context)
        }
        container.addView(layout)
        layoutsByPosition.put(position, layout)

        // Set on every instantiation, so a reused layout is rebound to the media at its new
        // position.
        layout.mediaData = getMediaAt(position)

        return layout
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
        cacheLayoutList.add(obj as PreviewItemLayout)
        layoutsByPosition.put(position, obj)
    }

    init {
        list.addAll(listDefault)
    }

    override fun getCount(): Int {
        return list.size
    }

    /**
     * instantiateItem returns the layout itself as the page key, so an identity check matches a
     * view to its page.
     */
    override fun isViewFromObject(view: View, bean: Any): Boolean {
        return view === bean
    }

    fun getMediaAt(position: Int) : BaseGalleryMedia{
        return list[position]
    }
}
