/*
 * Shows a full-screen dialog with a KOL card built from a decoded password response. newInstance
 * puts the type and the response into the arguments, and onCreate reads them back. onViewCreated
 * then shrinks the content to fit the screen, builds the card and binds the close button, in that
 * order. Only type 0 builds a card; any other type dismisses the dialog at once. Clicks, closing
 * and exposure are all tracked with the same property map, and attach and detach are announced on
 * the event center.
 */
package com.sl.whale.module.home.main.ui

import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import com.sl.whale.R
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.component.usertrack.IWhalePageNameHolder
import com.sl.whale.component.usertrack.TrackNodes.NodeB
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.home.main.event.AttachEvent
import com.sl.whale.module.home.main.model.KOLDecodePasswordResp
import com.sl.whale.module.profile.util.UserManager
import com.selvanix.music.analytics.IPagePropertyHolder
import com.selvanix.music.analytics.PageTrack
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.uibase.manager.AppManager
import com.selvanix.music.uikit.base.BaseDialogFragment
import com.selvanix.music.util.DensityUtil
import java.io.Serializable
import java.util.LinkedHashMap

class KolDetailDialogFragment : BaseDialogFragment(), IWhalePageNameHolder, IPagePropertyHolder {
    
    /**
     * Lazy keeps its first result, so this must be read only after the view exists; a read before
     * that would store null for good.
     */
    private val mDialogContainer: View? by lazy {
        view?.findViewById<FrameLayout>(R.id.whale_kol_content_container)
    }
    /**
     * 关闭按钮
     */
    private var closeView: View? = null
    
    /**
     * 解码数据
     */
    private var passwordResp: KOLDecodePasswordResp? = null

    /**
     * 点卡类型
     */
    private var type = -1

    /**
     * kol卡片
     */
    private var kolViewDelegate: WhaleBaseKOLViewDelegate? = null

    /**
     * Arguments are read here, before any view work; readArguments uses !!, so the fragment must
     * be made with arguments, as newInstance does.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.dialog_fragment_kol_fullscreen)
        readArguments()
    }

    /**
     * The layout is inflated with no parent, falling back to the app context's inflater when none
     * is passed.
     */
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val localInflater = inflater ?: LayoutInflater.from(AppManager.getInstance().context)
        return localInflater.inflate(R.layout.whale_layout_fragment_kol, null, false)
    }

    /**
     * bindCloseButton must come after setupContent, because closeView is only assigned there;
     * swapped, the close button would stay unbound.
     */
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        adjustDialogScale()
        setupContent(view)
        bindCloseButton()
    }

    private fun readArguments() {
        // A missing type reads as 0, the card type; a response of another class becomes null
        // through the safe cast.
        type = arguments!!.getInt("arguments_key_type", 0)
        passwordResp = arguments!!.getSerializable("arguments_key_password_resp") as? KOLDecodePasswordResp
    }

    /**
     * The content is only ever shrunk. Example: with a 1000px screen, a 100px border on each side
     * and 960px of content, leftWidth is 800 and scale is 800 / 960 ≈ 0.83. A failed dimension
     * lookup falls back to 320dp.
     */
    private fun adjustDialogScale() {
        var scale = 1.0f
        val borderSpace = DensityUtil.dipToPx(34F)
        val screenWidth = DensityUtil.getScreenWidth()
        val contentWidth = try {
            ResourceUtils.getDimension2(R.dimen.whale_kol_works_dialog_width).toInt()
        } catch (ignored: Exception) {
            DensityUtil.dipToPx(320F)
        }
        val leftWidth = (screenWidth - borderSpace * 2).toInt()
        if (leftWidth < contentWidth) {
            scale = leftWidth * 1f / contentWidth
        }
        mDialogContainer?.scaleX = scale
        mDialogContainer?.scaleY = scale
    }

    private fun setupContent(view: View?) {
        // Type 0 builds the card. Any other type dismisses the dialog right away and leaves
        // closeView null.
        when (type) {
            0 -> {
                kolViewDelegate = KolCardViewDelegate()
                kolViewDelegate?.setRootView(view?.findViewById(R.id.kol_works_layout))
                kolViewDelegate?.bindData(passwordResp)
                kolViewDelegate?.setOnClickShowDetailListener(object :
                    WhaleBaseKOLViewDelegate.OnClickShowDetailLisenter {
                    override fun onClickShowDetail(v: View?) {
                        // Disabling the view keeps a second tap from tracking and dismissing again
                        // while the dialog closes.
                        v?.isClickable = false
                        if (type == 0) {
                            val properties = buildPageProperties()
                            UtTrackHelper.commitTrack("KOL弹框页", "点击立即查看", properties)
                        }
                        // Allowing state loss lets the dialog close even after the activity has
                        // saved its state.
                        dismissAllowingStateLoss()
                    }
                })
                closeView = view?.findViewById<View>(R.id.whale_kol_close)

                // Sizes the window to the display's full pixel width and height and paints its
                // backdrop colour.
                getDialog().run {
                    val window = getWindow()
                    val metrics = DisplayMetrics()
                    window.setBackgroundDrawableResource(R.color.whale_clip_board_bg_color)
                    activity.windowManager.defaultDisplay.getMetrics(metrics)
                    window.setLayout(metrics.widthPixels, metrics.heightPixels)
                    val layoutParams = window.attributes
                    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
                    layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
                }
                // Exposure is tracked each time the view is created, with the same map used by the
                // click tracks.
                val properties = getPageProperties()
                UtTrackHelper.commitClickTrack("KOL弹框页", "页面曝光", properties)
            }
            else -> dismissAllowingStateLoss()
        }
    }

    private fun bindCloseButton() {
        closeView?.setOnClickListener {
            UtTrackHelper.commitTrack("KOL弹框页", "点击关闭", buildPageProperties())
            dismissAllowingStateLoss()
        }
    }

    /**
     * Example: a type 0 dialog with shareId 42 yields user_id, video_id "42", a fixed type value
     * and refer. refer is the first part of the host activity's page name, present only when the
     * activity supplies one; otherwise it is empty or left out.
     */
    private fun buildPageProperties(): Map<String, String> {
        val params = LinkedHashMap<String, String>()
        val userId = UserManager.getUserInfo().userId
        params["user_id"] = userId
        val videoId = if (type == 0 && passwordResp != null) {
            passwordResp?.shareId?.toString() ?: ""
        } else ""
        params["video_id"] = videoId
        params["type"] = "视频播放页"
        val parent = activity
        if (parent is IWhalePageNameHolder) {
            val pageNameParams = parent.pageName
            params["refer"] = pageNameParams?.first ?: ""
        }
        return params
    }

    /**
     * pageAppear here and pageDisappear in onPause bracket each visible span for page tracking.
     */
    override fun onResume() {
        super.onResume()
        PageTrack.pageAppear(this)
    }

    override fun onPause() {
        super.onPause()
        PageTrack.pageDisappear(this)
    }

    /**
     * Posts true on attach and false on detach, so subscribers can tell whether this dialog is
     * attached.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        EventCenter2.getInstance().post(AttachEvent(true))
    }

    override fun onDetach() {
        super.onDetach()
        EventCenter2.getInstance().post(AttachEvent(false))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getPageName(): Pair<String, String> = NodeB.WHALE_KOL_DIALOG

    /**
     * Built afresh on each call, so it reflects the type and response as they are at that moment.
     */
    override fun getPageProperties(): Map<String, String> {
        return buildPageProperties()
    }

    companion object {
        /**
         * The response is cast with as, so it must implement Serializable or the cast throws.
         */
        fun newInstance(type: Int, decodePasswordResp: KOLDecodePasswordResp): KolDetailDialogFragment {
            val fragment = KolDetailDialogFragment()
            val args = Bundle()
            args.putSerializable("arguments_key_type", type as Serializable)
            args.putSerializable("arguments_key_password_resp", decodePasswordResp as Serializable)
            fragment.arguments = args
            return fragment
        }
    }
}
