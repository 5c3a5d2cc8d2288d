/*
 * Inflates one story card and fills it from a MusicStoryCardVM. initView must run first, because
 * it finds the header, the footer and the three song slots that bindData later writes into.
 * bindData fills the song slots, then the header and footer, applies layout parameters to the
 * root, and wires the card click and impression callbacks. One OnMusicStoryCardListener, set
 * through setCardListener, is used by the card and passed down to the header, the footer and each
 * song item on every bind.
 */
package com.selvanix.music.component.biz.musicstory.viewholder;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvanix.music.component.ugc.core.text.entity.TextEntity;
import com.selvanix.music.component.biz.BizConfigProvider;
import com.selvanix.music.component.biz.musicstory.model.MusicStoryCardVM;
import com.selvanix.music.component.biz.musicstory.model.SimpleSongModel;
import com.selvanix.music.component.biz.musicstory.view.MusicStoryFooterView;
import com.selvanix.music.component.biz.musicstory.view.MusicStoryHeaderView;
import com.selvanix.music.component.biz.musicstory.view.SimpleSongItem;
import com.selvanix.music.component.ComponentResourceIds.ComponentLayoutIds;
import com.selvanix.music.component.ComponentResourceIds.ComponentViewIds;
import com.selvanix.music.component.view.ValueHolder;
import com.selvanix.music.component.view.tag.TagModel;
import com.selvanix.music.uikit.LegoViewHolder;
import com.selvanix.music.uikit.lego.ILegoViewHolder;
import com.selvanix.music.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 乐道单张卡片定义
 */
@LegoViewHolder(bean = MusicStoryCardVM.class)
public class MusicStoryCardViewHolder implements ILegoViewHolder {

    /**
     * Passed to the header, footer and song items at bind time. The card click reads it again when
     * the tap happens, so a listener set after binding still receives card clicks.
     */
    private OnMusicStoryCardListener cardListener; //卡片的事件监听

    private ViewGroup rootView; //卡片的根VG
    /**
     * Fixed slots filled in initView in the order song 1, 2, 3. The list index becomes each song
     * item's cellPosition, and the list size caps how many songs one card can show.
     */
    private List<SimpleSongItem> mSimpleSongItemList = new ArrayList<>(); //卡片内部的点歌单元

    /**
     * 卡片头部
     */
    private MusicStoryHeaderView headerView;

    /**
     * 卡片底部
     */
    private MusicStoryFooterView footerView;

    /**
     * 整张卡片的标头
     */
    private TextView title;

    private View mMusicStoryCardCover; //封面

    /**
     * 卡片的默认布局参数(消费方如果没有配置布局参数信息，用这一套默认的)
     */
    private ValueHolder componentLayoutParams = new ValueHolder(
            DensityUtil.dpToPx(0.0F),
            DensityUtil.dpToPx(0.0F),
            DensityUtil.dpToPx(0.0F),
            DensityUtil.dpToPx(35.0F)
    );

    @Override
    public View initView(ViewGroup parent) {
        //1-加载布局,获得VG
        rootView = (ConstraintLayout) LayoutInflater.from(parent.getContext()).inflate(ComponentLayoutIds.component_music_story_card, parent, false);

        //2-findView
        footerView = (MusicStoryFooterView) rootView.findViewById(ComponentViewIds.music_story_card_footer);
        headerView = (MusicStoryHeaderView) rootView.findViewById(ComponentViewIds.music_story_header);

        //3-find song items and put to cache list
        SimpleSongItem singleSongItem1 = rootView.findViewById(ComponentViewIds.music_story_song_1);
        SimpleSongItem singleSongItem2 = rootView.findViewById(ComponentViewIds.music_story_song_2);
        SimpleSongItem singleSongItem3 = rootView.findViewById(ComponentViewIds.music_story_song_3);

        // The order of adding sets the slot index used by populateSongItem; each call to initView
        // appends three more entries to the same list.
        mSimpleSongItemList.add(singleSongItem1);
        mSimpleSongItemList.add(singleSongItem2);
        mSimpleSongItemList.add(singleSongItem3);

        return rootView;
    }

    @Override
    public void bindData(Object data, int position, @Nullable Bundle payloads) {
        // Data of any other type is ignored, and the card keeps whatever it showed before.
        if (data instanceof MusicStoryCardVM) {
            MusicStoryCardVM vm = (MusicStoryCardVM) data;

            //1-更新歌曲数据
            populateSongItem(position, vm);

            //2-更新头部数据
            headerView.bindData(vm, position, cardListener);

            //3-更新底部数据
            footerView.bindData(vm, position, cardListener);

            //4-处理布局
            if (vm.collectCoverParam != null) {
                // The view model's own parameters win; componentLayoutParams is the fallback only
                // when collectCoverParam is null.
                BizConfigProvider.applyLayoutParams(vm.collectCoverParam, rootView);
            } else {
                BizConfigProvider.applyLayoutParams(componentLayoutParams, rootView);
            }

            //5-设置事件
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The field is checked on each tap rather than captured at bind time, so taps
                    // before setCardListener are dropped. A new click listener is set on every
                    // bind, so it always carries the latest position.
                    if (cardListener!=null) {
                        cardListener.onCardClick(rootView, (MusicStoryCardVM) data, position);
                    }
                }
            });

            //6-impress事件
            if (cardListener != null) {
                // Impression is reported on every bindData call, including rebinds of the same
                // position, and only if a listener is already set.
                cardListener.onCardImpress(rootView, (MusicStoryCardVM) data, position);
            }

        }
    }

    /**
     * Binds one model per slot by index and hides the rest. With 2 songs, slots 0 and 1 are bound
     * and shown and slot 2 becomes GONE; with 5 songs only the first three are shown. position is
     * the card's list index, passed through alongside the slot index.
     */
    private void populateSongItem(int position, MusicStoryCardVM vm) {
        List<SimpleSongModel> simpleSongModelList = vm.simpleSongModelList;

        // 赋值歌曲item与设置可见性
        for (int i = 0; i < mSimpleSongItemList.size(); i++) {
            if (i < simpleSongModelList.size()) {
                SimpleSongItem simpleSongItem = mSimpleSongItemList.get(i);
                simpleSongItem.bindData(position, simpleSongModelList.get(i), i, cardListener);
                simpleSongItem.setVisibility(View.VISIBLE);
            } else {
                mSimpleSongItemList.get(i).setVisibility(View.GONE);
            }
        }
    }

    public void setCardListener(OnMusicStoryCardListener cardListener) {
        this.cardListener = cardListener;
    }

    /**
     * Of these callbacks the holder itself calls only onCardClick and onCardImpress; the same
     * listener is also handed to the header, the footer and each song item.
     */
    public interface OnMusicStoryCardListener {

        /**
         * 右上角更多按钮
         */
        void onMoreClick(MusicStoryCardVM model, int position);

        /**
         * 点击点歌单个单元
         */
        void onSongCellClick(View view, SimpleSongModel songPO, int cellPosition, int position);

        /**
         * 曝光点歌单元
         */
        void onSongCellImpress(View view, SimpleSongModel songPO, int cellPosition, int position);

        /**
         * 曝光点歌模块
         */
        void onCardImpress(View view, MusicStoryCardVM model, int position);

        /**
         * 点击模块背景的事件
         */
        void onCardClick(View view, MusicStoryCardVM model, int position);

        /**
         * 头部标题的点击事件
         */
        void onTitleClick(View view, MusicStoryCardVM model, int position);

        /**
         * 点击头部类目的事件
         *
         * @param tagModel tagModel
         * @param position 卡片在列表中的Index
         * @param tagIndex 标签的位置
         */
        void onTagViewClick(TagModel tagModel, int position, int tagIndex);

        /**
         * 播放按钮点击事件
         */
        void onPlayIconClick(MusicStoryCardVM model, int position);

        /**
         * 卡片上的链接点击事件
         *
         * @param entity 链接实体
         */
        void onSpanClick(TextEntity entity, int spanType, String sourceId);
    }

}
