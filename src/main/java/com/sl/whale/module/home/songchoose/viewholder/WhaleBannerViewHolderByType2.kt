/*
 * Shows a block of four equal banner images, each opening its item's jump URL when tapped.
 * initView must run before bindData: it inflates the layout and keeps the root view, the four
 * image views and their frame containers. bindData sizes the root from a tall 275dp design height
 * and each container from a 144dp height. It then binds each banner item to the image view at the
 * same index. A tap navigates to the item's jumpUrl and sends a tracking event.
 */
package com.sl.whale.module.home.songchoose.viewholder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.sl.whale.R
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.home.songchoose.model.resp.WhaleBannerDataItemResp
import com.sl.whale.module.home.songchoose.viewholder.bean.WhaleBannerBean2
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.view.RemoteImageView
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.util.DensityUtil

/**
 * 4个banner
 */
@LegoViewHolder(bean = WhaleBannerBean2::class)
class WhaleBannerViewHolderByType2 : ILegoViewHolder {

    private var bannerLayout1: FrameLayout? = null
    private var bannerLayout2: FrameLayout? = null
    private var bannerLayout3: FrameLayout? = null
    private var bannerLayout4: FrameLayout? = null
    private var banner1: RemoteImageView? = null
    private var banner2: RemoteImageView? = null
    private var banner3: RemoteImageView? = null
    private var banner4: RemoteImageView? = null
    /**
     * Root of the inflated layout; only its height is changed in resetWidth.
     */
    private var mView: View? = null
    /**
     * Holds banner1..banner4 in order; item index n binds to entry n, so bannerData must not have
     * more entries than this list.
     */
    private val bannerViewList: ArrayList<RemoteImageView?> = ArrayList()


    override fun bindData(data: Any?, position: Int, argument: Bundle?) {
        // Skips wrong bean types and beans rejected by isLegalData without clearing earlier
        // content.
        if (data !is WhaleBannerBean2 || !data.isLegalData()) {
            return
        }
        resetWidth()
        val infoResp = data.data
        infoResp?.bannerData?.forEachIndexed { index, whaleBannerDataItemResp ->
            bindItemBanner(whaleBannerDataItemResp, bannerViewList[index])
        }

    }



    private fun bindItemBanner(data: WhaleBannerDataItemResp, bannerView: RemoteImageView?) {
        // Null when the layout lacks that banner id; the item is then skipped.
        bannerView ?: return
        ImageLoaderFacade.display(bannerView, data.pic)
        // Replaces any listener from an earlier bind, so a reused view opens the item it last
        // showed.
        bannerView.setOnClickListener(BannerClickListener(bannerView, data))
    }
    /**
     * 给view 设置宽高
     *
     */
    private fun resetWidth() {
        val lp1 = bannerLayout1?.layoutParams
        val lp2 = bannerLayout2?.layoutParams
        val lp3 = bannerLayout3?.layoutParams
        val lp4 = bannerLayout4?.layoutParams
        val calculateWidth = calculateWidth()
        lp1?.width =calculateWidth
        lp2?.width = calculateWidth
        lp3?.width = calculateWidth
        lp4?.width = calculateWidth

        // The root gets the tall height while each container gets the short one, so the root spans
        // a 275dp-equivalent area for its four 144dp-scaled containers.
        val lpView = mView?.layoutParams
        // Heights scale by calculateWidth / 164dp. For a 1080px screen at density 3, the width is
        // 468px: the root is 825*468/492 = 784px and each container is 432*468/492 = 410px, with
        // integer division truncating.
        val standardWidth = DensityUtil.dp2px(164.0f)
        lpView?.height = DensityUtil.dp2px(275.0f) * calculateWidth / standardWidth
        lp1?.height = DensityUtil.dp2px(144.0f) * calculateWidth / standardWidth
        lp2?.height = DensityUtil.dp2px(144.0f) * calculateWidth / standardWidth
        lp3?.height = DensityUtil.dp2px(144.0f) * calculateWidth / standardWidth
        lp4?.height = DensityUtil.dp2px(144.0f) * calculateWidth / standardWidth

    }

    private fun calculateWidth(): Int {
        // Two columns fill the screen width, less 20dp on each side and an 8dp gap between them.
        return (DensityUtil.getScreenWidth() - DensityUtil.dp2px(20.0f) * 2 - DensityUtil.dp2px(8.0f)) / 2
    }

    private class BannerClickListener(private val bannerView: RemoteImageView?, private val resp: WhaleBannerDataItemResp) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Uses the item captured at bind time; the tracking call runs after navigation starts.
            Navigator.from(resp.jumpUrl).navigate()
            val paramsMap = hashMapOf<String,Any?>(
                "play_type" to resp.name, "topic_id" to resp.topicId
            )
            UtTrackHelper.commitTrack("选歌页","点击玩法",paramsMap)
        }
    }
    override fun initView(parent: ViewGroup?): View {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.whale_viewholder_banner_2, parent, false)
        initViews(view)
        return view
    }

    /**
     * Called once from initView; the append order here fixes which banner item lands in which
     * image.
     */
    private fun initViews(view: View?) {
        mView = view
        banner1 = view?.findViewById(R.id.banner1)
        banner2 = view?.findViewById(R.id.banner2)
        banner3 = view?.findViewById(R.id.banner3)
        banner4 = view?.findViewById(R.id.banner4)
        bannerLayout1 = view?.findViewById(R.id.bannerLayout1)
        bannerLayout2 = view?.findViewById(R.id.bannerLayout2)
        bannerLayout3 = view?.findViewById(R.id.bannerLayout3)
        bannerLayout4 = view?.findViewById(R.id.bannerLayout4)
        bannerViewList.add(banner1)
        bannerViewList.add(banner2)
        bannerViewList.add(banner3)
        bannerViewList.add(banner4)
    }

}
