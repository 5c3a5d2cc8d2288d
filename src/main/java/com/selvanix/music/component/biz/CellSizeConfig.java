package com.selvanix.music.component.biz;

import com.selvanix.music.component.view.ValueHolder;

/**
 * Sizes of cell-row items.
 */
public final class CellSizeConfig {
    private CellSizeConfig() {
    }

    public static ValueHolder getCoverSize() {
        return BizConfigProvider.getCoverSize();
    }
}
