/*
 * Binds a TwoGridAlbumModel into one album cell of a two-column grid: cover image, title, up to
 * two subtitles, tag, price label and a musician badge. The constructor inflates the layout and
 * looks up the child views through initView. The list binder calls bindItem, which passes only
 * TwoGridAlbumModel items on to bindData. The first bind sizes the cell, the cover and its
 * backdrop from BizConfigProvider and keeps the cover size in collectCoverParam. Later binds reuse
 * that size for text widths and for the image load request.
 */
package com.selvanix.music.component.biz.album;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selvanix.music.component.ComponentResourceIds.ComponentLayoutIds;
import com.selvanix.music.component.ComponentResourceIds.ComponentViewIds;
import com.selvanix.music.component.util.DrawableFactory;
import com.selvanix.music.component.biz.BizConfigProvider;
import com.selvanix.music.component.label.IdentificationLabel;
import com.selvanix.music.component.label.PriceBuyLabel;
import com.selvanix.music.component.label.TagLabel;
import com.selvanix.music.component.view.ValueHolder;
import com.selvanix.music.component.viewbinder.BaseViewItem;
import com.selvanix.music.component.viewbinder.IItemViewBinder;
import com.selvanix.music.image.ImageLoaderFacade;
import com.selvanix.music.image.ImageOptions;
import com.selvanix.music.image.view.RemoteImageView;
import com.selvanix.music.util.DensityUtil;
import com.selvanix.music.util.logtrack.LogTrack;

public class TwoGridAlbumItem extends BaseViewItem implements IItemViewBinder {
    private ImageButton imageButton;
    private RemoteImageView mCover;
    private TextView title;
    private TextView subTitle;
    private TextView subTitle2;
    private View albumBg;
    private PriceBuyLabel priceBuyLabel;
    /**
     * Public and read only when bindData runs. It must be set before binding for the price label
     * to get a click handler for that row.
     */
    public AlbumTwoGridCellViewHolder.OnBuyClickListener onBuyViewClick;
    /**
     * Cover width and height, where first is the width and second the height. While it is null,
     * sizing has not run yet, so it also works as a one-time flag for the layout work in bindData.
     */
    private ValueHolder collectCoverParam;
    /**
     * Created once per item in the constructor and set as the cover backdrop's background on the
     * first bind.
     */
    private GradientDrawable gradientDrawable;
    private TagLabel tagLabel;
    private IdentificationLabel musicianIconTextView;

    public TwoGridAlbumItem(@NonNull Context context) {
        this(context, null);
    }

    public TwoGridAlbumItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout is inflated before initView runs, because initView finds its child views inside
     * that inflated hierarchy.
     */
    public TwoGridAlbumItem(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, ComponentLayoutIds.component_item_album_two_grid, this);
        gradientDrawable = DrawableFactory.createGradientDrawable();
        initView(this);
    }

    /**
     * A null model hides the cell but keeps its space, so a short last row stays aligned in the
     * grid. The type argument is accepted but not read here.
     */
    public void bindData(final TwoGridAlbumModel model, final int position, int type, final int tag) {
        if (model == null) {
            setVisibility(INVISIBLE);
        } else {
            setVisibility(VISIBLE);

            title.setText(model.title);
            LogTrack.debug("------binditem name  " + model.title);
            subTitle.setText(model.subTitle);
            // Visibility is set on every bind, both ways, so a recycled cell does not keep the
            // badge state of an earlier model.
            musicianIconTextView.setVisibility(model.showMusician ? VISIBLE : GONE);
            // The second subtitle is hidden when it is null or empty, so the cell collapses to the
            // shorter text block.
            if (!TextUtils.isEmpty(model.subTitle2)) {
                subTitle2.setText(model.subTitle2);
                subTitle2.setVisibility(VISIBLE);
            } else {
                subTitle2.setVisibility(GONE);
            }

            tagLabel.setTag(model.label);

            priceBuyLabel.setPrice(model.price);

            // The click listener captures this model, position and tag. If onBuyViewClick is null
            // at bind time, no new listener is installed on this bind.
            if (null != onBuyViewClick) {
                priceBuyLabel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBuyViewClick.onBuyClick(model, position, tag);
                    }
                });
            }

            // Runs once per item. It needs the view to already have layout params, which means it
            // must be attached to a parent, because getLayoutParams is changed in place.
            if (null == collectCoverParam) {
                ValueHolder itemParam = BizConfigProvider.getAlbumItemParam();
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                // Only the cell width is forced. Its height is left to the layout.
                layoutParams.width = itemParam.first;
                setLayoutParams(layoutParams);

                ViewGroup.LayoutParams imgParams = mCover.getLayoutParams();
                collectCoverParam = BizConfigProvider.getCollectCoverParam();
                imgParams.width = collectCoverParam.first;
                imgParams.height = collectCoverParam.second;
                mCover.setLayoutParams(imgParams);


                // The backdrop gets the same size as the cover so the gradient sits exactly behind
                // the image.
                ViewGroup.LayoutParams albumBgLayoutParams = albumBg.getLayoutParams();
                albumBgLayoutParams.width = collectCoverParam.first;
                albumBgLayoutParams.height = collectCoverParam.second;
                albumBg.setBackground(gradientDrawable);
                albumBg.setLayoutParams(albumBgLayoutParams);
            }


            title.setMaxWidth(collectCoverParam.first);
            // The subtitle is narrower by the artist margin. For example, with a 300 px cover on a
            // density-2 screen, 17 dp is 34 px, so the subtitle's maximum width is 266 px.
            subTitle.setMaxWidth(collectCoverParam.first - getArtistMargin());
            subTitle2.setMaxWidth(collectCoverParam.first);


            // The load request is sized to the cover dimensions, so the image is fetched at the
            // size it is shown.
            ImageLoaderFacade.display(mCover, model.logo, ImageOptions.Builder.forSize(collectCoverParam.first, collectCoverParam.second).build());
        }
    }

    /**
     * Horizontal space, in dp converted to pixels, taken off the subtitle width in bindData.
     */
    private int getArtistMargin() {
        return DensityUtil.dp2px(17.0f);
    }

    @Override
    public void initView(View view) {
        mCover = (RemoteImageView) findViewById(ComponentViewIds.item1_cover);
        title = (TextView) findViewById(ComponentViewIds.title);
        subTitle = (TextView) findViewById(ComponentViewIds.sub_title);
        subTitle2 = (TextView) findViewById(ComponentViewIds.sub_title_2);
        tagLabel = (TagLabel) findViewById(ComponentViewIds.item1_tag);
        albumBg = findViewById(ComponentViewIds.album_endfix);
        priceBuyLabel = (PriceBuyLabel) findViewById(ComponentViewIds.price_buy_label);
        musicianIconTextView = (IdentificationLabel) findViewById(ComponentViewIds.itv_yinyueren);
    }

    /**
     * Items of any other type are ignored, so the cell keeps whatever it showed before.
     */
    @Override
    public void bindItem(Object item, int itemPosition, int type, int tag) {
        if (item instanceof TwoGridAlbumModel) {
            bindData((TwoGridAlbumModel) item, itemPosition, type, tag);
        }
    }
}
