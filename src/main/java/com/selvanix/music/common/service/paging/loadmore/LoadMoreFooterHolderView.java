/*
 * Renders the paged list's "load more" row as one centered, padded text line across the full
 * width, and its text follows the bound footer's state. initView builds the view and a click
 * handler. Each bindData stores the bound footer and sets the text, and the handler runs the
 * footer's retry only for a FAIL row.
 */
package com.selvanix.music.common.service.paging.loadmore;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvanix.music.uikit.LegoViewHolder;
import com.selvanix.music.uikit.lego.ILegoViewHolder;
import com.selvanix.music.util.DensityUtil;

/** The "load more" row: 加载中… / 加载失败，点击重试 / 没有更多了. */
@LegoViewHolder(bean = LoadMoreFooter.class)
public class LoadMoreFooterHolderView implements ILegoViewHolder {

    public static final String TEXT_LOADING = "加载中…";
    public static final String TEXT_FAIL = "加载失败，点击重试";
    public static final String TEXT_END = "没有更多了";

    protected LoadMoreFooter bean;
    protected TextView textView;

    @Override
    public View initView(ViewGroup parent) {
        textView = new TextView(parent.getContext());
        textView.setGravity(Gravity.CENTER);
        int pad = DensityUtil.dp2px(12f);
        textView.setPadding(pad, pad, pad, pad);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The footer is read at tap time, so a reused holder retries for the item it shows
                // now; a tap with no retry set does nothing.
                LoadMoreFooter b = bean;
                if (b != null && b.state == FooterState.FAIL && b.retry != null) {
                    b.retry.run();
                }
            }
        });
        return textView;
    }

    @Override
    public void bindData(Object data, int position, Bundle argument) {
        // Any other data clears the stored footer, which disables the click; before initView, only
        // the footer is stored.
        bean = data instanceof LoadMoreFooter ? (LoadMoreFooter) data : null;
        if (textView == null || bean == null) {
            return;
        }
        switch (bean.state) {
            case LOADING:
                textView.setText(TEXT_LOADING);
                break;
            case FAIL:
                textView.setText(TEXT_FAIL);
                break;
            case END:
                textView.setText(TEXT_END);
                break;
            default:
                textView.setText("");
                break;
        }
    }
}
