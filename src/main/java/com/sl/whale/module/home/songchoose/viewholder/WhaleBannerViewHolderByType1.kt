/*
 * Shows a row of three banner images, each opening its item's jump URL when tapped. initView must
 * run first: it inflates the layout and caches the three image views and their frame containers.
 * bindData then resizes the containers from the screen width and pairs each banner item with the
 * image view at the same index. Each image gets the item's picture and a click listener that
 * navigates and sends a tracking event.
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
import com.sl.whale.module.home.songchoose.viewholder.bean.WhaleBannerBean1
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.view.RemoteImageView
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.util.DensityUtil

/**
 * 3 个banner
 */
@LegoViewHolder(bean = WhaleBannerBean1::class)
class WhaleBannerViewHolderByType1 : ILegoViewHolder {

    private var bannerLayout1: FrameLayout? = null
    private var bannerLayout2: FrameLayout? = null
    private var bannerLayout3: FrameLayout? = null
    private var banner1: RemoteImageView? = null
    private var banner2: RemoteImageView? = null
    private var banner3: RemoteImageView? = null
    /**
     * Filled once in initViews in the order banner1..banner3; bindData reads it by the index of
     * each bannerData item, so it must hold at least as many entries as there are items.
     */
    private val bannerViewList: ArrayList<RemoteImageView?> = ArrayList()


    override fun bindData(data: Any?, position: Int, argument: Bundle?) {
        // Wrong bean types and beans failing isLegalData are skipped silently, so the views keep
        // whatever a previous bind showed.
        if (data !is WhaleBannerBean1 || !data.isLegalData()) {
            return
        }
        // Sizes are recomputed on every bind, before any image is loaded into the resized
        // containers.
        resetWidth()
        val infoResp = data.data
        infoResp?.bannerData?.forEachIndexed { index, whaleBannerDataItemResp ->
            bindItemBanner(whaleBannerDataItemResp, bannerViewList[index])
        }

    }



    private fun bindItemBanner(data: WhaleBannerDataItemResp, bannerView: RemoteImageView?) {
        // A banner id missing from the layout leaves a null entry, and its item is skipped.
        bannerView ?: return
        ImageLoaderFacade.display(bannerView, data.pic)
        // A new listener replaces the old one on each bind, so a reused view always opens the item
        // it last showed.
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
        val calculateWidth = calculateWidth()
        lp1?.width =calculateWidth
        lp2?.width = calculateWidth
        lp3?.width = calculateWidth

        // Heights keep the 164dp design ratio: the first container is 275dp tall and the other two
        // are 144dp. At 1080px width and density 3, the width is 468px and the base is 492px, so
        // the tall container is 825*468/492 = 784px. Multiplying before dividing keeps integer
        // precision.
        val standardWidth = DensityUtil.dp2px(164.0f)
        lp1?.height = DensityUtil.dp2px(275.0f) * calculateWidth / standardWidth
        lp2?.height = DensityUtil.dp2px(144.0f) * calculateWidth / standardWidth
        lp3?.height = DensityUtil.dp2px(144.0f) * calculateWidth / standardWidth

    }

    private fun calculateWidth(): Int {
        // Two columns: the screen width minus 20dp margins on each side and an 8dp gap, halved.
        return (DensityUtil.getScreenWidth() - DensityUtil.dp2px(20.0f) * 2 - DensityUtil.dp2px(8.0f)) / 2
    }

    /**
     * Holds the item captured at bind time, so a tap uses that bind's jumpUrl, name and topicId.
     */
    private class BannerClickListener(private val bannerView: RemoteImageView?, private val resp: WhaleBannerDataItemResp) : View.OnClickListener {
        override fun onClick(v: View?) {
            Navigator.from(resp.jumpUrl).navigate()
            val paramsMap = hashMapOf<String,Any?>(
                "play_type" to resp.name, "topic_id" to resp.topicId
            )
            // The tracking event is sent after navigation starts, with the item's name and topic
            // id as parameters.
            UtTrackHelper.commitTrack("选歌页","点击玩法",paramsMap)
        }
    }

    override fun initView(parent: ViewGroup?): View {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.whale_viewholder_banner_1, parent, false)
        initViews(view)
        return view
    }

    private fun initViews(view: View?) {
        banner1 = view?.findViewById(R.id.banner1)
        banner2 = view?.findViewById(R.id.banner2)
        banner3 = view?.findViewById(R.id.banner3)
        bannerLayout1 = view?.findViewById(R.id.bannerLayout1)
        bannerLayout2 = view?.findViewById(R.id.bannerLayout2)
        bannerLayout3 = view?.findViewById(R.id.bannerLayout3)
        bannerViewList.add(banner1)
        bannerViewList.add(banner2)
        bannerViewList.add(banner3)
    }
}
