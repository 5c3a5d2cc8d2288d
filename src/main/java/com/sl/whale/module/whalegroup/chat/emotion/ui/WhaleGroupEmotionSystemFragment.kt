/*
 * Hosts the system emotion panel. It inflates a layout holding an XEmotionLayout and relays that
 * layout's select and remove callbacks to mISystemEmotionClickListener, which the host must set to
 * receive them.
 */
package com.sl.whale.module.whalegroup.chat.emotion.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiFragment
import com.sl.whale.module.whalegroup.chat.widget.emotion.XEmotionLayout

class WhaleGroupEmotionSystemFragment : WhaleUiFragment() {
    var mOnEmotionPicClickListener: WhaleGroupBaseEmotionFavFragment.OnEmotionPicClickListener? = null
    var mISystemEmotionClickListener: ISystemEmotionClickListener? = null

    override fun onContentViewInit(inflater: LayoutInflater?, viewGroup: ViewGroup?, bundle: Bundle?): View =
            inflaterView(inflater, R.layout.whale_group_system_emotion_fragment, viewGroup)

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        val emotionLayout = view?.findViewById<XEmotionLayout>(R.id.emotionLayout)
        // Installed only after the view exists. Callbacks that arrive while
        // mISystemEmotionClickListener is null are dropped silently.
        emotionLayout?.setMOnEmotionClickListener(object : XEmotionLayout.OnEmotionClickListener {
            override fun onEmotionSelect(path: String) {
                mISystemEmotionClickListener?.onSystemEmotionSelect(path)
            }

            override fun onRemove() {
                mISystemEmotionClickListener?.onSystemEmotionRemove()
            }

        })
    }

    override fun initUiModel(): Int {
        return 0
    }


    /**
     * Receives the selected emotion's path on select, and a bare notice when the panel's remove
     * action fires.
     */
    interface ISystemEmotionClickListener {
        fun onSystemEmotionSelect(path: String)
        fun onSystemEmotionRemove()
    }
}
