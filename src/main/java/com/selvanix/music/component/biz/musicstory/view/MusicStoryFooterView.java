package com.selvanix.music.component.biz.musicstory.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvanix.music.component.biz.musicstory.model.MusicStoryCardVM;
import com.selvanix.music.component.biz.musicstory.viewholder.MusicStoryCardViewHolder;
import com.selvanix.music.component.view.tag.TagModel;

/**
 * Footer of a music story card: its tags (each reports its click) and a "more" button.
 */
public class MusicStoryFooterView extends LinearLayout {
    private final LinearLayout mTags;
    private final TextView mMore;

    public MusicStoryFooterView(Context context) {
        this(context, null);
    }

    public MusicStoryFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mTags = new LinearLayout(context);
        mMore = new TextView(context);
        mMore.setText("…");
        addView(mTags, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(mMore);
    }

    public void bindData(final MusicStoryCardVM vm, final int position,
                         final MusicStoryCardViewHolder.OnMusicStoryCardListener listener) {
        mTags.removeAllViews();
        for (int i = 0; i < vm.tags.size(); i++) {
            final TagModel tag = vm.tags.get(i);
            final int index = i;
            TextView tagView = new TextView(getContext());
            tagView.setText(tag.name);
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onTagViewClick(tag, position, index);
                    }
                }
            });
            mTags.addView(tagView);
        }
        mMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMoreClick(vm, position);
                }
            }
        });
    }
}
