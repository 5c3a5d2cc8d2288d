/*
 * Builds and binds one row of the home side drawer menu. initView inflates the row, caches its
 * child views and wires row and switch clicks to a Listener that gets the bean stored in itemData.
 * bindData stores the bean and calls update, which hides the trailing extras and lets one if/else
 * chain pick at most one of them. Position rules, an optional Lottie animation and a new tag are
 * applied after that chain. initView must run before update, since update uses the lateinit views.
 */
package com.sl.whale.module.home.sidedrawer.ui.viewholder

import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.constants.DinTypefaceHolder
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.util.extension.updateHeight
import com.sl.whale.common.util.extension.updateVisibility
import com.sl.whale.common.util.extension.updateWidth
import com.sl.whale.common.view.SafetyLottieAnimationView
import com.sl.whale.module.home.sidedrawer.ui.viewholder.bean.WhaleHomeDrawerMenuItemBean
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.util.ContextUtil

@LegoViewHolder(bean = WhaleHomeDrawerMenuItemBean::class)
class WhaleHomeDrawerMenuItemViewHolder : ILegoViewHolder {
    private lateinit var iconView: ImageView
    private lateinit var titleTv: TextView
    private lateinit var subTitleTv: TextView
    private lateinit var badgeTv: TextView
    private lateinit var viewRedDot: View
    private lateinit var subImageIv: ImageView
    private var lottieView: SafetyLottieAnimationView? = null
    private var mTextNewTag: TextView? = null
    lateinit var switchLottieView: SafetyLottieAnimationView
    /**
     * Last bean bound to this row; while it is null, clicks do nothing.
     */
    var itemData: WhaleHomeDrawerMenuItemBean? = null
    var mListener: Listener? = null

    override fun initView(parent: ViewGroup?): View {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.whale_home_drawer_menu_item, parent, false)
        iconView = view.findViewById(R.id.drawerMenuItemIcon)
        titleTv = view.findViewById(R.id.drawerMenuItemTitle)
        subTitleTv = view.findViewById(R.id.drawerMenuItemSubTitle)
        badgeTv = view.findViewById(R.id.drawerMenuItemBadge)
        viewRedDot= view.findViewById(R.id.drawerMenuItemRedDot)
        subImageIv = view.findViewById(R.id.drawerMenuItemImage)
        switchLottieView = view.findViewById(R.id.drawerMenuItemSwitcherLottie)
        lottieView = view.findViewById(R.id.drawerMenuItemLottie)
        mTextNewTag = view.findViewById(R.id.tv_new_tag)
        badgeTv.typeface = DinTypefaceHolder.typefaceProvider.invoke()
        // itemData is read when the click happens, so a reused row reports the bean it was bound
        // to last rather than the bean it held when the listener was set.
        view.clickWithTrigger {
            itemData?.let { data ->
                mListener?.onItemClick(data)
            }
        }
        switchLottieView.clickWithTrigger {
            itemData?.let { data ->
                mListener?.onSwitchClick(data)
            }
        }
        return view
    }

    /**
     * Data that is null or not a WhaleHomeDrawerMenuItemBean is ignored, so the row keeps its
     * previous state.
     */
    override fun bindData(data: Any?, position: Int, extraData: Bundle?) {
        (data as? WhaleHomeDrawerMenuItemBean)?.let { itemData ->
            this.itemData = itemData
            update(itemData)
        }
    }


    fun update(data: WhaleHomeDrawerMenuItemBean) {
        iconView.setImageResource(data.iconResId)
        titleTv.setText(data.title)
        // Rows are reused, so every extra is reset first; otherwise one shown for an earlier bean
        // would stay visible.
        subTitleTv.visibility = View.GONE
        badgeTv.visibility = View.GONE
        subImageIv.visibility = View.GONE
        switchLottieView.visibility = View.GONE
        viewRedDot.visibility = View.GONE
        // Priority order is switch, placeholder image, bitmap icon, badge, red dot, subtitle; for
        // example, a bean with both placeholderResId and badgeVisible shows only the image.
        if (data.selected) {
            //switch组件
            switchLottieView.visibility = View.VISIBLE
            // A negative speed plays the switch animation in reverse, so visible animates one way
            // and not visible animates back.
            if (data.visible) {
                switchLottieView.speed = 1.0f
            } else {
                switchLottieView.speed = -1.0f
            }
            switchLottieView.playAnimation()
        } else if (data.placeholderResId != 0) {
            subImageIv.setImageResource(data.placeholderResId)
            // badgeCount is used as a pixel shift of the image's right margin.
            offsetSubImage(data.badgeCount)
            subImageIv.visibility = View.VISIBLE
        } else if (data.icon != null) {
            val bitmap = data.icon
            // A recycled bitmap cannot be drawn, so only a live bitmap is set.
            if (bitmap != null && !bitmap.isRecycled) {
                subImageIv.setImageBitmap(data.icon)
            }
            offsetSubImage(data.badgeCount)
            subImageIv.visibility = View.VISIBLE
        } else if (data.badgeVisible) {
            //侧边栏item的数字
            badgeTv.text = data.actionUrl
            badgeTv.visibility = View.VISIBLE
        } else if (data.dotVisible) {
            //侧边栏item的小红点
            viewRedDot.visibility = View.VISIBLE
        } else if (!TextUtils.isEmpty(data.subtitle)) {
            handleSubTitle(data)
        }

        // These run after the chain, so position 9 shows its subtitle and position 2 sets its red
        // dot even when another branch was taken.
        showMagnetText(data)
        //展示弹幕皮肤小红点
        showBarrageSkinAndRedDot(data)

        // 设置lottie属性
        if (!TextUtils.isEmpty(data.lottieJsonPath)) {
            lottieView?.visibility = View.VISIBLE
            lottieView?.setAnimation(data.lottieJsonPath)
            if (!TextUtils.isEmpty(data.imagesPath)) {
                lottieView?.setImageAssetsFolder(data.imagesPath)
            }
            // -1 repeats without end; otherwise the animation plays once. The animation is not
            // started here.
            lottieView?.repeatCount = if (data.clickable) -1 else 0
            lottieView?.updateWidth(data.lottieWidth)
            lottieView?.updateHeight(data.lottieHeight)
        } else {
            lottieView?.visibility = View.GONE
        }

        // The new tag follows the animating flag on every bind, so a reused row never keeps an old
        // tag.
        if (data.animating) {
            mTextNewTag?.updateVisibility(View.VISIBLE)
        } else {
            mTextNewTag?.updateVisibility(View.GONE)
        }

    }

    private fun showMagnetText(data: WhaleHomeDrawerMenuItemBean) {
        if (9 == data.position) {
            handleSubTitle(data)
        }
    }


    /**
     * 展示弹幕皮肤小红点
     */
    private fun showBarrageSkinAndRedDot(data: WhaleHomeDrawerMenuItemBean) {
        when (data.position) {
            2 -> {
                // This overrides whatever the chain decided for the red dot on this position.
                viewRedDot.visibility = (if (data.dotVisible) View.VISIBLE else View.GONE)
            }
            else -> {

            }

        }
    }

    /**
     * 处理子标题
     */
    private fun handleSubTitle(data: WhaleHomeDrawerMenuItemBean) {
        subTitleTv.setText(data.subtitle)
        subTitleTv.setVisibility(View.VISIBLE)
        // Text color and background are set only when the bean supplies them.
        data.tintColor?.let {
            subTitleTv.setTextColor(it)
        }
        data.selectedIconResId?.let {
            subTitleTv.setBackgroundResource(it)
        }
    }

    private fun offsetSubImage(offsetX: Int) {
        // The margin change is posted to the view's message queue, so it runs later and not during
        // update. If the dimen is 20px and offsetX is 6, the right margin becomes 14px. A negative
        // offsetX widens the margin instead.
        subImageIv.post {
            val layoutParams = subImageIv.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.rightMargin = ContextUtil.getContext().resources
                    .getDimensionPixelSize(R.dimen.whale_home_drawer_menu_item_image_margin_right) - offsetX
            subImageIv.layoutParams = layoutParams
        }
    }


    /**
     * Callbacks receive the bean from itemData: onItemClick for a click on the whole row and
     * onSwitchClick for the switch animation.
     */
    interface Listener {
        fun onItemClick(data: WhaleHomeDrawerMenuItemBean)
        fun onSwitchClick(data: WhaleHomeDrawerMenuItemBean)
    }
}
