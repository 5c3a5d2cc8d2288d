/*
 * Card view for one live room. It inflates its layout into itself and looks up its child views
 * once. On each bind it fills the title, heat label, tags, mark label, owner-online badge, owner
 * avatar and cover from a LiveRoomModel. bindItem forwards only LiveRoomModel values to bindData.
 * Images load through ImageLoaderFacade, using a 30dp square avatar option and the shared
 * small-cover option.
 */
package com.selvanix.music.component.biz.liveroom;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.selvanix.music.component.ComponentResourceIds;
import com.selvanix.music.component.biz.LiveRoomImageConfigs;
import com.selvanix.music.component.biz.liveroom.model.LiveRoomModel;
import com.selvanix.music.component.label.BlackLabel;
import com.selvanix.music.component.label.TagLabel;
import com.selvanix.music.component.viewbinder.BaseViewItem;
import com.selvanix.music.image.ImageLoaderFacade;
import com.selvanix.music.image.ImageOptions;
import com.selvanix.music.image.view.RemoteImageView;
import com.selvanix.music.skin.SkinManager;
import com.selvanix.music.util.DensityUtil;

public class LiveRoomView extends BaseViewItem {
    private ImageOptions mAvatarConfig;
    private ImageOptions liveRoomSmallCoverConfig;

    private TextView mTopRoomName;
    private BlackLabel mTopRoomHeat;
    private RemoteImageView mTopRoomBg;
    private RemoteImageView mUserAvatar;
    private TextView mTopRoomRecentSong;
    private TextView mTags;
    private TagLabel mMarkName;
    private TextView mOnline;

    public LiveRoomView(@NonNull Context context) {
        this(context, null);
    }

    public LiveRoomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveRoomView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout must be inflated before initView, which finds children by id on this view.
        inflate(getContext(), ComponentResourceIds.ComponentLayoutIds.layout_live_room_item, this);
        initView(this);
    }

    @Override
    public void bindItem(Object value, int sectionIndex, int sectionCell, int absoluteCell) {
        // Any other value type is ignored, leaving the previous content on screen.
        if (value instanceof LiveRoomModel) {
            bindData((LiveRoomModel) value);
        }
    }

    public void bindData(LiveRoomModel liveRoomModel) {
        mTopRoomName.setText(liveRoomModel.title);
        mTopRoomHeat.setLabel(liveRoomModel.hot);

        // Empty tags collapse with GONE so they take no space.
        if (!TextUtils.isEmpty(liveRoomModel.tags)) {
            mTags.setText(liveRoomModel.tags);
            mTags.setVisibility(VISIBLE);
        } else {
            mTags.setVisibility(GONE);
        }


        // The mark label's visibility and tag come from LiveRoomMarkHelper, based on markName and
        // markType.
        LiveRoomMarkHelper.applyMarkLabel(mMarkName, liveRoomModel.markName, liveRoomModel.markType);

        // The badge shows only when the owner is online and collapses otherwise.
        mOnline.setVisibility(liveRoomModel.isOwnerOnline? VISIBLE : GONE);

        // Only when the cover already has rounding params: the skin's CC1 color is passed through
        // setOverlayColor and the result set back, so skin colors reach recycled cards on rebind.
        if(mTopRoomBg.getHierarchy().getRoundingParams() != null ){
            RoundingParams params = mTopRoomBg.getHierarchy().getRoundingParams();
            params = params.setOverlayColor(SkinManager.getInstance().getResolver().getColor(ComponentResourceIds.Color2.CC1));
            mTopRoomBg.getHierarchy().setRoundingParams(params);
        }

        // The avatar uses the 30dp square options; the cover uses LiveRoomImageConfigs'
        // small-cover options.
        ImageLoaderFacade.display(mUserAvatar, liveRoomModel.userAvatar, mAvatarConfig);
        ImageLoaderFacade.display(mTopRoomBg, liveRoomModel.bgUrl, liveRoomSmallCoverConfig);
    }

    @Override
    public void initView(View rootView) {
        // Image options are created here, so they exist before the first bind.
        mAvatarConfig = ImageOptions.Builder.forSize(DensityUtil.dpToPx(30), DensityUtil.dpToPx(30)).build();
        liveRoomSmallCoverConfig = LiveRoomImageConfigs.smallCoverOptions();
        mTopRoomName = (TextView) findViewById(ComponentResourceIds.ComponentViewIds.live_room_recommend_top_name);
        mTopRoomHeat = (BlackLabel) findViewById(ComponentResourceIds.ComponentViewIds.live_room_recommend_top_heat);
        mTopRoomBg = (RemoteImageView) findViewById(ComponentResourceIds.ComponentViewIds.live_room_recommend_top_image);
        mUserAvatar = (RemoteImageView) findViewById(ComponentResourceIds.ComponentViewIds.live_room_recommend_top_owner_avatar);
        mTags = (TextView) findViewById(ComponentResourceIds.ComponentViewIds.live_room_recommend_top_tags);
        mMarkName = (TagLabel) findViewById(ComponentResourceIds.ComponentViewIds.live_room_recommend_top_mark);

        mOnline = (TextView) findViewById(ComponentResourceIds.ComponentViewIds.live_room_recommend_top_online);
    }
}
