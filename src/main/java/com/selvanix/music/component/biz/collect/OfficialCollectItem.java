/*
 * Renders one official collection card that shows the same cover twice: once across the whole card
 * through a blurred, cache-only request, and once as a smaller inset image, along with a
 * half-transparent coloured layer. bindData sizes the cover from the model or from the default,
 * derives the inset size from it, and draws the layer from the model's colour string. It then
 * starts both image loads and fills the texts. Both image options are built on the first bind and
 * reused afterwards, so they keep that bind's sizes.
 */
package com.selvanix.music.component.biz.collect;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvanix.music.component.ComponentResources.ComponentDrawableIds;
import com.selvanix.music.component.ComponentResources.ComponentLayoutIds;
import com.selvanix.music.component.ComponentResources.ComponentViewIds;
import com.selvanix.music.component.biz.BizConfigProvider;
import com.selvanix.music.component.biz.collect.model.OfficialMusicCollect;
import com.selvanix.music.component.label.PlayCountLabel;
import com.selvanix.music.component.view.ValueHolder;
import com.selvanix.music.component.viewbinder.BaseViewItem;
import com.selvanix.music.component.viewbinder.OnCellItemTrackListener;
import com.selvanix.music.image.ImageLoaderFacade;
import com.selvanix.music.image.ImageOptions;
import com.selvanix.music.image.view.RemoteImageView;
import com.selvanix.music.skin.SkinManager;
import com.selvanix.music.util.DensityUtil;

/**
 * @Description: 官方精选集样式
 */
public class OfficialCollectItem extends BaseViewItem {
    private RemoteImageView mCover;
    private TextView mTitle;
    private TextView mSubtitle;
    private PlayCountLabel mPlayCount;
    private View mEndFix;
    private OnCellItemTrackListener onItemClickListener;
    private View mLayer;
    private RemoteImageView mImage;
    private ImageOptions mCoverImageLoadConfig;
    private ValueHolder mCoverParam; //精选集尺寸
    /**
     * Inset image size, recomputed from mCoverParam on every bind.
     */
    private ValueHolder mImageParam;
    private ImageOptions mImageLoadConfig;

    public void setOnItemClickListener(OnCellItemTrackListener itemClickListener) {
        this.onItemClickListener = itemClickListener;
    }

    public OfficialCollectItem(@NonNull Context context) {
        this(context, null);
    }

    public OfficialCollectItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflation must come before initView, because the child lookups there only find views once
     * the layout has been added to this view.
     */
    public OfficialCollectItem(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, ComponentLayoutIds.component_item_official_collect, this);
        initView(this);
    }

    @Override
    public void initView(View v) {
        mCover = (RemoteImageView) v.findViewById(ComponentViewIds.image_cover2);
        mTitle = (TextView) v.findViewById(ComponentViewIds.title);
        mSubtitle = (TextView) v.findViewById(ComponentViewIds.sub_title);
        mPlayCount = (PlayCountLabel) v.findViewById(ComponentViewIds.play_count);
        mEndFix = v.findViewById(ComponentViewIds.collect_end_fix);
        mImage = (RemoteImageView) v.findViewById(ComponentViewIds.image);
        mLayer = v.findViewById(ComponentViewIds.layer);
    }

    @Override
    public void bindItem(Object obj, int viewType, int section, int position) {
        OfficialMusicCollect collect = (OfficialMusicCollect) obj;
        bindData(collect);
    }

    public void bindData(OfficialMusicCollect collect) {
        //设置宽高
        ViewGroup.LayoutParams param = mCover.getLayoutParams();
        // Unlike the plain card, the cover view is resized on every bind, to the model size or
        // else to the default.
        if (collect.collectCoverParam == null) {
            mCoverParam = BizConfigProvider.getDefaultCoverParam();
        } else {
            mCoverParam = collect.collectCoverParam;
        }
        param.width = mCoverParam.first;
        param.height = mCoverParam.second;
        mCover.setLayoutParams(param);

        // The inset is 14 dp narrower on each side and 18 dp plus 15 dp shorter than the cover,
        // with each value converted by DensityUtil.dpToPx. Example: a 300 by 300 px cover with
        // conversions of 28, 36 and 30 px gives a width of 300 - 56 = 244 and a height of 300 - 36
        // - 30 = 234. A cover smaller than these margins gives a zero or negative size.
        mImageParam = new ValueHolder(mCoverParam.first - DensityUtil.dpToPx(14.0F) * 2, mCoverParam.second - DensityUtil.dpToPx(18.0F) - DensityUtil.dpToPx(15.0F));
        ViewGroup.LayoutParams param2 = mImage.getLayoutParams();
        param2.width = mImageParam.first;
        param2.height = mImageParam.second;
        mImage.setLayoutParams(param2);

        if (mCoverImageLoadConfig == null) {
            // Created once with the first cover size and then kept; the blur and resize settings
            // apply only to the full-card cover request.
            mCoverImageLoadConfig = ImageOptions.Builder
                    .forSize(mCoverParam.first, mCoverParam.second)
                    .enableOnlyFromCache()
                    .setResize(22, 50)
                    .setBlurRadius(22)
                    .build();
        }

        if (mImageLoadConfig == null) {
            // The inset request has no blur or resize step and is also created only once, from the
            // first inset size.
            mImageLoadConfig = ImageOptions.Builder
                    .forSize(mImageParam.first, mImageParam.second)
                    .build();
            mImageLoadConfig.isOnlyFromCache();
        }
        // Runs before the image loads start; a colour string that Color.parseColor cannot read
        // throws IllegalArgumentException and ends the bind here.
        setLayer(collect.getRgb());
        //加载图片 缩放、高斯模糊
        ImageLoaderFacade.display(mCover, collect.cover, mCoverImageLoadConfig);
        ImageLoaderFacade.display(mImage, collect.cover, mImageLoadConfig);

        //渐变色
        if (collect.coverType == 0) {
            // coverType 0 follows the current skin through the skin resolver; any other value uses
            // the fixed dark drawable.
            mEndFix.setBackground(SkinManager.getInstance().getResolver().getDrawable(ComponentDrawableIds.skin_component_collect_endfix));
        } else {
            mEndFix.setBackground(getResources().getDrawable(ComponentDrawableIds.component_collect_endfix_dark));
        }

        //标题
        mTitle.setMaxLines(collect.titleMaxLines);
        mTitle.setText(collect.title);

        //描述
        if (!TextUtils.isEmpty(collect.subTitle)) {
            // An empty or null subtitle is hidden with GONE, and the max-line count is only set
            // when text is shown.
            mSubtitle.setVisibility(VISIBLE);
            mSubtitle.setMaxLines(collect.subTitleMaxLines);
            mSubtitle.setText(collect.subTitle);
        } else {
            mSubtitle.setVisibility(GONE);
        }

        //播放人数
        if (!TextUtils.isEmpty(collect.playCountStr)) {
            // The preformatted string takes priority, and the numeric playCount is used only when
            // that string is null or empty.
            mPlayCount.setCount(collect.playCountStr);
        } else {
            mPlayCount.setCount(collect.playCount);
        }
    }

    private void setLayer(String rgb){
        // Fills a rectangle with 2 dp corners with the given colour at alpha 127 of 255, about
        // half opaque. The layer gets new params that are mCoverParam.first wide and
        // mCoverParam.first high, so this must run after mCoverParam is set for the current bind.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(DensityUtil.dpToPx(2.0F));
        gradientDrawable.setColor(Color.parseColor(rgb));
        gradientDrawable.setAlpha(127);
        android.support.constraint.ConstraintLayout.LayoutParams param = new ConstraintLayout.LayoutParams(mCoverParam.first, mCoverParam.first);
        mLayer.setLayoutParams(param);
        mLayer.setBackground(gradientDrawable);
    }

}
