/*
 * Shows one song as a vertical stack of two text views built in code, with the song name above the
 * singer name. Each bindData call fills both texts, replaces the click listener and reports an
 * impression. Both the click and the impression pass the song, its cell position and its row
 * position to the card listener.
 */
package com.selvanix.music.component.biz.musicstory.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvanix.music.component.biz.musicstory.model.SimpleSongModel;
import com.selvanix.music.component.biz.musicstory.viewholder.MusicStoryCardViewHolder;

/**
 * One song of a music story card: name and singer; reports its click and impression.
 */
public class SimpleSongItem extends LinearLayout {
    private final TextView mName;
    private final TextView mSinger;

    public SimpleSongItem(Context context) {
        this(context, null);
    }

    public SimpleSongItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mName = new TextView(context);
        mSinger = new TextView(context);
        addView(mName);
        addView(mSinger);
    }

    public void bindData(final int position, final SimpleSongModel song, final int cellPosition,
                         final MusicStoryCardViewHolder.OnMusicStoryCardListener listener) {
        // The song must not be null, because its fields are read directly.
        mName.setText(song.songName);
        mSinger.setText(song.singerName);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSongCellClick(v, song, cellPosition, position);
                }
            }
        });
        // The impression is reported on every bind, so rebinding a recycled row reports it again.
        if (listener != null) {
            listener.onSongCellImpress(this, song, cellPosition, position);
        }
    }
}
