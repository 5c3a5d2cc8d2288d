/*
 * Shows a guide screen that invites the user to create a group. After the view is built, it pads
 * the root for the status bar and adds a bottom fragment tagged "鲸群速配页". Once the first layout
 * pass has run, it spaces three images evenly in the height left over. Each resume reloads the
 * user's group status through the view model and reports a page exposure. The back button closes
 * the screen.
 */
package com.sl.whale.module.whalegroup.creator.ui

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.sl.whale.AppIds
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiActivity
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.util.ScreenUtil2
import com.sl.whale.common.util.extension.setMarginTop
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.util.extension.getMainHandler
import com.sl.whale.module.whalegroup.creator.viewmodel.WhaleMyGroupListViewModel
import com.selvanix.music.util.DensityUtil

class WhaleGroupGuideCreateActivity : WhaleUiActivity() {

    private val mImageBack: View? by lazy { findViewById<ImageView>(AppIds.ViewIds.iv_back) }//返回按钮

    /**
     * Becomes null if first accessed while the activity is finishing or destroyed, and lazy keeps
     * that null for the rest of the activity's life.
     */
    private val mGroupListViewModel: WhaleMyGroupListViewModel? by lazy {
        if (isFinishing || isDestroyed) {
            null
        } else {
            ViewModelProviders.of(this).get(WhaleMyGroupListViewModel::class.java)
        }
    }

    private val mImage1: View? by lazy { findViewById<ImageView>(AppIds.ViewIds.iv_1) }

    private val mImage2: View? by lazy { findViewById<ImageView>(AppIds.ViewIds.iv_2) }

    private val mImage3: View? by lazy { findViewById<ImageView>(AppIds.ViewIds.iv_3) }

    override fun initUiModel(): Int {
        return 4
    }

    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = LayoutInflater.from(this).inflate(R.layout.activity_group_guide_create, container, false)
        return rootView
    }

    override fun onContentViewCreated(rootView: View?) {
        super.onContentViewCreated(rootView)
        val root = findViewById<View>(R.id.root)
        setStatusBarPadding(root)
        addComponentFragment(R.id.root, WhaleCreateGroupBottomFragment.newInstance("鲸群速配页"))
        // Posting defers the work until after layout, so the images report their measured heights
        // instead of 0.
        getMainHandler().post {
            // This is the space between the title bar and the bottom button: screen height minus
            // the title, status bar and button heights.
            val selfHeight: Float = DensityUtil.getScreenHeight().toFloat() - ResourceUtils.getDimension2(R.dimen.whale_title_height) - ScreenUtil2.getStatusBarHeight(this) - ResourceUtils.getDimension2(R.dimen.whale_guide_button_height)
            // The leftover height is split into four equal gaps. For example, with selfHeight 1200
            // and three 200-pixel images, (1200 - 600) / 4 = 150, so each image gets a 150-pixel
            // top margin and one 150 gap is left below the last image.
            val firstHeight = (selfHeight - (mImage1?.height ?: 0).toFloat() - (mImage2?.height ?: 0).toFloat() - (mImage3?.height ?: 0).toFloat()) / 4
            mImage1?.let { setMarginTop(it, firstHeight.toInt()) }
            mImage2?.let { setMarginTop(it, firstHeight.toInt()) }
            mImage3?.let { setMarginTop(it, firstHeight.toInt()) }
            // Asks for a new layout pass so that the margins changed above are applied.
            mImage1?.requestLayout()
        }
    }

    override fun onResume() {
        mGroupListViewModel?.loadMyGroupStatus()
        super.onResume()
        mGroupListViewModel?.trackPageExposure("鲸群速配页", false)
    }

    override fun initStatusBarDark(): Boolean {
        return false
    }

    override fun isApplySkinBg(): Boolean {
        return false
    }

    override fun initListener() {
        mImageBack?.clickWithTrigger {// 返回
            finish()
        }
    }
}
