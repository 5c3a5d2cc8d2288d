/*
 * Shows an album card in the music library: a cover, title, subtitle and tag label, sized from
 * CardDimens. The constructor inflates the layout, fixes this view's width to cardWidth, and calls
 * initView. initView finds the children, sizes the cover, offsets the tag and builds image options
 * of the cover's size. bindItem casts the item to ShadowCardViewModel and hands it to bindData.
 * translateTitle, which callers invoke apart from binding, pads and shifts the texts according to
 * the card's index in its row.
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

public class AlbumShadowCardLayout extends BaseViewItem {
    private RemoteImageView mCover;
    private TextView mTitle;
    private TextView mSubTitle;
    private TagLabel mTagLabel;
    private ImageOptions mImageLoadConfig;

    public AlbumShadowCardLayout(Context context) {
        this(context, null);
    }

    public AlbumShadowCardLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlbumShadowCardLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), ComponentResourceIds.layout.component_music_library_album_shadow_card, this);
        // The width is fixed to cardWidth; -2 is WRAP_CONTENT, so the height follows the inflated
        // content.
        setLayoutParams(new FrameLayout.LayoutParams(CardDimens.cardWidth, -2));
        initView(this);
    }

    @Override
    public void bindItem(Object item, int position, int itemType, int columns) {
        // The cast throws ClassCastException for any item that is not a ShadowCardViewModel,
        // because no type check is made.
        bindData((ShadowCardViewModel) item);
    }

    public void bindData(ShadowCardViewModel shadowCardViewModel) {
        TextBinder.bindText(mTitle, shadowCardViewModel.title);
        TextBinder.bindText(mSubTitle, shadowCardViewModel.subTitle);
        ImageLoaderFacade.display(mCover, shadowCardViewModel.logo, mImageLoadConfig);
        mTagLabel.setTag(shadowCardViewModel.tag);
    }

    /**
     * 偏移Title
     */
    public void translateTitle(@ShadowCardIndex.CardIndex int index) {
        // Index 0 only adds right padding (18dp on the title, 23dp on the subtitle) and sets no
        // translation, so any translation set earlier stays in place. Values other than 0, 1 and 2
        // change nothing.
        if (index == 0) {
            mTitle.setPadding(0, 0, DensityUtil.dp2px(18), 0);
            mSubTitle.setPadding(0, 0, DensityUtil.dp2px(23), 0);
        } else if (index == 1) {
            // Indices 1 and 2 are handled the same way: 30dp of right padding, plus a shift right
            // by titleOffset. The shift is a drawing translation, so it does not move neighbouring
            // views.
            mTitle.setPadding(0, 0, DensityUtil.dp2px(30), 0);
            mSubTitle.setPadding(0, 0, DensityUtil.dp2px(30), 0);
            mTitle.setTranslationX(CardDimens.titleOffset);
            mSubTitle.setTranslationX(CardDimens.titleOffset);
        } else if (index == 2) {
            mTitle.setPadding(0, 0, DensityUtil.dp2px(30), 0);
            mSubTitle.setPadding(0, 0, DensityUtil.dp2px(30), 0);
            mTitle.setTranslationX(CardDimens.titleOffset);
            mSubTitle.setTranslationX(CardDimens.titleOffset);
        }
    }


    @Override
    public void initView(View view) {
        // The view argument is not used; lookups run on this layout, which is what the constructor
        // passes.
        mCover = (RemoteImageView) findViewById(ComponentResourceIds.id.cover);
        mTitle = (TextView) findViewById(ComponentResourceIds.id.title);
        // The title is capped at the cover's width, so wrapped or ellipsized text never runs wider
        // than the image.
        mTitle.setMaxWidth(CardDimens.coverWidth);
        mSubTitle = (TextView) findViewById(ComponentResourceIds.id.sub_title);
        mTagLabel = (TagLabel) findViewById(ComponentResourceIds.id.item_tag);
        mImageLoadConfig = ImageOptions.Builder.forSize(CardDimens.coverWidth, CardDimens.coverHeight)
                .build();
        // The tag moves left by titleOffset plus 8dp. With a unit of 2.847 and dp2px(8) = 24, that
        // is -(19 + 24) = -43 px.
        mTagLabel.setTranslationX(-(CardDimens.titleOffset + DensityUtil.dp2px(8.f)));
        // New cover params replace any size from the layout XML and match the size the image
        // options request.
        ConstraintLayout.LayoutParams coverLayoutParams = new ConstraintLayout.LayoutParams(CardDimens.coverWidth,
                CardDimens.coverHeight);
        mCover.setLayoutParams(coverLayoutParams);
    }

}
