package com.selvanix.music.component.biz.musicstory.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvanix.music.component.biz.musicstory.model.MusicStoryCardVM;
import com.selvanix.music.component.biz.musicstory.viewholder.MusicStoryCardViewHolder;

/**
 * Header of a music story card: author and title; tapping the title reports it.
 */
public class MusicStoryHeaderView extends LinearLayout {
    private final TextView mAuthor;
    private final TextView mTitle;

    public MusicStoryHeaderView(Context context) {
        this(context, null);
    }

    public MusicStoryHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mAuthor = new TextView(context);
        mTitle = new TextView(context);
        addView(mAuthor);
        addView(mTitle);
    }

    public void bindData(final MusicStoryCardVM vm, final int position,
                         final MusicStoryCardViewHolder.OnMusicStoryCardListener listener) {
        mAuthor.setText(vm.authorName);
        mTitle.setText(vm.title);
        mTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTitleClick(v, vm, position);
                }
            }
        });
    }
}
