/*
 * Shows an emotion image message: it picks the sender or receiver item layout, sizes the
 * RemoteImageView from the bean's dimensions and loads data.url through ImageLoaderFacade.
 * getRealSize scales the source to 60%, raises the width to at least 68dp and caps the height at
 * 182dp. It writes the result back into the bean, so later code reads the scaled size. The
 * long-press menu offers a favourite entry only for other users' emotions.
 */
package com.sl.whale.module.whalegroup.chat.ui.viewholder.image

import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.view.ContextMenu
import android.view.View
import com.sl.whale.R
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.module.profile.util.UserManager
import com.sl.whale.module.whalegroup.chat.component.viewholder.AbsWhaleGroupChatBaseViewHolder
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.image.WhaleGroupChatEmotionImageBean2
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.ImageOptions
import com.selvanix.music.image.view.RemoteImageView
import com.selvanix.music.ktx.core.ktxLazy

abstract class WhaleGroupChatEmotionImageViewHolder : AbsWhaleGroupChatBaseViewHolder<WhaleGroupChatEmotionImageBean2, Any>() {

    private var imageView: RemoteImageView? = null

    private val defaulSize68 by ktxLazy {
        dpToPx(68)
    }
    private val defaultSize182 by ktxLazy {
        dpToPx(182)
    }
    /**
     * A single options object is shared across binds, and width and height are overwritten on each
     * bind.
     */
    private val config = ImageOptions()

    override fun provideContentLayoutRes(isSender: Boolean): Int {
        return if (isSender) {
            R.layout.whale_group_chat_emotion_image_sender_item
        } else {
            R.layout.whale_group_chat_emotion_image_receiver_item
        }
    }

    override fun onContentViewCreated(contentView: View) {
        imageView = contentView.findViewById(R.id.whaleGroupChatItemImage)
    }

    override fun internalBindData(data: WhaleGroupChatEmotionImageBean2, position: Int, bundle: Bundle?) {
        super.internalBindData(data, position, bundle)

        if (data.width > 0 && data.height > 0) {
            // resizeImageViewLayout rewrites data.width and data.height first, so config receives
            // the scaled size and not the source size. If the view has no layout params, the bean
            // is left unchanged.
            resizeImageViewLayout(data)

            config.width = data.width
            config.height = data.height
        } else {
            // Without usable dimensions the view is not resized, and only the decode size falls
            // back to 68dp by 182dp.
            config.width = defaulSize68
            config.height = defaultSize182
        }

        imageView?.let {
            ImageLoaderFacade.display(it, data.url, config)
        }
    }

    override fun getType() = "8"

    override fun onCreateContextMenu(menu: ContextMenu?, v: View?, menuInfo: ContextMenu.ContextMenuInfo?) {
        super.onCreateContextMenu(menu, v, menuInfo)

        // If the author is missing, currentUser?.userId is null, which counts as different unless
        // the current id is also null.
        val me = UserManager.instance.userId
        val currentUser = dataBean?.userBean
        //不能收藏自己的表情
        if (me != currentUser?.userId) {
            addMenu(menu, R.id.whaleGroupChatContextMenuFavEmotion, R.string.whale_group_chat_context_menu_favemotion)
        }
    }

    override fun innerUpdateDynamicData(data: WhaleGroupChatEmotionImageBean2) {
        super.innerUpdateDynamicData(data)
        // Resizes again from the bean's current width and height, which getRealSize may already
        // have scaled.
        resizeImageViewLayout(data)
    }

    /**
     * Example, taking 68dp as 136px and 182dp as 364px: a 100x100 source scales to 60x60, the
     * width is raised to 136 and the height becomes 100*136/100, giving 136x136. A 1000x1000
     * source scales to 600x600, the height is capped at 364 and the width becomes 364.
     */
    private fun getRealSize(bean: WhaleGroupChatEmotionImageBean2): Pair<Int, Int> {
        val realSourceWidth: Int
        val realSourceHeight: Int

        if (bean.width > 0 && bean.height > 0) {
            val oriTargetWidth = (bean.width * 0.6f).toInt()
            val oriTargetHeight = (bean.height * 0.6f).toInt()

            val oriRatio = bean.width * 1.0f / bean.height

            // Aspect ratios wider than 8:3 or taller than 3:8 snap to a fixed 182x68dp or 68x182dp
            // box. For example, 1000x200 has a ratio of 5 and becomes 182x68dp.
            if (bean.width > bean.height && oriRatio > 8f / 3) {
                realSourceWidth = defaultSize182
                realSourceHeight = defaulSize68
            } else if (bean.width < bean.height && oriRatio < 3f / 8) {
                realSourceWidth = defaulSize68
                realSourceHeight = defaultSize182
            } else {
                realSourceWidth = oriTargetWidth
                realSourceHeight = oriTargetHeight
            }

            var resultW = realSourceWidth
            var resultH = realSourceHeight
            if (resultW < defaulSize68) {
                resultW = defaulSize68
                // The other side is rescaled with integer division to keep the source aspect
                // ratio.
                resultH = bean.height * resultW / bean.width
            }
            if (resultH > defaultSize182) {
                resultH = defaultSize182
                resultW = bean.width * resultH / bean.height
            }

            // Mutates the bean, so a second call scales the already-scaled values.
            bean.width = resultW
            bean.height = resultH
            return Pair(resultW, resultH)
        } else {
            // A bean without dimensions gets a 68dp square and is not modified.
            realSourceWidth = defaulSize68
            realSourceHeight = defaulSize68
        }
        return Pair(realSourceWidth, realSourceHeight)
    }

    private fun resizeImageViewLayout(bean: WhaleGroupChatEmotionImageBean2) {
        // Returns early when the image view or its layout params are null.
        val layoutParams: ConstraintLayout.LayoutParams = imageView?.layoutParams as ConstraintLayout.LayoutParams? ?: return
        val (realSourceWidth, realSourceHeight) = getRealSize(bean)
        layoutParams.width = realSourceWidth
        layoutParams.height = realSourceHeight
        // Assigning the params back makes the view lay itself out with the new size.
        imageView?.layoutParams = layoutParams
    }

}
