/*
 * Draws a tag directly as a text view, with no extra container. The constructor takes the title
 * from tag_view_name, falling back to android:text. It fixes gravity, padding and text size, then
 * lets updateThemeStyle choose the background and text color. setTagSelected feeds the selection
 * state into updateThemeStyle, and applySkin reruns it so skin-driven colors are looked up again.
 */
package com.selvanix.music.component.tag;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.selvanix.music.component.ComponentResourceIds;
import com.selvanix.music.component.util.DrawableFactory;
import com.selvanix.music.skin.ISkinConsumer;
import com.selvanix.music.skin.SkinManager;
import com.selvanix.music.skin.util.SkinColorHelper;
import com.selvanix.music.util.DensityUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * @see TagView TagView去掉了maxLength/delete icon等属性
 */
public class PureTagView extends AppCompatTextView implements ISkinConsumer{

    /**
     * Points at this view itself, so the styling code can address the title the same way TagView
     * addresses its separate child.
     */
    private final TextView mTextView;
    public int width;
    private boolean isSelected = false;
    private boolean isDarkStyle = false;
    private boolean isNightModeStyle = false;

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
    private int mSelectMode = TagViewSelectMode.SELECT_MODE_NORMAL;

    public PureTagView(Context context) {
        this(context, null);
    }

    public PureTagView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PureTagView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTextView = this;

        // Reads the same styleable as TagView, but only the name and text attributes are used
        // here.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ComponentResourceIds.Styleable.XiamiTagView);
        String tagName = typedArray.getString(ComponentResourceIds.Styleable.XiamiTagView_tag_view_name);
        // An empty or missing tag_view_name falls back to android:text; if both are absent the
        // title is null and the view shows empty text.
        if (TextUtils.isEmpty(tagName)) {
            tagName = typedArray.getString(ComponentResourceIds.Styleable.XiamiTagView_android_text);
        }

        mTextView.setGravity(Gravity.CENTER);
        // Leaves 15dp on the left and right and 4dp on the top and bottom around the text.
        mTextView.setPadding(DensityUtil.dp2px(15f), DensityUtil.dp2px(4f), DensityUtil.dp2px(15f), DensityUtil.dp2px(4f));

        // The size is given in pixels from a dp conversion, so it does not follow the user's font
        // scale the way sp would.
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(12f));
        mTextView.setTextColor(SkinColorHelper.getColor(ComponentResourceIds.Color2.CB0));
        typedArray.recycle();
        updateThemeStyle();
        setTagTitle(tagName);
    }

    public void setTagTitle(String text) {
        mTextView.setText(text);
    }

    public void setTagSelected(boolean selected) {
        // Restyles at once so the background and text color match the new state.
        isSelected = selected;
        updateThemeStyle();
    }

    /**
     * Chooses background and text color by precedence: selected wins over night mode, and night
     * mode wins over dark. Selected and not dark: normal mode uses a skin_CA0 fill with CW2 text,
     * and any other mode uses a CC3 fill with skin_CA0 text. Selected and dark: skin_CA0 fill with
     * CW0 text. Unselected: night mode uses fixed night resources, plain uses CC3/CB0, and dark
     * uses CC3/CB0 under a special skin and otherwise the skin_tag_bg_dark drawable with CW0 text.
     * Each call builds a new background drawable.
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
            // These colors are read with ContextCompat from resources rather than SkinColorHelper,
            // so they do not follow the current skin.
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
                setBackgroundDrawable(getResources().getDrawable(ComponentResourceIds.Drawable.skin_tag_bg_dark));
            }
        }
    }

    /**
     * 换肤时刷新样式
     */
    @Override
    public void applySkin() {
        updateThemeStyle();
    }
}
