/*
 * Large card for one live room: the small card's tags, mark and online badge, plus a recent-song
 * line, a LiveRoomEntranceMsgViewFlipper of comments and a LiveRoomEntranceExpressionView. Each
 * bindData fills text and labels and, when comments are visible, hands the model's msgs to the
 * flipper. It then reapplies the skin overlay color, loads the avatar and large cover, and calls
 * startFly with mAnimAutoStart. toggleCommentVisible and setAnimAutoStart only change flags read
 * on the next bindData. handleCommentAnim and handleExpressionAnim start or stop the two
 * animations directly.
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
import com.selvanix.music.component.biz.liveroom.expressionanimation.LiveRoomEntranceExpressionView;
import com.selvanix.music.component.biz.liveroom.model.LiveRoomModel;
import com.selvanix.music.component.label.BlackLabel;
import com.selvanix.music.component.label.TagLabel;
import com.selvanix.music.component.viewbinder.BaseViewItem;
import com.selvanix.music.image.ImageLoaderFacade;
import com.selvanix.music.image.ImageOptions;
import com.selvanix.music.image.view.RemoteImageView;
import com.selvanix.music.skin.SkinManager;
import com.selvanix.music.util.DensityUtil;
import com.selvanix.music.util.logtrack.LogTrack;

import java.util.List;

public class LiveRoomViewLarge extends BaseViewItem {
    public static final float BG_HEIGHT_WIDTH_RATIO = 0.5615942f;

    private static final String TAG = "LiveRoomViewLarge";
    private static final long FLIPPER_ANIMATION_DURATION_IN_MILLS = 1000;
    /**
     * Final options are built in the constructor before initView runs.
     */
    private final ImageOptions mAvatarConfig;
    private final ImageOptions liveRoomLargeCoverConfig;
    private TextView mTopRoomName;
    private BlackLabel mTopRoomHeat;
    private RemoteImageView mTopRoomBg;
    private RemoteImageView mTopOwnerAvatar;
    private TextView mTopRoomRecentSong;
    private LiveRoomEntranceMsgViewFlipper mCommentFlipperView;
    private LiveRoomEntranceExpressionView mLiveRoomEntranceExpressionView;

    /**
     * Read on each bind to decide whether the flipper starts flipping and which flag goes to
     * startFly.
     */
    private boolean mAnimAutoStart = true;
    private TextView mTags;
    private TagLabel mMarkName;
    private TextView mOnline;
    /**
     * When false, bindData hides the flipper with INVISIBLE and does not pass it the new messages.
     */
    private boolean mCommentVisible = true;
    private static final int FLIP_INTERVAL_IN_MILLS = 1000;
    private ImageOptions mBgConfig;

    public LiveRoomViewLarge(@NonNull Context context) {
        this(context, null);
    }

    public LiveRoomViewLarge(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveRoomViewLarge(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated first because initView looks up children in the inflated tree.
        inflate(getContext(), ComponentResourceIds.ComponentLayoutIds.layout_live_room_large_item, this);
        mAvatarConfig = ImageOptions.Builder.forSize(DensityUtil.dpToPx(30), DensityUtil.dpToPx(30)).build();
        liveRoomLargeCoverConfig = LiveRoomImageConfigs.largeCoverOptions();
        initView(this);
    }

    @Override
    public void bindItem(Object value, int sectionIndex, int sectionCell, int absoluteCell) {
        if (value instanceof LiveRoomModel) {
            bindData((LiveRoomModel) value);
        }
    }

    /**
     * The size is logged only for a non-null list. The raw list goes to the flipper, which copies
     * it; animStart true calls its startFlipping, which runs only with a visible window and at
     * least two messages.
     */
    private void handleMessageFlipper(LiveRoomModel liveRoomModel, boolean animStart) {
        List msgs = liveRoomModel.msgs;
        if(msgs != null) {
            LogTrack.info("LiveRoomViewLarge", "msgs size = " + msgs.size());
        }
        if(mCommentFlipperView != null){
            mCommentFlipperView.setMessageList(msgs, animStart);
        }

    }

    public void bindData(LiveRoomModel liveRoomModel) {
        mTopRoomName.setText(liveRoomModel.title);
        mTopRoomHeat.setLabel(liveRoomModel.hot);

        // The song line uses INVISIBLE rather than GONE, so its space stays reserved even when
        // there is no song.
        if(!TextUtils.isEmpty(liveRoomModel.playSongName)){
            String songDescription = getResources().getString(ComponentResourceIds.ComponentStringIds.home_list_item_live_room_entrance_recent_song, liveRoomModel.playSongName);
            mTopRoomRecentSong.setText(songDescription);
            mTopRoomRecentSong.setVisibility(VISIBLE);
        }else{
            mTopRoomRecentSong.setVisibility(View.INVISIBLE);
        }

        // Empty tags collapse with GONE.
        if (!TextUtils.isEmpty(liveRoomModel.tags)) {
            mTags.setText(liveRoomModel.tags);
            mTags.setVisibility(VISIBLE);
        } else {
            mTags.setVisibility(GONE);
        }

        LiveRoomMarkHelper.applyMarkLabel(mMarkName, liveRoomModel.markName, liveRoomModel.markType);

        mOnline.setVisibility( liveRoomModel.isOwnerOnline ? View.VISIBLE : View.GONE);

        // Visibility is set on every bind, so a flag changed by toggleCommentVisible takes effect
        // when the card is next bound.
        if( mCommentVisible){
            mCommentFlipperView.setVisibility(View.VISIBLE);
            handleMessageFlipper(liveRoomModel, mAnimAutoStart);
        }else{
            mCommentFlipperView.setVisibility(View.INVISIBLE);
        }

        // Only when the cover already has rounding params: the skin's CC1 color is passed through
        // setOverlayColor and set back on each bind.
        if(mTopRoomBg.getHierarchy().getRoundingParams() != null ){
            RoundingParams params = mTopRoomBg.getHierarchy().getRoundingParams();
            params = params.setOverlayColor(SkinManager.getInstance().getResolver().getColor(ComponentResourceIds.Color2.CC1));
            mTopRoomBg.getHierarchy().setRoundingParams(params);
        }

        ImageLoaderFacade.display(mTopOwnerAvatar, liveRoomModel.userAvatar, mAvatarConfig);
        ImageLoaderFacade.display(mTopRoomBg, liveRoomModel.bgUrl, liveRoomLargeCoverConfig);

        // Runs on every bind, after the images are requested, passing the auto-start flag.
        mLiveRoomEntranceExpressionView.startFly(mAnimAutoStart);
    }

    @Override
    public void initView(View rootView) {
        mTopRoomName = (TextView) findViewById(ComponentResourceIds.ComponentViewIds.live_room_recommend_top_name);
        mTopRoomHeat= (BlackLabel) findViewById(ComponentResourceIds.ComponentViewIds.live_room_recommend_top_heat);
        mTopRoomBg = (RemoteImageView) findViewById(ComponentResourceIds.ComponentViewIds.live_room_recommend_top_image);
        mTopOwnerAvatar= (RemoteImageView) findViewById(ComponentResourceIds.ComponentViewIds.live_room_recommend_top_owner_avatar);
        mTopRoomRecentSong = (TextView) findViewById(ComponentResourceIds.ComponentViewIds.live_room_recommend_top_recent_song_name);
        mCommentFlipperView = (LiveRoomEntranceMsgViewFlipper) findViewById(ComponentResourceIds.ComponentViewIds.live_room_recommend_top_comment);
        mTags = (TextView) findViewById(ComponentResourceIds.ComponentViewIds.live_room_recommend_top_tags);
        mMarkName = (TagLabel) findViewById(ComponentResourceIds.ComponentViewIds.live_room_recommend_top_mark);
        mOnline = (TextView) findViewById(ComponentResourceIds.ComponentViewIds.live_room_recommend_top_online);
        mLiveRoomEntranceExpressionView = (LiveRoomEntranceExpressionView) findViewById(ComponentResourceIds.ComponentViewIds.live_room_recommend_top_expression);
    }

    /**
     * Only stores the flag; nothing changes until the next bindData.
     */
    public void toggleCommentVisible(boolean toggle){
        mCommentVisible = toggle;
    }

    /**
     * Starts or stops the flipper without rebinding, subject to the flipper's own conditions: a
     * visible window and two or more messages.
     */
    public void handleCommentAnim(boolean start){
        if(mCommentFlipperView != null){
            if( start ){
                mCommentFlipperView.startFlipping();
            }else{
                mCommentFlipperView.stopFlipping();
            }
        }
    }

    /**
     * Calls the no-argument startFly or stopFly on the expression view.
     */
    public void handleExpressionAnim(boolean start) {
        if(mLiveRoomEntranceExpressionView != null){
            if( start ){
                mLiveRoomEntranceExpressionView.startFly();
            }else{
                mLiveRoomEntranceExpressionView.stopFly();
            }
        }
    }

    /**
     * Affects only the next bind; an already bound card keeps its current animation state.
     */
    public void setAnimAutoStart(boolean autoStart) {
        mAnimAutoStart = autoStart;
    }
}
