/*
 * Renders one collection card with a cover image, a gradient strip, a title, an optional subtitle,
 * a play count and a role label. The constructors inflate the card layout into this view and then
 * look up its children. bindItem casts the bound object to MusicCollect and hands it to bindData,
 * which sizes and loads the cover and fills the texts. The image options are built on the first
 * bind and kept across later binds, and update switches their cache policy before binding again.
 */
package com.selvanix.music.component.biz.collect;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvanix.music.common.service.business.user.UserRoleUtil;
import com.selvanix.music.component.ComponentResources.ComponentDrawableIds;
import com.selvanix.music.component.ComponentResources.ComponentLayoutIds;
import com.selvanix.music.component.ComponentResources.ComponentViewIds;
import com.selvanix.music.component.biz.BizConfigProvider;
import com.selvanix.music.component.biz.collect.model.MusicCollect;
import com.selvanix.music.component.label.IdentificationLabel;
import com.selvanix.music.component.label.PlayCountLabel;
import com.selvanix.music.component.view.ValueHolder;
import com.selvanix.music.component.viewbinder.BaseViewItem;
import com.selvanix.music.component.viewbinder.OnCellItemTrackListener;
import com.selvanix.music.image.ImageCachePolicyEnum;
import com.selvanix.music.image.ImageLoaderFacade;
import com.selvanix.music.image.ImageOptions;
import com.selvanix.music.image.view.RemoteImageView;
import com.selvanix.music.skin.SkinManager;

/**
 * @Description: 精选集样式
 */
public class CollectItem extends BaseViewItem {
    private RemoteImageView mCover;
    private TextView mTitle;
    private TextView mSubtitle;
    private PlayCountLabel mPlayCount;
    private View mEndFix;
    private IdentificationLabel mRole;
    private OnCellItemTrackListener onItemClickListener;
    private ImageOptions imageLoadConfig;
    /**
     * Cover size used by the latest bind, where first is the width and second the height; each
     * bind sets it from the model or from the default.
     */
    private ValueHolder mCollectCoverParam; //精选集尺寸


    public CollectItem(@NonNull Context context) {
        this(context, null);
    }

    public CollectItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflation must come before initView, because the child lookups there only find views once
     * the layout has been added to this view.
     */
    public CollectItem(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), ComponentLayoutIds.component_item_collect, this);
        initView(this);
    }

    @Override
    public void initView(View v) {
        mCover = (RemoteImageView) v.findViewById(ComponentViewIds.image_cover2);
        mTitle = (TextView) v.findViewById(ComponentViewIds.title);
        mSubtitle = (TextView) v.findViewById(ComponentViewIds.sub_title);
        mPlayCount = (PlayCountLabel)v.findViewById(ComponentViewIds.play_count);
        mEndFix = v.findViewById(ComponentViewIds.collect_end_fix);
        mRole = (IdentificationLabel) v.findViewById(ComponentViewIds.role);
    }

    @Override
    public void bindItem(Object obj, int viewType, int section, int position) {
        // Any other object type throws ClassCastException here; viewType, section and position are
        // not used.
        MusicCollect collect = (MusicCollect) obj;
        bindData(collect);
    }

    public void bindData(MusicCollect collect) {

        //设置宽高
        if (collect.collectCoverParam == null) {
            // The cover view is resized only when the model carries no size, and then to the
            // default size. A model-supplied size only feeds the image request, and the view keeps
            // whatever size it already has.
            ViewGroup.LayoutParams param = mCover.getLayoutParams();
            mCollectCoverParam = BizConfigProvider.getDefaultCoverParam();
            param.width = mCollectCoverParam.first;
            param.height = mCollectCoverParam.second;
            mCover.setLayoutParams(param);
        } else {
            mCollectCoverParam = collect.collectCoverParam;
        }

        if (imageLoadConfig == null) {
            // Built once from the size seen on the first bind and then reused, so a later item
            // with a different cover size still loads at that first size.
            imageLoadConfig = ImageOptions.Builder
                    .forSize(mCollectCoverParam.first, mCollectCoverParam.second)
                    .build();
            imageLoadConfig.isOnlyFromCache();
        }
        //加载图片
        ImageLoaderFacade.display(mCover, collect.cover, imageLoadConfig);

        //渐变色
        if (collect.coverType == 0) {
            // coverType 0 takes the drawable through the skin resolver so it follows the current
            // skin; any other value uses the fixed dark drawable.
            mEndFix.setBackground(SkinManager.getInstance().getResolver().getDrawable(ComponentDrawableIds.skin_component_collect_endfix));
        } else {
            mEndFix.setBackground(getResources().getDrawable(ComponentDrawableIds.component_collect_endfix_dark));
        }

        //标题
        mTitle.setMaxLines(collect.titleMaxLines);
        mTitle.setText(collect.title);

        //描述
        if (!TextUtils.isEmpty(collect.subTitle)) {
            // An empty or null subtitle hides the view with GONE so it takes no space; the
            // max-line count is only applied when text is shown.
            mSubtitle.setVisibility(VISIBLE);
            mSubtitle.setMaxLines(collect.subTitleMaxLines);
            mSubtitle.setText(collect.subTitle);
        } else {
            mSubtitle.setVisibility(GONE);
        }

        //播放人数
        if (!TextUtils.isEmpty(collect.playCountStr)) {
            // A preformatted count string wins over the numeric playCount, which is used only when
            // the string is null or empty.
            mPlayCount.setCount(collect.playCountStr);
        } else {
            mPlayCount.setCount(collect.playCount);
        }

        UserRoleUtil.bindIdentificationIcon(mRole, collect.visit);

    }

    /**
     * 刷新图片配置信息
     */
    public void update(MusicCollect dataItem) {
        // If the card has never been bound, the config is still null and nothing changes here; the
        // bind that follows builds a fresh one. Otherwise the new policy stays on the kept config
        // for every later bind of this card.
        if (imageLoadConfig != null) {
            // 更新缓存策略为首选非缓存
            imageLoadConfig.setCachePolicy(ImageCachePolicyEnum.PreferIgnoreCache);
        }
        bindItem(dataItem);
    }
}
