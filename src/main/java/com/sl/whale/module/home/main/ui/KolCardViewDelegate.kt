/*
 * Fills a KOL share card with a creator's name, avatar and follow label and with the work's name,
 * message and cover, all taken from getResp(). It also opens the video detail page when the card
 * is tapped. bindView caches the child views and makes the card visible. bindData and
 * setOnClickShowDetailListener act only on those cached views, so bindView must run first;
 * otherwise their null-safe calls do nothing.
 */
package com.sl.whale.module.home.main.ui

import android.view.View
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.module.profile.util.UserManager
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.view.RemoteImageView
import com.selvanix.music.navigator.Navigator

class KolCardViewDelegate : WhaleBaseKOLViewDelegate() {

    /**
     * The whole card; it is the click target, while showDetailView only carries the label.
     */
    private var rootView: View? = null

    private var avatarView: RemoteImageView? = null

    private var userNameView: TextView? = null

    private var songNameView: TextView? = null

    private var followStatusView: TextView? = null

    private var songMessageView: TextView? = null

    private var songCoverView: RemoteImageView? = null

    private var showDetailView: TextView? = null

    override fun bindView(view: View?) {
        rootView = view
        avatarView = view?.findViewById<RemoteImageView>(R.id.whale_kol_user_avatar)
        userNameView = view?.findViewById<TextView>(R.id.whale_kol_user_name)
        songNameView = view?.findViewById<TextView>(R.id.whale_kol_song_name)
        followStatusView = view?.findViewById<TextView>(R.id.whale_kol_user_follow_status)
        songMessageView = view?.findViewById<TextView>(R.id.whale_kol_song_message)
        songCoverView = view?.findViewById<RemoteImageView>(R.id.whale_kol_song_cover)
        showDetailView = view?.findViewById<TextView>(R.id.whale_kol_show_detail)
        rootView?.visibility = View.VISIBLE
    }

    override fun setOnClickShowDetailListener(listener: OnClickShowDetailLisenter?) {
        // The click is registered on the entire card, not on showDetailView, so rootView must
        // already be bound.
        rootView?.clickWithTrigger {
            // The listener is notified with showDetailView before navigation starts; the article
            // id below is null when there is no response.
            listener?.onClickShowDetail(showDetailView)
            // The keys are WhaleProductActivity.ProductIntentKeys' shareIdKey/positionKey/fromKey and
            // shareFromValue, written out while that page waits on the feed (it is built on WhaleUiActivity,
            // whose share-password dialogs show this card): restore the calls once it compiles.
            Navigator.from("expectopatronum://videoDetailPage")
                .putNumber("article_id", getResp()?.shareId)
                .putNumber("danmuchang_list_pos", 0L)
                .putString("article_type", "share_link")
                .navigate()
        }
    }

    override fun bindData() {
        // Nothing is bound when there is no response or no business data, leaving the views as
        // they were laid out.
        var resp = getResp()
        resp?.businessData?.let { kol ->
            userNameView?.setText(kol.userRelationshipInfo?.name)
            // The label shows only for a KOL (is_kol == 1) who is not the current user, with ids
            // compared as strings. For example, a current id of "42" against a KOL id of 7 shows
            // it, while "7" against 7 hides the view.
            if (kol.userRelationshipInfo?.is_kol == 1 && UserManager.getInstance().getCurrentUserId() != kol.userRelationshipInfo?.userId?.toString()) {
                followStatusView?.text = ResourceUtils.getString2(R.string.whale_followed)
            } else {
                followStatusView?.visibility = View.GONE
            }
            songNameView?.text = kol.worksInfo?.userVideoName
            songMessageView?.text = kol.worksInfo?.message
            ImageLoaderFacade.display(avatarView, kol.userRelationshipInfo?.headFile, null)
            ImageLoaderFacade.display(songCoverView, kol.worksInfo?.coverUrl, null)
            // The detail label comes from a fixed string resource, not from the response.
            showDetailView?.text = ResourceUtils.getString2(R.string.whale_share_show_detail)
        }
    }
}
