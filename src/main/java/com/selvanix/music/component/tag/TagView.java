/*
 * Shows a tag as a title and an optional delete icon inside a container inflated into this frame.
 * The constructor reads the title, a character limit and a horizontal padding from attributes,
 * then updateThemeStyle paints this outer view's background and the title color. The selection,
 * select-mode, dark and night setters each feed updateThemeStyle, and applySkin reruns it after a
 * skin change. measureTextWidth estimates the tag width from fixed spacing plus the measured text
 * and caches the result in width.
 */
package com.selvanix.music.component.tag;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvanix.music.amui.layout.AMUIFrameLayout;
import com.selvanix.music.component.ComponentResourceIds;
import com.selvanix.music.component.util.DrawableFactory;
import com.selvanix.music.skin.ISkinConsumer;
import com.selvanix.music.skin.SkinManager;
import com.selvanix.music.skin.util.SkinColorHelper;
import com.selvanix.music.util.DensityUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 标签
 */
public class TagView extends AMUIFrameLayout implements ISkinConsumer {

    @IntDef({
            TagViewSelectMode.SELECT_MODE_NORMAL,
            TagViewSelectMode.SELECT_MODE_TEXT,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface TagViewSelectMode {
        //选中模式，背景：主色调CA0  文案：CW2 (通用)
        int SELECT_MODE_NORMAL = 0;

        //选中模式，背景：CC3  文案：主色调CA0
        int SELECT_MODE_TEXT = 1;
    }

    /**
     * Fixed spacings in pixels, converted once when the class loads; only measureTextWidth uses
     * them.
     */
    private static final int END_MARGIN = DensityUtil.dp2px(10f);
    private static final int SPACING_WIDTH = DensityUtil.dp2px(30f);

    private final TextView mTextView;
    private final LinearLayout mLayoutContainer;
    /**
     * Holds the last result of measureTextWidth and stays 0 until that method is called.
     */
    public int width;
    private final View mDeleteIcon;
    private boolean isSelected = false;
    /**
     * Once setDarkStyle or setNightModeStyle sets these flags they stay true, because no method in
     * this class clears them.
     */
    private boolean isDarkStyle = false;
    private boolean isNightModeStyle = false;
    /**
     * Set through setTagSelectMode; it matters only while the tag is selected and not dark.
     */
    private int mSelectMode = TagViewSelectMode.SELECT_MODE_NORMAL;

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attaches the inflated layout to this view, so the findViewById calls below must come
        // after it.
        inflate(getContext(), ComponentResourceIds.ComponentLayoutIds.component_item_tag, this);
        mTextView = (TextView) findViewById(ComponentResourceIds.ComponentViewIds.title);
        mLayoutContainer = (LinearLayout) findViewById(ComponentResourceIds.ComponentViewIds.layout_container);
        mDeleteIcon = findViewById(ComponentResourceIds.ComponentViewIds.delete_icon);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, ComponentResourceIds.Styleable.XiamiTagView);

        String tagName = typedArray.getString(ComponentResourceIds.Styleable.XiamiTagView_tag_view_name);
        if (TextUtils.isEmpty(tagName)) {
            tagName = typedArray.getString(ComponentResourceIds.Styleable.XiamiTagView_android_text);
        }

        // Without the attribute the limit is Integer.MAX_VALUE, so no text is cut.
        int maxLength = typedArray.getInt(ComponentResourceIds.Styleable.XiamiTagView_tag_text_max_length, Integer.MAX_VALUE);
        setMaxEms(maxLength);
        // Read as a plain integer count of dp, not as a dimension; 15 gives 15dp on each side.
        int paddingHorizontal = typedArray.getInt(ComponentResourceIds.Styleable.XiamiTagView_tag_horizontal_padding, 15);

        typedArray.recycle();
        updateThemeStyle();

        // Runs after the length filter is installed, so the initial title is already cut to
        // maxLength characters; a limit of 4 turns a six-letter title into its first four letters.
        setTagTitle(tagName);

        // Calls the one-argument overload below, not View.setPadding, so the padding goes on the
        // container and not on this frame.
        setPadding(paddingHorizontal);
    }

    /**
     * 去掉标签容器的背景
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void removeBg() {
        // Clears only the inner container's background; the background that updateThemeStyle sets
        // on this outer view stays.
        mLayoutContainer.setBackground(null);
    }

    public void setMaxEms(int maxEms) {
        // Caps the title's length in characters rather than ems, and replaces any filters already
        // on the title.
        mTextView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxEms)});
    }

    public void setPadding(int paddingHorizontal) {
        // Converts the dp count to pixels for left and right; top and bottom are always zero.
        mLayoutContainer.setPadding(DensityUtil.dp2px(paddingHorizontal), DensityUtil.dp2px(0f), DensityUtil.dp2px(paddingHorizontal), DensityUtil.dp2px(0f));
    }

    /**
     * Exposes the child views so callers can restyle them directly; any later updateThemeStyle
     * call overwrites the title color again.
     */
    public TextView getTextView() {
        return mTextView;
    }

    public LinearLayout getContainerView() {
        return mLayoutContainer;
    }

    public void setTagTitle(String text) {
        mTextView.setText(text);
    }

    public void setTagSelected(boolean selected) {
        isSelected = selected;
        updateThemeStyle();
    }

    /**
     * Restyles at once; the mode changes the colors only while the tag is selected and not dark.
     */
    public void setTagSelectMode(@TagViewSelectMode int selectMode) {
        mSelectMode = selectMode;
        updateThemeStyle();
    }

    public void showDeleteIcon() {
        mDeleteIcon.setVisibility(View.VISIBLE);
    }

    public void hideDeleteIcon() {
        mDeleteIcon.setVisibility(View.GONE);
    }

    public void setDarkStyle() {
        isDarkStyle = true;
        updateThemeStyle();
    }

    public void setNightModeStyle() {
        isNightModeStyle = true;
        updateThemeStyle();
    }

    /**
     * Selection wins over night mode, night mode wins over dark, and the dark unselected case
     * splits on the special skin type. The background goes on this outer frame, around the
     * container.
     */
    private void updateThemeStyle() {
        if (isSelected) {
            if (!isDarkStyle) {
                if (mSelectMode == TagViewSelectMode.SELECT_MODE_NORMAL) {
                    setBackgroundDrawable(DrawableFactory.createRoundRect(SkinColorHelper.getColor(ComponentResourceIds.Color2.skin_CA0), DrawableFactory.dp2px(27)));
                    mTextView.setTextColor(SkinColorHelper.getColor(ComponentResourceIds.Color2.CW2));
                } else {
                    setBackgroundDrawable(DrawableFactory.createRoundRect(SkinColorHelper.getColor(ComponentResourceIds.Color2.CC3), DrawableFactory.dp2px(27)));
                    mTextView.setTextColor(SkinColorHelper.getColor(ComponentResourceIds.Color2.skin_CA0));
                }
            } else {
                mTextView.setTextColor(SkinColorHelper.getColor(ComponentResourceIds.Color2.CW0));
                setBackgroundDrawable(DrawableFactory.createRoundRect(SkinColorHelper.getColor(ComponentResourceIds.Color2.skin_CA0), DrawableFactory.dp2px(27)));
            }
        } else if (isNightModeStyle) {
            setBackgroundDrawable(DrawableFactory.createRoundRect(ContextCompat.getColor(getContext(), ComponentResourceIds.Color2.CC3_night_mode), DrawableFactory.dp2px(27)));
            mTextView.setTextColor(ContextCompat.getColor(getContext(), ComponentResourceIds.Color2.CB0_night_mode));
        } else if (!isDarkStyle) {
            setBackgroundDrawable(DrawableFactory.createRoundRect(SkinColorHelper.getColor(ComponentResourceIds.Color2.CC3), DrawableFactory.dp2px(27)));
            mTextView.setTextColor(SkinColorHelper.getColor(ComponentResourceIds.Color2.CB0));
        } else {
            //以下两种情况为非选中态
            if (SkinManager.getInstance().isSpecialSkinType()) {
                setBackgroundDrawable(DrawableFactory.createRoundRect(SkinColorHelper.getColor(ComponentResourceIds.Color2.CC3), DrawableFactory.dp2px(27)));
                mTextView.setTextColor(SkinColorHelper.getColor(ComponentResourceIds.Color2.CB0));
            } else {//黑色
                mTextView.setTextColor(SkinColorHelper.getColor(ComponentResourceIds.Color2.CW0));
                // Uses a plain drawable resource instead of a generated round rect;
                // Resources.getDrawable with only an id resolves it without the context theme.
                setBackgroundDrawable(getResources().getDrawable(ComponentResourceIds.Drawable.skin_tag_bg_dark));
            }
        }
    }

    /**
     * One listener serves both the icon and the whole tag, so a tap anywhere fires it; the View
     * argument tells whether the icon or this tag was tapped.
     */
    public void setOnDeleteListener(OnClickListener onClickListener) {
        mDeleteIcon.setOnClickListener(onClickListener);
        setOnClickListener(onClickListener);
    }

    public int measureTextWidth(String text) {
        // Adds 30dp of spacing to the title paint's width for the given text, truncates to int,
        // then adds 10dp. For example, with spacings of 60px and 20px and text of 100.6px,
        // (int)160.6 gives 160, and adding 20 gives 180. It measures the string as passed,
        // ignoring the length filter and the actual padding.
        width = (int) (SPACING_WIDTH + mTextView.getPaint().measureText(text)) + END_MARGIN;
        return width;
    }

    /**
     * 换肤时刷新样式
     */
    @Override
    public void applySkin() {
        // Skin-driven colors are read again on each call, so rerunning picks up the new skin,
        // while the night-mode colors stay the same.
        updateThemeStyle();
    }
}
