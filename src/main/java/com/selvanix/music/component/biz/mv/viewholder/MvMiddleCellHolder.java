/*
 * Renders one MVModel as a row with a cover, title, band text, play time, an optional more or
 * entrance icon and an optional play icon. The constructor sets the cover image size before any
 * view exists, initView finds the child views, and bindData recolors, fills and shows or hides
 * them on every call. Row taps and impressions go to the inherited onItemTrackListener with zero
 * for both inner indices. Taps on the more icon go to a separately set IOnClickMore.
 */
package com.selvanix.music.component.biz.mv.viewholder;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvanix.music.component.ComponentResourceIds.Color2;
import com.selvanix.music.component.ComponentResourceIds.ComponentIconIds;
import com.selvanix.music.component.ComponentResourceIds.ComponentLayoutIds;
import com.selvanix.music.component.ComponentResourceIds.ComponentViewIds;
import com.selvanix.music.component.biz.mv.model.MVModel;
import com.selvanix.music.component.label.PlayTimeLabel;
import com.selvanix.music.component.viewbinder.BaseLegoViewHolder;
import com.selvanix.music.image.ImageLoaderFacade;
import com.selvanix.music.image.ImageOptions;
import com.selvanix.music.image.view.RemoteImageView;
import com.selvanix.music.skin.SkinManager;
import com.selvanix.music.uikit.LegoViewHolder;
import com.selvanix.music.uikit.iconfont.IconTextView;
import com.selvanix.music.util.DensityUtil;

@LegoViewHolder(id = "MvMiddleCellHolder")
public class MvMiddleCellHolder extends BaseLegoViewHolder {

    private View mRootView;

    private RemoteImageView mCoverImage;
    private TextView mMvTitleText;
    private TextView mMvBandNameText;
    private PlayTimeLabel mPlayTimeLabel;

    private ImageView mPlayImg;

    private IconTextView mMoreIcon;

    private IOnClickMore mIOnClickMore;

    /**
     * Shared by every cover load from this holder; the constructor sets its height to 110 dp and
     * its width to 63 dp, converted to pixels.
     */
    private ImageOptions mImageLoadConfig = new ImageOptions();
    public MvMiddleCellHolder() {
        mImageLoadConfig.setHeight(DensityUtil.dpToPx(110.0F));
        mImageLoadConfig.setWidth(DensityUtil.dpToPx(63.0F));
    }

    @Override
    public View initView(ViewGroup parent) {
        mRootView = LayoutInflater.from(parent.getContext()).inflate(ComponentLayoutIds.component_cell_middle_mv, parent, false);

        mMvTitleText = mRootView.findViewById(ComponentViewIds.tv_mv_title);
        mMvBandNameText = mRootView.findViewById(ComponentViewIds.tv_mv_band_name);
        mCoverImage = mRootView.findViewById(ComponentViewIds.cover);
        mPlayTimeLabel = mRootView.findViewById(ComponentViewIds.mv_duration);
        mMoreIcon = mRootView.findViewById(ComponentViewIds.icon_more);
        mPlayImg = mRootView.findViewById(ComponentViewIds.btn_play);

        return mRootView;
    }

    @Override
    public void bindData(final Object data, final int position, @Nullable Bundle payloads) {
        if (data instanceof MVModel) {
            MVModel mvModel = (MVModel)data;

            // Both text colors are set on every bind, either from the model or from the current
            // skin's CB0 and CB1, so a recycled row does not keep a previous model's custom color.
            if(mvModel.isNeedCustomTextColor){
                mMvTitleText.setTextColor(mvModel.mTiTleColor);
                mMvBandNameText.setTextColor(mvModel.mSubTitleColor);
            }else{
                mMvTitleText.setTextColor(SkinManager.getInstance().getResolver().getColor(Color2.CB0));
                mMvBandNameText.setTextColor(SkinManager.getInstance().getResolver().getColor(Color2.CB1));
            }
            mMvTitleText.setText(mvModel.title);
            mMvBandNameText.setText(mvModel.subTitle);
            mPlayTimeLabel.setTime(mvModel.duration);
            ImageLoaderFacade.display(mCoverImage, mvModel.coverUrl, mImageLoadConfig);

            // There are three cases: showMoreIcon shows the more glyph with a click handler,
            // otherwise showEntranceIcon shows a different glyph, otherwise the icon is hidden.
            // With both flags true, only the first case applies.
            if (mvModel.showMoreIcon) {
                mMoreIcon.setVisibility(View.VISIBLE);
                mMoreIcon.setText(ComponentIconIds.icon_gengduoyou24);
                mMoreIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // mIOnClickMore is read at tap time, so setIOnClickMore may be called
                        // before or after binding; data and position are the ones from this bind.
                        if (mIOnClickMore != null) {
                            mIOnClickMore.oncClickMore(data, position);
                        }
                    }
                });

            } else if (mvModel.showEntranceIcon) {
                mMoreIcon.setText(ComponentIconIds.icon_youjiantouyou241);
                mMoreIcon.setVisibility(View.VISIBLE);
            } else {
                mMoreIcon.setVisibility(View.GONE);
            }

            // Impression is reported on every bind, with the root view and zero for both inner
            // indices.
            if (null != onItemTrackListener) {
                onItemTrackListener.onItemImpress(mRootView, data, 0, 0, position);
            }
            
            //设置整体点击事件
            mRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != onItemTrackListener) {
                        // A row tap reports onItemClick with the same zero indices and this bind's
                        // position; without a track listener the tap does nothing.
                        onItemTrackListener.onItemClick(data, 0, 0, position);
                    }
                }
            });

            if(mvModel.showMvPlayIcon){
                mPlayImg.setVisibility(View.VISIBLE);
            }else{
                mPlayImg.setVisibility(View.GONE);
            }

            // Applied last, so showSubtitle false hides the band text even when subTitle has
            // content.
            mMvBandNameText.setVisibility(mvModel.showSubtitle ? View.VISIBLE : View.GONE);
        }
    }

    public void setIOnClickMore(IOnClickMore iOnClickMore) {
        this.mIOnClickMore = iOnClickMore;
    }

    public interface IOnClickMore {
        void oncClickMore(Object data, int position);
    }
}
