/*
 * Shows a fixed camera entry cell: initView inflates the layout and sets a click handler that
 * calls mCameraListener, and bindData does nothing because the cell shows no bean data.
 */
package com.sl.whale.module.home.topic.viewholder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sl.whale.R
import com.sl.whale.module.home.topic.model.PhotoCameraBean
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.uikit.lego.ILegoViewHolder

@LegoViewHolder(bean = PhotoCameraBean::class)
class PhotoCameraViewHolder : ILegoViewHolder {
    private var mRootView: View? = null

    /**
     * Read at click time, so it can be assigned after initView; while null, taps are ignored.
     */
    var mCameraListener: (() -> Unit)? = null

    override fun bindData(data: Any?, pos: Int, bundle: Bundle?) {
    }

    override fun initView(parent: ViewGroup?): View {
        val view =
            LayoutInflater.from(parent?.context).inflate(R.layout.item_photo_camera, parent, false)
        mRootView = view

        mRootView?.setOnClickListener {
            mCameraListener?.invoke()
        }

        return view
    }



}
