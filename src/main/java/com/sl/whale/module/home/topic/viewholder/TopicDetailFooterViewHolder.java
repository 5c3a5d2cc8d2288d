/*
 * Load-more footer holder for topic details that keeps the parent footer view and, when it sits in
 * a staggered grid, stretches it across every column.
 */
package com.sl.whale.module.home.topic.viewholder;

import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.sl.whale.module.home.topic.model.TopicDetailFooter;
import com.selvanix.music.common.service.paging.loadmore.LoadMoreFooterHolderView;
import com.selvanix.music.uikit.LegoViewHolder;

/**
 * 话题详情加载更多ViewHolder
 */
@LegoViewHolder(bean = TopicDetailFooter.class)
public class TopicDetailFooterViewHolder extends LoadMoreFooterHolderView {

    @Override
    public View initView(ViewGroup parent) {
        View itemView = super.initView(parent);
        // Only staggered-grid params are replaced, and other layouts keep the parent's params. The
        // new params are MATCH_PARENT wide and WRAP_CONTENT tall, and full span puts the footer
        // below all columns instead of inside one.
        if (itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setFullSpan(true);
            itemView.setLayoutParams(params);
        }
        return itemView;
    }

}
