/*
 * Maps the bottom-sheet item model and the paging load-more footer to their holder classes by
 * name. NamedViewHolderMapper loads those classes, and its id map is empty.
 */
package com.selvanix.music.viewholder;

/**
 * View holders of the base UI modules (uikit, component dialogs, paging footer).
 */
public class BaseViewHolderRegistry extends NamedViewHolderMapper {
    @Override
    protected String[][] idEntries() {
        // An empty table gives an empty id map.
        return new String[0][];
    }

    @Override
    protected String[][] beanEntries() {
        // The key is the bean's full class name, so both key and value must be updated when a
        // class moves package.
        return new String[][]{
                {"com.selvanix.music.component.dialog.bottomsheet.BottomSheetItemModel",
                        "com.selvanix.music.component.dialog.bottomsheet.BottomSheetItemViewHolder"},
                {"com.selvanix.music.common.service.paging.loadmore.LoadMoreFooter",
                        "com.selvanix.music.common.service.paging.loadmore.LoadMoreFooterHolderView"},
        };
    }
}
