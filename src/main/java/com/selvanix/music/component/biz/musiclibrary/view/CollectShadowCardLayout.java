/*
 * Shows a collection card in the music library, built like the album card but with its own layout,
 * a cover 102 units wide, and a per-item limit on title lines. The constructor inflates the
 * layout, fixes the width to cardWidth and runs initView. bindItem casts the item and delegates to
 * bindData. translateTitle and setTitleWidth both take the card index and both set translationX on
 * the title and subtitle: translateTitle shifts by titleOffset and setTitleWidth by a fixed 10dp,
 * so whichever runs last decides the shift.
 */
package com.selvanix.music.component.biz.musiclibrary.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selvanix.music.component.ComponentResourceIds;
import com.selvanix.music.component.text.TextBinder;
import com.selvanix.music.component.biz.musiclibrary.model.CardDimens;
import com.selvanix.music.component.biz.musiclibrary.model.ShadowCardIndex;
import com.selvanix.music.component.biz.musiclibrary.model.ShadowCardViewModel;
import com.selvanix.music.component.label.TagLabel;
import com.selvanix.music.component.viewbinder.BaseViewItem;
import com.selvanix.music.image.ImageLoaderFacade;
import com.selvanix.music.image.ImageOptions;
import com.selvanix.music.image.view.RemoteImageView;
import com.selvanix.music.util.DensityUtil;

public class CollectShadowCardLayout extends BaseViewItem {
    private RemoteImageView mCover;
    private TextView mTitle;
    private TextView mSubTitle;
    private TagLabel mTagLabel;
    private ImageOptions mImageLoadConfig;

    public CollectShadowCardLayout(Context context) {
        this(context, null);
    }

    public CollectShadowCardLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollectShadowCardLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), ComponentResourceIds.layout.component_music_library_collect_shadow_card, this);
        // -2 is WRAP_CONTENT, so only the width is fixed, to cardWidth.
        setLayoutParams(new FrameLayout.LayoutParams(CardDimens.cardWidth, -2));
        initView(this);
    }

    /**
     * 偏移Title
     */
    public void translateTitle(@ShadowCardIndex.CardIndex int index) {
        // Index 0 only pads the title's right side by 12dp; it leaves the subtitle width and all
        // translations unchanged.
        if (index == 0) {
            mTitle.setPadding(0, 0, DensityUtil.dp2px(12), 0);
        } else if (index == 1) {
            // For indices 1 and 2, the subtitle is capped at titleMaxWidth (50dp), both texts
            // shift right by titleOffset, and the title gets 25dp of right padding.
            mSubTitle.setMaxWidth(CardDimens.titleMaxWidth);
            mTitle.setTranslationX(CardDimens.titleOffset);
            mSubTitle.setTranslationX(CardDimens.titleOffset);
            mTitle.setPadding(0, 0, DensityUtil.dp2px(25), 0);
        } else if (index == 2) {
            mSubTitle.setMaxWidth(CardDimens.titleMaxWidth);
            mTitle.setTranslationX(CardDimens.titleOffset);
            mSubTitle.setTranslationX(CardDimens.titleOffset);
            mTitle.setPadding(0, 0, DensityUtil.dp2px(25), 0);
        }
    }

    @Override
    public void bindItem(Object item, int position, int itemType, int columns) {
        bindData((ShadowCardViewModel) item);
    }

    public void bindData(ShadowCardViewModel shadowCardViewModel) {
        // The line limit is applied before the text, so each bind uses the model's titleMaxLine
        // instead of the limit left by the previous item.
        mTitle.setMaxLines(shadowCardViewModel.titleMaxLine);
        TextBinder.bindText(mTitle, shadowCardViewModel.title);
        TextBinder.bindText(mSubTitle, shadowCardViewModel.subTitle);
        ImageLoaderFacade.display(mCover, shadowCardViewModel.logo, mImageLoadConfig);
        mTagLabel.setTag(shadowCardViewModel.tag);
    }

    /**
     * 设置标题宽度
     */
    public void setTitleWidth(@ShadowCardIndex.CardIndex int index) {
        // Every valid index narrows the title from the coverWidth cap set in initView to
        // titleMaxWidth. Indices 1 and 2 also shift both texts right by 10dp, overriding any
        // titleOffset shift set by translateTitle.
        if (index == 0) {
            mTitle.setMaxWidth(CardDimens.titleMaxWidth);
        } else if (index == 1) {
            mTitle.setMaxWidth(CardDimens.titleMaxWidth);
            mTitle.setTranslationX(DensityUtil.dp2px(10));
            mSubTitle.setTranslationX(DensityUtil.dp2px(10));
        } else if (index == 2) {
            mTitle.setMaxWidth(CardDimens.titleMaxWidth);
            mSubTitle.setTranslationX(DensityUtil.dp2px(10));
            mTitle.setTranslationX(DensityUtil.dp2px(10));
        }
    }

    @Override
    public void initView(View view) {
        mCover = (RemoteImageView) findViewById(ComponentResourceIds.id.cover);
        mTitle = (TextView) findViewById(ComponentResourceIds.id.title);
        mSubTitle = (TextView) findViewById(ComponentResourceIds.id.sub_title);
        // This is the starting cap for the title; setTitleWidth later lowers it to titleMaxWidth.
        mTitle.setMaxWidth(CardDimens.coverWidth);
        mTagLabel = (TagLabel) findViewById(ComponentResourceIds.id.item_tag);
        mImageLoadConfig = ImageOptions.Builder.forSize(CardDimens.coverWidth, CardDimens.coverHeight)
                .build();
        // The tag moves left by titleOffset plus 3dp, which is 5dp less than on the album card.
        mTagLabel.setTranslationX(-(CardDimens.titleOffset + DensityUtil.dp2px(3.f)));
        // The cover uses collectCoverWidth, which is 102 units against the album card's 105. With
        // a unit of 2.847 that gives (int)(102 * 2.847) = 290 px instead of 298.
        ConstraintLayout.LayoutParams coverLayoutParams = new ConstraintLayout.LayoutParams(CardDimens.collectCoverWidth,
                CardDimens.coverHeight);
        mCover.setLayoutParams(coverLayoutParams);
    }
}
