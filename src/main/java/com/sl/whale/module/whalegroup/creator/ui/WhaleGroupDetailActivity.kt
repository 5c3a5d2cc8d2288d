/*
 * Hosts a group detail screen made of three component fragments placed into the bottom, detail and
 * recommend containers, with a WhaleGroupDetailViewModel scoped to this activity. Setup creates
 * the view model, adds the fragments, observes the detail data, and then loads with the launch
 * params and records an exposure event. A null result during the first load closes the screen.
 */
package com.sl.whale.module.whalegroup.creator.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiActivity
import com.sl.whale.common.util.extension.click
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.whalegroup.creator.model.WhaleGroupDetailViewModel
import com.sl.whale.module.whalegroup.creator.model.WhaleGroupTagMatchResp

class WhaleGroupDetailActivity : WhaleUiActivity() {

    private var backButton: ImageView? = null

    private var detailFragment: WhaleGroupDetailFragment? = null

    private var recommendFragment: WhaleGroupRecommendFragment? = null

    private var bottomFragment: WhaleGroupDetailBottomFragment? = null

    private var viewModel: WhaleGroupDetailViewModel? = null



    override fun onContentViewInit(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return LayoutInflater.from(this).inflate(R.layout.activity_group_detail, container, false)
    }

    override fun onContentViewCreated(contentView: View?) {
        // Created before observing and loading, since both later steps read it.
        viewModel = ViewModelProviders.of(this).get(WhaleGroupDetailViewModel::class.java)
        backButton = contentView?.findViewById(R.id.back)
        getCommonViewModel()
        // A null value finishes the activity only while isFirstLoad is true. Nulls after that, and
        // all non-null values, get no handling here.
        viewModel?.groupDetailLiveData?.observe(this, Observer<WhaleGroupTagMatchResp> {
            if (it == null) {
                if (viewModel?.isFirstLoad == true) {
                    finish()
                }
            }
        })
        // Records a close event tagged with the group id, or an empty string when none is known,
        // before finishing.
        backButton?.click {
            val gid = viewModel?.groupId?: ""
            UtTrackHelper.commitTrack(
                "匹配成功页",
                "点击关闭",
                mapOf("group_id" to gid)
            )
            finish()
        }
        viewModel?.loadGroupDetail(params)
        // Read right after loadGroupDetail is called, so the exposure event carries whatever
        // groupId holds at that moment, or an empty string.
        val gid = viewModel?.groupId?: ""
        UtTrackHelper.commitClickTrack(
            "匹配成功页",
            "页面曝光",
            mapOf("group_id" to gid)
        )

    }

    override fun initListener() {
        backButton?.click {
           finish()
        }
    }

    override fun initUiModel(): Int {
        return 4
    }

    override fun initStatusBarDark(): Boolean {
        return false
    }

    /**
     * Creates fresh instances of the three fragments and adds them in bottom, detail, recommend
     * order.
     */
    private fun getCommonViewModel() {
        detailFragment = WhaleGroupDetailFragment()
        recommendFragment = WhaleGroupRecommendFragment()
        bottomFragment = WhaleGroupDetailBottomFragment()
        bottomFragment?.let {
            addComponentFragment(
                R.id.bottom_fragment, it
            )
        }
        detailFragment?.let {
            addComponentFragment(
                R.id.group_detail_fragment, it
            )
        }
        recommendFragment?.let {
            addComponentFragment(
                R.id.recommend_fragment, it
            )
        }
    }

    //关闭页面使用颜色
    override fun isApplySkinBg(): Boolean {
        return false
    }

}
