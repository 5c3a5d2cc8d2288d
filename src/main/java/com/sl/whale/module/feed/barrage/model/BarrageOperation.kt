/*
 * Builds the view state of one entry in a barrage's operation list. The constructor reads the
 * barrage and the chosen Operation, then fills in the icon, label, colours, loading flag,
 * animation paths and a Status. The private helpers write the same fields, so the order in which
 * the init block calls them decides the final colours. changeStatus moves a built item to its next
 * state after the user acts on it, and equals and clone let callers compare and copy items.
 */
package com.sl.whale.module.feed.barrage.model

import android.graphics.Color
import android.text.TextUtils
import com.sl.whale.R
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.module.feed.barrage.viewmodel.BarrageOperateViewModel

/**
 * Description：弹幕列表操作选项
 */
class BarrageOperation(
    barrage: VoiceBarrage?,
    operate: BarrageOperateViewModel.Operation,
    canPick: Boolean = false,
    pickNum: Int = 0
) : Cloneable {

    companion object {
        const val PRAISE_LOTTIE_JSON = "anim/whale_barrage_operate_praise/data.json"
        const val PRAISE_LOTTIE_IMAGE = "anim/whale_barrage_operate_praise/images"
        const val UN_CLICK_TEXT_COLOR = "#7f7f7f"
        /**
         * Titles are read once, when the companion is first initialised, and every instance reuses
         * them.
         */
        private var COMMENT_TITLE = ResourceUtils.getString2(R.string.whale_barrage_comment_title)
        private var UN_PICK_TITLE = ResourceUtils.getString2(R.string.whale_barrage_un_pick)
        private var PICK_TITLE = ResourceUtils.getString2(R.string.whale_barrage_pick)
        private var DELETE_TITLE = ResourceUtils.getString2(R.string.whale_barrage_delete)
        private var ALIGN_TITLE = ResourceUtils.getString2(R.string.whale_barrage_set_offset)
        private var PRAISE_TITLE = ResourceUtils.getString2(R.string.whale_barrage_praise)
        private var HAS_PRAISE_TITLE = ResourceUtils.getString2(R.string.whale_barrage_has_praise)
        private var MUTE_TITLE = ResourceUtils.getString2(R.string.whale_barrage_mute)
        private var UN_MUTE_TITLE = ResourceUtils.getString2(R.string.whale_barrage_un_mute)
    }

    var barrage = barrage
    var operate = operate
    var operateText = ""
    /**
     * Together with textColor this marks an item as clickable or greyed; after init only
     * changePanelStatus switches them.
     */
    var iconBackground = R.drawable.whale_barrage_shape_operate_item
    var textColor = Color.BLACK
    var startProgress = 0f
    var canOpenOffset = true//偏移位置面板是否可以打开
    var lottieJsonPath = ""
    var lottieImagesPath = ""
    /**
     * Parsed from the barrage's mFavCount in the PRAISE case and incremented by changeStatus;
     * other operations keep 0.
     */
    private var favCount = 0
    var operateIcon = 0
    var status: Status? = null
    var showProgress = false
    var isLoading = false

    /**
     * Operations without a branch keep the defaults: empty text, icon 0 and a null status, so
     * changeStatus does nothing for them.
     */
    init {
        when (operate) {
            BarrageOperateViewModel.Operation.COMMENT -> {
                operateIcon = R.drawable.whale_barrage_comment
                var titleBuilder = StringBuilder(COMMENT_TITLE)
                // With 3 replies the label is the comment title followed by " 3"; with 0 replies
                // the title stands alone.
                if (barrage == null || barrage.mReplyCount != 0) {
                    titleBuilder.append(" ${barrage?.mReplyCount}")
                }
                operateText = titleBuilder.toString()
                status = BarrageOperation.Status.COMMENT
                checkApiResponse()
            }
            BarrageOperateViewModel.Operation.PICK -> {
                // Runs first so that the canPick colours below can override it; isLoading keeps
                // the value it sets here.
                checkApiResponse()
                if (barrage?.isPicked == true) {
                    operateIcon = R.drawable.whale_barrage_unpick
                    operateText = UN_PICK_TITLE
                    status = BarrageOperation.Status.UNPICK
                } else {
                    operateIcon =
                        if (canPick) R.drawable.whale_barrage_pick else R.drawable.whale_barrage_can_not_pick
                    // With pickNum 12 this reads as the pick title followed by " 12/50".
                    operateText = "$PICK_TITLE $pickNum/50"
                    status = BarrageOperation.Status.PICK
                    changePanelStatus(canPick)
                }
            }
            BarrageOperateViewModel.Operation.PRAISE -> {
                favCount = getFavCount(barrage?.mFavCount)
                setPraiseStatus(barrage?.mIsFav == true)
                checkApiResponse()
            }
            BarrageOperateViewModel.Operation.DELETE -> {
                checkApiResponse()
                operateIcon = R.drawable.whale_barrage_delete
                operateText = DELETE_TITLE
                status = BarrageOperation.Status.DELETE
            }

            BarrageOperateViewModel.Operation.ALIGN -> {
                // Align and mute items skip checkApiResponse, so they are clickable and never
                // loading.
                changePanelStatus(true)
                showProgress = true
                operateIcon = R.drawable.whale_barrage_offset_icon
                operateText = ALIGN_TITLE
                status = BarrageOperation.Status.ALIGN
            }
            BarrageOperateViewModel.Operation.MUTE -> {
                setMuteStatus(barrage?.isMute == true)
            }
            BarrageOperateViewModel.Operation.SEPARATE -> {
                checkApiResponse()
                operateIcon = R.drawable.icon_barrage_separate
                operateText = ResourceUtils.getString2(R.string.whale_barrage_separate)
                status = BarrageOperation.Status.SEPARATE
            }
            else -> {}
        }
    }

    /**
     * Fills the label, icon, status and animation paths from favCount; with favCount 7 the liked
     * label ends in " 7", and the unliked label shows the count only when it is non-zero.
     */
    private fun setPraiseStatus(isFav: Boolean) {
        if (isFav) {
            operateIcon = R.drawable.whale_barrage_has_like
            operateText = "$HAS_PRAISE_TITLE $favCount"
            status = BarrageOperation.Status.UN_PRAISE
            // Animation paths exist only in the PRAISE state and are cleared once the item is
            // liked.
            lottieJsonPath = ""
            lottieImagesPath = ""
        } else {
            val builder = StringBuilder(PRAISE_TITLE)
            if (favCount != 0) {
                builder.append(" ${favCount}")
            }
            // Appends to the current label, which is still empty when this is called from init.
            operateText = "${operateText}${builder}"
            operateIcon = R.drawable.whale_barrage_like
            status = BarrageOperation.Status.PRAISE
            lottieJsonPath = PRAISE_LOTTIE_JSON
            lottieImagesPath = PRAISE_LOTTIE_IMAGE
        }
    }

    private fun setMuteStatus(isMute: Boolean) {
        // Mute items are always shown as clickable, whether they offer muting or unmuting.
        changePanelStatus(true)
        if (isMute) {
            operateIcon = R.drawable.whale_barrage_unmute
            operateText = UN_MUTE_TITLE
            status = BarrageOperation.Status.UN_MUTE
        } else {
            operateIcon = R.drawable.whale_barrage_mute
            operateText = MUTE_TITLE
            status = BarrageOperation.Status.MUTE
        }
    }

    // 评论 id 未就绪前显示加载状态，操作不可点击
    private fun checkApiResponse() {
        // A later changePanelStatus call in the same branch of init can override the colours set
        // here.
        if (barrage?.isApiCommentIdValid == true) {
            isLoading = false
            changePanelStatus(true)
        } else {
            isLoading = true
            changePanelStatus(false)
        }
    }

    private fun changePanelStatus(canClick: Boolean) {
        if (canClick) {
            textColor = Color.BLACK
            iconBackground = R.drawable.whale_barrage_shape_operate_item
        } else {
            textColor = Color.parseColor(UN_CLICK_TEXT_COLOR)
            iconBackground = R.drawable.whale_barrage_shape_operate_item_loading
        }
    }

    /**
     * Advances the item after the user acts. PRAISE increments favCount and switches to UN_PRAISE,
     * so 7 likes become the liked label with 8. MUTE and UN_MUTE swap with each other, and every
     * other status, including a null one, is left as is.
     */
    fun changeStatus() {
        status?.let {
            when (it) {
                Status.PRAISE -> {
                    favCount++
                    setPraiseStatus(true)
                }
                Status.MUTE -> setMuteStatus(true)
                Status.UN_MUTE -> setMuteStatus(false)
                else -> {}
            }
        }
    }

    /**
     * Returns the parsed count, or 0 for null or non-numeric text: "12" gives 12 and "abc" gives
     * 0.
     */
    private fun getFavCount(mFavCount: String?): Int {
        return mFavCount?.let {
            try {
                // Returns from getFavCount directly, skipping the 0 fallback below.
                return it.toInt()
            } catch (e: Exception) {
            }
            0
        } ?: 0
    }

    /**
     * An overload, not an override of Any.equals, so == and collections still compare by identity
     * and callers must call this method directly. Icons, colours and favCount are ignored, and
     * comment ids are compared only when this item has a barrage.
     */
    fun equals(barrageOperation: BarrageOperation): Boolean {
        if (status != barrageOperation.status) {
            return false
        }
        if (!TextUtils.equals(operateText, barrageOperation.operateText)) {
            return false
        }
        if (isLoading != barrageOperation.isLoading) {
            return false
        }
        if (canOpenOffset != barrageOperation.canOpenOffset) {
            return false
        }
        if (barrage != null) {
            return barrage!!.getCommentId() == barrageOperation.barrage?.getCommentId()
        }
        return true
    }

    /**
     * Object.clone copies fields shallowly, so the copy shares this item's barrage.
     */
    public override fun clone(): BarrageOperation {
        return super.clone() as BarrageOperation
    }

    /**
     * The action the item currently offers; changeStatus and equals read it.
     */
    enum class Status {
        PRAISE,
        UN_PRAISE,
        MUTE,
        UN_MUTE,
        COMMENT,
        PICK,
        UNPICK,
        DELETE,
        ALIGN,
        SEPARATE
    }

}
