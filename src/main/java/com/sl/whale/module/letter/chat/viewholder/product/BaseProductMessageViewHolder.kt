/*
 * Binds a product card chat message into a card layout whose exact layout and view ids come from
 * subclasses. The background and the cover both load from the same cover URL, with different image
 * options. It also fills in the title and button text, commits an exposure track, and wires click
 * and long-click handlers. initView must run before bindData, because bindData writes to the four
 * card views that initView looks up. The args map built in bindData is captured by the click
 * handler, so a click reports the same values as the exposure.
 */
package com.sl.whale.module.letter.chat.viewholder.product

import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.view.PointNineClipRemoteImageView
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.letter.chat.viewholder.BaseMessageViewHolder
import com.sl.whale.module.letter.chat.viewholder.ChatMessageViewHolderLongClickHelp
import com.sl.whale.module.letter.chat.viewholder.bean.product.BaseProductMessageModel
import com.sl.whale.module.letter.chat.viewholder.bean.product.ReceiveProductMessageModel
import com.sl.whale.module.letter.model.MessageSendVO
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.ImageOptions
import com.selvanix.music.image.view.RemoteImageView
import com.selvanix.music.util.DensityUtil

abstract class BaseProductMessageViewHolder : BaseMessageViewHolder() {
    protected var mChatProductCardBg: PointNineClipRemoteImageView? = null
    protected var mChatProductCardCover: RemoteImageView? = null
    protected var mChatProductCardTitle: TextView? = null
    protected var mChatProductCardBottom: TextView? = null
    /**
     * Called with the bound model on a root-view click, before the click track. If it is null, the
     * click only commits the track.
     */
    var clickListener: ((data: BaseProductMessageModel) -> Unit)? =null

    private val configCover =
        ImageOptions.Builder.forDpSize(45,60).build()

    /**
     * Sized to screen width minus 90dp by 117dp. For example, a 1080px screen at density 3 gives
     * 1080 - 270 = 810px by 351px. It is computed once when the holder is constructed.
     */
    private val configBg =
        ImageOptions.Builder.forSize(DensityUtil.getScreenWidth() - DensityUtil.dp2px(90f),
            DensityUtil.dp2px(117f)).setResize(30,15).setRotation(5).setBitmapConfig(
            Bitmap.Config.ARGB_8888).build()

    override fun bindData(data: Any?, pos: Int, bundle: Bundle?) {
        super.bindData(data, pos, bundle)
        (data as? BaseProductMessageModel)?.let {
            ImageLoaderFacade.display(
                mChatProductCardBg,
                it.cover,
                configBg
            )

            ImageLoaderFacade.display(
                mChatProductCardCover,
                it.cover,
                configCover
            )

            mChatProductCardTitle?.text = it.title

            // A null or empty buttonName falls back to the default string resource.
            if (!TextUtils.isEmpty(it.buttonName)) {
                mChatProductCardBottom?.text = it.buttonName
            } else {
                mChatProductCardBottom?.setText(R.string.whale_product_button_default_name)
            }

            // A null userId becomes an empty string. is_self is "false" only for receive models
            // and "true" for any other subclass.
            val args = hashMapOf(
                "video_id" to it.productId,
                "refer_user_id" to (it.userId ?: ""),
                "is_self" to if (it is ReceiveProductMessageModel) "false" else "true",
                "action_from" to it.actionFrom.toString()
            )
            // Runs on every bind, so rebinding the same message commits another exposure.
            UtTrackHelper.commitClickTrack(
                "\u79c1\u4fe1\u5217\u8868\u9875_\u804a\u5929\u9875",
                "\u4f5c\u54c1\u5361\u7247\u66dd\u5149",
                args
            )

            // The listener is replaced on each bind, and its closure holds this bind's model and
            // args.
            mRootView?.clickWithTrigger { _ ->
                clickListener?.let { func ->
                    func(it)
                }

                UtTrackHelper.commitTrack(
                    "\u79c1\u4fe1\u5217\u8868\u9875_\u804a\u5929\u9875",
                    "\u70b9\u51fb\u4f5c\u54c1\u5361\u7247",
                    args
                )
            }

            // Returns true and consumes the long press even when mLongClickHelp is null.
            mRootView?.setOnLongClickListener { view: View ->
                if (mLongClickHelp != null) {
                    mLongClickHelp!!.showAtAnchor(
                        view,
                        it.msgId,
                        it is MessageSendVO,
                        it.msg,
                        false
                    )
                }
                true
            }
        }
    }

    override fun initView(parent: ViewGroup?): View {
        val view = super.initView(parent)

        // Looks up through mRootView rather than view, so it depends on super.initView having set
        // mRootView.
        mChatProductCardBg = mRootView?.findViewById(R.id.chat_product_card_bg)
        mChatProductCardCover = mRootView?.findViewById(R.id.chat_product_card_cover)
        mChatProductCardTitle = mRootView?.findViewById(R.id.chat_product_card_title)
        mChatProductCardBottom = mRootView?.findViewById(R.id.chat_product_card_bottom)
        return view
    }
}
