/*
 * Shows a bottom-anchored dialog offering take-photo, gallery and cancel actions. Each action
 * records a tracking event and then forwards to a listener supplied by the caller. Callers set the
 * listener and the refer page type before showing the dialog; both fields are read at click time,
 * not when the handlers are wired. onCreateView configures the window, inflates the layout, binds
 * the four views and attaches the click handlers. The refer type picks the page name and event
 * labels used in tracking, and tapping the empty area dismisses the dialog without notifying the
 * listener.
 */
package com.sl.whale.module.profile.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import com.sl.whale.R
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.profile.util.UserManager
import com.selvanix.music.amui.layout.AMUITextView

/**
 * 选取头像
 */
class WhaleChooseAvatarDialogFragment : DialogFragment() {

    /**
     * 拍照
     */
    private var mTakePhoto: AMUITextView? = null
    /**
     * 从相册选择
     */
    private var mGallery: AMUITextView? = null

    /**
     * Only the value 1 is checked: it switches both the tracking page name and the photo and
     * gallery event labels, and every other value, including the default 0, uses the other set.
     */
    private var mReferPageType:Int = 0

    /**
     * The listener is looked up inside each click handler, so setting it any time before a click
     * takes effect; with none set, clicks are still tracked but nothing else happens.
     */
    fun setOnPhotoChooseListener(listener: OnPhotoChooseDialogListener) {
        mOnPhotoChooseDialogListener = listener
    }

    fun setReferPageType(refer:Int){
        mReferPageType = refer
    }

    private var mOnPhotoChooseDialogListener: OnPhotoChooseDialogListener? = null

    /**
     * 取消
     */
    private var mCancel: AMUITextView? = null

    private var mEmptyView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle only takes effect before the dialog is created, which is why it runs here
        // rather than in onCreateView.
        setStyle(STYLE_NORMAL, R.style.dialog_fragment)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The dialog already exists by now, so its window is configured before the view is
        // returned: no title, a transparent background so only the layout's own drawing shows, and
        // outside touches do not cancel it.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCanceledOnTouchOutside(false)

        dialog.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        dialog.window.setGravity(Gravity.BOTTOM)

        val rootView = inflater.inflate(R.layout.whale_photochoose_dialog_layout, container, false)

        initViews(rootView)
        initListener()

        return rootView
    }

    /**
     * findViewById yields null for an id absent from the layout, leaving that field null, and
     * initListener then skips wiring it.
     */
    private fun initViews(view: View?) {
        mTakePhoto = view?.findViewById(R.id.takePhoto)
        mGallery = view?.findViewById(R.id.gallery)
        mCancel = view?.findViewById(R.id.cancel)
        mEmptyView = view?.findViewById(R.id.emptyArea)
    }

    private fun initListener() {
        if (null != mTakePhoto) {
            mTakePhoto!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // With refer type 1 the first label is used, otherwise the second;
                    // getTrackPageName follows the same switch, so the page name and label always
                    // come from the same set.
                    val trackName: String = if(mReferPageType == 1) "点击照相" else "点击拍摄头像"
                    UtTrackHelper.commitTrack(getTrackPageName(),
                            trackName,
                            getTrackProperties())

                    mOnPhotoChooseDialogListener?.onTakePhoto()
                }
            })
        }

        if (null != mGallery) {
            mGallery!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val trackName: String = if(mReferPageType == 1) "点击相册" else "点击上传头像"
                    UtTrackHelper.commitTrack(getTrackPageName(),
                            trackName,
                            getTrackProperties())
                    mOnPhotoChooseDialogListener?.onGallery()
                }
            })
        }

        if (null != mCancel) {
            mCancel!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    UtTrackHelper.commitTrack(getTrackPageName(),
                            "点击取消",
                            getTrackProperties())
                    // Cancel only tracks and notifies; closing the dialog is left to the listener.
                    mOnPhotoChooseDialogListener?.onCancle()
                }
            })
        }

        // The empty area closes the dialog directly, with no tracking and no listener call;
        // dismissAllowingStateLoss lets this go through even after the host has saved its state.
        if (null != mEmptyView) {
            mEmptyView!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    dismissAllowingStateLoss()
                }
            })
        }
    }

    private fun getTrackPageName():String{
        return if(mReferPageType == 1) "信息完善页" else "设置页_修改资料页"
    }


    /**
     * A fresh map is built for every event and carries only the current user id from UserManager.
     */
    private fun getTrackProperties(): HashMap<String, Any> {
        val hashMap = HashMap<String, Any>()
        hashMap.put("user_id", UserManager.getInstance().getUserId())
        return hashMap
    }


    /**
     * Implemented by the host to react to the three buttons; each callback runs on the click,
     * after the tracking event has been committed.
     */
    interface OnPhotoChooseDialogListener {

        fun onTakePhoto()

        fun onGallery()

        fun onCancle()

    }

}
