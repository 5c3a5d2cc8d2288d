/*
 * Custom view that shows one MV as a cover with play time, a title, an optional subtitle, optional
 * author text and an optional avatar. The constructor inflates the layout into itself, runs
 * initView and then applies theme 0; that order matters because applyThemeStyle writes to views
 * found in initView. bindItem passes only MVModel data on to bindData. bindData applies layout
 * parameters, then sets each child's content and visibility.
 */
package com.selvanix.music.component.biz.mv;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.selvanix.music.component.biz.BizConfigProvider;
import com.selvanix.music.component.ComponentResourceIds.Color2;
import com.selvanix.music.component.ComponentResourceIds.ComponentLayoutIds;
import com.selvanix.music.component.ComponentResourceIds.ComponentViewIds;
import com.selvanix.music.component.biz.mv.model.MVModel;
import com.selvanix.music.component.label.PlayTimeLabel;
import com.selvanix.music.component.theme.ThemeStyle;
import com.selvanix.music.component.view.ValueHolder;
import com.selvanix.music.component.viewbinder.BaseViewItem;
import com.selvanix.music.image.ImageLoaderFacade;
import com.selvanix.music.image.ImageOptions;
import com.selvanix.music.image.view.RemoteImageView;
import com.selvanix.music.navigator.Navigator;
import com.selvanix.music.skin.color.SkinColorHelper;
import com.selvanix.music.util.DensityUtil;

/**
 * 单个MV的数据展现
 */
public class MVItem extends BaseViewItem {

    private RemoteImageView userAvatarImageView;    //用户头像
    private RemoteImageView coverImageView;         //封面
    private View mBtnPlay;
    private PlayTimeLabel playTimeLabel;            //MV播放时长

    private TextView title;
    private TextView subtitle;
    private TextView subtitleRight;

    /**
     * Loaded from BizConfigProvider in initView and reused for every display call, so every bind
     * of this item uses the same cover and avatar options.
     */
    private ImageOptions mCoverImageConfig;         //封面图的配置
    private ImageOptions mUserAvatarImageConfig;    //头像图的配置

    public MVItem(@NonNull Context context) {
        this(context, null);
    }

    public MVItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MVItem(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates with this view as parent, so the layout's views become children of this item
        // and findViewById in initView can reach them.
        inflate(getContext(), ComponentLayoutIds.component_item_mv, this);
        initView(this);
        applyThemeStyle(0);
    }

    /**
     * Type 0 sets the title to CB0 and the subtitle to CB1, and type 1 sets both to CW0; any other
     * value leaves the current colors unchanged. subtitleRight is never recolored here.
     */
    public void applyThemeStyle(@ThemeStyle.THEME_TYPE int type) {
        if (type == 0) {
            title.setTextColor(SkinColorHelper.getColor(Color2.CB0));
            subtitle.setTextColor(SkinColorHelper.getColor(Color2.CB1));
        } else if (type == 1) {
            title.setTextColor(SkinColorHelper.getColor(Color2.CW0));
            subtitle.setTextColor(SkinColorHelper.getColor(Color2.CW0));
        }
    }

    @Override
    public void bindItem(Object data, int type, int position, int size) {
        if (data instanceof MVModel) {
            bindData((MVModel) data);
        }
    }

    /**
     * 绑定数据的动作
     *
     * @param model    本组件的模型
     */
    public void bindData(MVModel model) {

        //1-设置组件的布局参数
        BizConfigProvider.applyLayoutParams(model.componentLayoutParams == null ? defaultComponentLayoutParams : model.componentLayoutParams, this);

        //2-设置右上的作者
        if (model.author != null && model.author.name != null) {
            // With suffixAuthor true, an author named N is shown as "by N", otherwise as just N; a
            // missing author or name hides this text instead.
            subtitleRight.setText((model.suffixAuthor ? "by " : "") + model.author.name);
            subtitleRight.setVisibility(VISIBLE);
        } else {
            subtitleRight.setVisibility(GONE);
        }

        //3-设置component的副标题
        if (!TextUtils.isEmpty(model.subTitle)) {
            subtitle.setVisibility(View.VISIBLE);
            subtitle.setText(model.subTitle);
        } else {
            subtitle.setVisibility(GONE);
        }

        //4-设置component的主标题
        title.setText(model.title);

        //5-设置播放时长
        playTimeLabel.setTime(model.duration);

        //6-赋值封面数据
        if (model.coverUrl != null) {
            // Only a null coverUrl skips loading, which leaves the cover view as it was; the
            // empty-string default from MVModel is still sent to the image loader.
            ImageLoaderFacade.display(coverImageView, model.coverUrl, mCoverImageConfig);
        }

        //7-赋值头像
        if (model.author != null && !TextUtils.isEmpty(model.author.avatar)) {
            userAvatarImageView.setVisibility(VISIBLE);
            ImageLoaderFacade.display(userAvatarImageView, model.author.avatar, mUserAvatarImageConfig);
            // The listener reads model.author.url when tapped, from the model captured at this
            // bind; each bind replaces it with a fresh listener.
            userAvatarImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator.navigate(model.author.url).start();
                }
            });
        } else {
            userAvatarImageView.setVisibility(GONE);
            // Clearing the listener stops a hidden avatar from navigating with an earlier model's
            // author url after the item is rebound.
            userAvatarImageView.setOnClickListener(null);
        }

    }

    @Override
    public void initView(View root) {
        //1- find view
        playTimeLabel = (PlayTimeLabel) findViewById(ComponentViewIds.playtime_label);
        coverImageView = (RemoteImageView) findViewById(ComponentViewIds.video_cover);
        userAvatarImageView = (RemoteImageView) findViewById(ComponentViewIds.user_avatar);
        title = (TextView) findViewById(ComponentViewIds.des);
        subtitle = (TextView) findViewById(ComponentViewIds.subtitle);
        mBtnPlay = findViewById(ComponentViewIds.btn_play);
        subtitleRight = (TextView) findViewById(ComponentViewIds.subtitle_right);

        //2-初始化cover和avatar的ImageConfig
        mUserAvatarImageConfig = BizConfigProvider.getAvatarImageOptions();
        // The default layout parameters set just below are what bindData applies whenever
        // model.componentLayoutParams is null.
        mCoverImageConfig = BizConfigProvider.getCoverImageOptions();

        //3-设置默认布局参数
        defaultComponentLayoutParams = new ValueHolder(
                0, DensityUtil.dpToPx(15.0F), 0, DensityUtil.dpToPx(20.0F));
    }
}
