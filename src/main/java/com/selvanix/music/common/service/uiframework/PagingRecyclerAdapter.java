/*
 * Keeps the real items apart from one footer item and, after any change, hands LegoAdapter a fresh
 * list: the items, then the footer row when it is due.
 */
package com.selvanix.music.common.service.uiframework;

import com.selvanix.music.common.service.paging.loadmore.FooterState;
import com.selvanix.music.common.service.paging.loadmore.LoadMoreFooter;
import com.selvanix.music.uikit.lego.LegoAdapter;

import java.util.ArrayList;
import java.util.List;

/** A Lego adapter whose items grow page by page, with a "load more" row at the end. */
public class PagingRecyclerAdapter extends LegoAdapter {

    public final LoadMoreFooter mLoadMoreFooter = new LoadMoreFooter();
    private final List<Object> mItems = new ArrayList<>();

    @Override
    public void setDataList(List<?> dataList) {
        // Passing getItems() back in keeps the items, because clearing first would empty the very
        // list about to be copied.
        if (dataList != mItems) {
            mItems.clear();
            if (dataList != null) {
                mItems.addAll(dataList);
            }
        }
        rebuild();
    }

    public void addDataList(List<?> dataList) {
        if (dataList != null) {
            mItems.addAll(dataList);
        }
        rebuild();
    }

    /** The items without the "load more" row. */
    public List<Object> getItems() {
        return mItems;
    }

    public void setFooterState(FooterState state) {
        mLoadMoreFooter.state = state == null ? FooterState.HIDE : state;
        rebuild();
    }

    private void rebuild() {
        List<Object> shown = new ArrayList<>(mItems);
        // A row needs a visible state and at least one item; with 0 items and END, an empty list
        // is shown.
        if (mLoadMoreFooter.state != FooterState.HIDE && !mItems.isEmpty()) {
            shown.add(mLoadMoreFooter);
        }
        super.setDataList(shown);
    }
}
