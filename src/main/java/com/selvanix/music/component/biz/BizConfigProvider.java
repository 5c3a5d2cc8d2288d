/*
 * Works out the sizes of list components and their image load options from the screen width. Grid
 * sizes come from gridItemWidth, which the cover, image, item and default cover getters and the
 * grid image options all share. Two-column sizes come from getAlbumItemParam, and the wide image
 * options use a 9:16 height. Most other getters just forward to one of these, so changing a base
 * method also changes every alias that calls it.
 */
package com.selvanix.music.component.biz;

import android.view.View;
import android.view.ViewGroup;

import com.selvanix.music.component.view.ValueHolder;
import com.selvanix.music.image.ImageOptions;
import com.selvanix.music.util.DensityUtil;

/**
 * Sizes and image settings shared by the list components. Grid covers are a third of the screen
 * width less the gaps; paddings are given as left, top, right, bottom.
 */
public final class BizConfigProvider {
    private static final int GRID_COLUMNS = 3;

    private BizConfigProvider() {
    }

    /**
     * Takes the screen width, removes two side margins and two inner gaps, splits the rest in
     * three and keeps it at least 1. For a width of 1080 with a margin of 60 and a gap of 27 this
     * gives (1080-120-54)/3 = 302.
     */
    private static int gridItemWidth() {
        int margin = DensityUtil.dpToPx(20.0F);
        int gap = DensityUtil.dpToPx(9.0F);
        return Math.max(1, (DensityUtil.getScreenWidth() - margin * 2 - gap * (GRID_COLUMNS - 1)) / GRID_COLUMNS);
    }

    /**
     * Square cover of one grid column.
     */
    public static ValueHolder getCoverSize() {
        int width = gridItemWidth();
        return new ValueHolder(width, width);
    }

    /**
     * Decode size of grid covers (the cover size).
     */
    public static ValueHolder getImageSize() {
        return getCoverSize();
    }

    public static ValueHolder getItemSize() {
        return getCoverSize();
    }

    /**
     * One of two columns, cover plus its texts.
     */
    public static ValueHolder getAlbumItemParam() {
        int margin = DensityUtil.dpToPx(20.0F);
        int gap = DensityUtil.dpToPx(9.0F);
        // Uses the same margins but only one gap and splits the rest in half: 1080, 60 and 27 give
        // (1080-120-27)/2 = 466. The height is left as WRAP_CONTENT.
        int width = Math.max(1, (DensityUtil.getScreenWidth() - margin * 2 - gap) / 2);
        return new ValueHolder(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public static ValueHolder getCollectCoverParam() {
        ValueHolder item = getAlbumItemParam();
        // Builds a square from the two-column width alone, because the item's second value is
        // WRAP_CONTENT and not a size.
        return new ValueHolder(item.first, item.first);
    }

    public static ValueHolder getDefaultCoverParam() {
        return getCoverSize();
    }

    /**
     * Sets the view's padding from (left, top, right, bottom); nothing when null.
     */
    public static void applyLayoutParams(ValueHolder padding, View view) {
        if (padding == null || view == null) {
            return;
        }
        view.setPadding(padding.first, padding.second, padding.third, padding.fourth);
    }

    public static void bindLayoutParams(ValueHolder padding, View view) {
        applyLayoutParams(padding, view);
    }

    public static ImageOptions getImageLoadConfig() {
        ValueHolder size = getCoverSize();
        return ImageOptions.Builder.forSize(size.first, size.second).build();
    }

    public static ImageOptions getCoverImageOptions() {
        return getImageLoadConfig();
    }

    public static ImageOptions getGenreCoverConfig() {
        return getImageLoadConfig();
    }

    public static ImageOptions getSmallCoverConfig() {
        return ImageOptions.Builder.forMediumThumbnail().build();
    }

    public static ImageOptions getLargeCoverConfig() {
        int width = DensityUtil.getScreenWidth();
        // The height is 9/16 of the width, using integer division: 1080 gives 607.
        return ImageOptions.Builder.forSize(width, width * 9 / 16).build();
    }

    public static ImageOptions getBigImageConfig() {
        return getLargeCoverConfig();
    }

    public static ImageOptions getNormalImageConfig() {
        // Uses half the screen width at the same 9:16 ratio: 1080 gives 540 by 303.
        int width = DensityUtil.getScreenWidth() / 2;
        return ImageOptions.Builder.forSize(width, width * 9 / 16).build();
    }

    public static ImageOptions getHeadlineCoverConfig() {
        return getNormalImageConfig();
    }

    public static ImageOptions getAvatarConfig() {
        return ImageOptions.Builder.forSmallThumbnail().setCircleCrop(true).build();
    }

    public static ImageOptions getAvatarImageOptions() {
        return getAvatarConfig();
    }
}
