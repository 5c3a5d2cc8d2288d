/*
 * Shows photo albums in a panel that slides and fades in from above the screen and fades out
 * again. When the content view is created, it binds the list to a LegoAdapter, builds the
 * animators and asks the view model to load albums. It then pushes each non-null album list into
 * the adapter. Each PhotoAlbumViewHolder the adapter creates receives the fragment's album-select
 * callback. Until the content view exists, the animators and panel are null, so show() and hide()
 * do nothing.
 */
package com.sl.whale.module.home.topic.ui

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiFragment
import com.sl.whale.module.home.topic.viewholder.PhotoAlbumViewHolder
import com.sl.whale.module.home.topic.viewmodel.PhotoFilterViewModel
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.uikit.lego.LegoAdapter
import com.selvanix.music.uikit.lego.OnLegoViewHolderListener
import com.selvanix.music.util.DensityUtil

class PhotoFilterFragment : WhaleUiFragment() {

    private var mFilterPannel: LinearLayout? = null

    private var mFilterRecyclerView: RecyclerView? = null


    private var mOutAnim : ObjectAnimator? = null

    private var mInAnim : AnimatorSet? = null

    private var mLegoRecyclerAdapter: LegoAdapter = LegoAdapter()

    /**
     * Each holder copies this reference when it is created, so reassigning it later does not reach
     * holders that already exist.
     */
    var mPhotoAlbumSelectListener : ((albumId : Long ,albumName : String) -> Unit)? = null

    private val mPhotoFilterViewModel: PhotoFilterViewModel by lazy {
        ViewModelProviders.of(this).get(PhotoFilterViewModel::class.java)
    }

    override fun initUiModel() = 0

    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflaterView(inflater,R.layout.whale_fragment_photo_filter, container)
    }

    override fun onContentViewCreated(contentView: View?) {
        super.onContentViewCreated(contentView)
        mFilterPannel = contentView?.findViewById(R.id.filter_panel)
        mFilterRecyclerView = contentView?.findViewById(R.id.filter_list)

        mFilterRecyclerView?.layoutManager = LinearLayoutManager(activity)
        mFilterRecyclerView?.adapter = mLegoRecyclerAdapter

        initAlbumFilterAnim()
        mPhotoFilterViewModel.loadAlbums()

        // Null emissions are skipped, so the adapter keeps its previous list rather than being
        // cleared.
        mPhotoFilterViewModel.albums.observe(this, Observer {
            list ->
            list?.let {
                mLegoRecyclerAdapter.setDataList(it)
            }
        })

        mLegoRecyclerAdapter.setOnLegoViewHolderListener(object : OnLegoViewHolderListener {
            override fun onCreate(holder: ILegoViewHolder) {
                if (holder is PhotoAlbumViewHolder) {
                    holder.mPhotoAlbumSelectListener = mPhotoAlbumSelectListener
                }
            }

        })
    }


    private fun initAlbumFilterAnim() {
        // Only alpha is animated on the way out; translationY stays at 0, where the in-animation
        // left it.
        mOutAnim = ObjectAnimator.ofFloat(mFilterPannel, "alpha", 1f, 0f)
        mOutAnim?.duration = 200
        // slide the panel in from above while fading it in
        val translate = ObjectAnimator.ofFloat(mFilterPannel, "translationY", -DensityUtil.getScreenHeight().toFloat(), 0f)
        translate.duration = 200
        mInAnim = AnimatorSet()
        val alpha = ObjectAnimator.ofFloat(mFilterPannel, "alpha", 0f, 1f)
        alpha.duration = 200
        // Both 200 ms animators run together, so after 200 ms the panel is fully opaque at its
        // resting position.
        mInAnim?.play(alpha)?.with(translate)

    }

    fun show(){
        // Resets the scroll so each opening starts at the first album.
        mFilterRecyclerView?.scrollToPosition(0)
        mInAnim?.start()
        mFilterPannel?.visibility = View.VISIBLE
    }


    fun hide(){
        mOutAnim?.start()
        // The panel is set to GONE in the same call that starts the fade.
        mFilterPannel?.visibility = View.GONE
    }

}
