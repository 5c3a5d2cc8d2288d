/*
 * Renders a music label card: a square cover, a title, an optional subtitle and a divider line, on
 * a tinted card background that follows the current skin. The three-argument constructor inflates
 * the layout into this view, keeps the root, then calls initView, which sizes the cover from the
 * configured item size and builds image options of exactly that size. bindItem fills the texts and
 * cover from a MusicLabelViewModel. Both bindItem and applySkin end in updateBg, so line
 * visibility and background match the skin after every bind and every skin change.
 */
package com.selvanix.music.component.biz.musiclabel;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.selvanix.music.component.ComponentResourceIds;
import com.selvanix.music.component.biz.BizConfigProvider;
import com.selvanix.music.component.view.ValueHolder;
import com.selvanix.music.component.viewbinder.BaseViewItem;
import com.selvanix.music.image.ImageLoaderFacade;
import com.selvanix.music.image.ImageOptions;
import com.selvanix.music.image.view.RemoteImageView;
import com.selvanix.music.skin.ISkinConsumer;
import com.selvanix.music.skin.SkinManager;
import com.selvanix.music.skin.helper.SkinColorHelper;

public class MusicLabelItem extends BaseViewItem implements ISkinConsumer {
    private RemoteImageView coverImageView;
    private TextView mTitle;
    private TextView mSubTitle;
    private ImageOptions mImageLoadConfig;
    private View mMusicLabelCoverLine;
    private View mRootView;

    public MusicLabelItem(@NonNull Context context) {
        this(context, null);
    }

    public MusicLabelItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicLabelItem(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, ComponentResourceIds.layout.component_item_music_label, this);
        // The root is kept for updateBg, which retints its background and asks it to lay out
        // again.
        mRootView = findViewById(ComponentResourceIds.id.label_root_view);
        initView(this);
    }

    @Override
    public void initView(View view) {
        coverImageView = (RemoteImageView) view.findViewById(ComponentResourceIds.id.music_label_cover);
        mTitle = (TextView) view.findViewById(ComponentResourceIds.id.music_label_title);
        mSubTitle = (TextView) view.findViewById(ComponentResourceIds.id.music_label_sub_title);
        mMusicLabelCoverLine = view.findViewById(ComponentResourceIds.id.music_label_cover_line);
        ValueHolder valueHolder = BizConfigProvider.getItemSize();
        ConstraintLayout.LayoutParams labelLayoutParams = (ConstraintLayout.LayoutParams) coverImageView.getLayoutParams();
        // The cover side is the item size's first value scaled by 60/105, computed in float and
        // then truncated, so a first value of 210 gives (210 / 105) * 60 = 120 px for both width
        // and height.
        int labelRadius = (int) ((valueHolder.first / 105f) * 60);
        labelLayoutParams.height = labelLayoutParams.width = labelRadius;
        coverImageView.setLayoutParams(labelLayoutParams);
        // Image requests use the cover's final square size, so the loader decodes to the size the
        // view will show.
        mImageLoadConfig = ImageOptions.Builder.forSize(labelLayoutParams.width, labelLayoutParams.height).build();
    }

    @Override
    public void bindItem(Object item, int position, int itemType, int columns) {
        // Items of any other type are ignored and leave the view showing whatever it showed
        // before.
        if (item instanceof MusicLabelViewModel) {
            MusicLabelViewModel musicLabelViewModel = (MusicLabelViewModel) item;
            // A null or empty title hides the view with GONE, so it takes no space in the layout.
            if (!TextUtils.isEmpty(musicLabelViewModel.title)) {
                mTitle.setText(musicLabelViewModel.title);
                mTitle.setVisibility(VISIBLE);
            } else {
                mTitle.setVisibility(GONE);
            }
            // Unlike the title, an empty subtitle neither hides the view nor replaces its text.
            if (!TextUtils.isEmpty(musicLabelViewModel.subTitle)) {
                mSubTitle.setText(musicLabelViewModel.subTitle);
            }
            ImageLoaderFacade.display(coverImageView, musicLabelViewModel.cover, mImageLoadConfig);
            updateBg();
        }
    }

    @Override
    public void applySkin() {
        updateBg();
    }

    private void updateBg() {
        // Special skin types hide the cover line; every other skin shows it.
        if (SkinManager.getInstance().isSpecialSkinType()) {
            mMusicLabelCoverLine.setVisibility(GONE);
        } else {
            mMusicLabelCoverLine.setVisibility(VISIBLE);
        }
        SkinColorHelper.applyTintedBackground(mRootView, ComponentResourceIds.drawable.shadow_card, ComponentResourceIds.color.CC2);
        // Setting the same layout params again makes the root request a new layout pass after its
        // background is changed.
        mRootView.setLayoutParams(mRootView.getLayoutParams());
    }
}
