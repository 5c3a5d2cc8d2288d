/*
 * A clickable button made of a FrameLayout holding a centered TextView, configured from XML
 * attributes for style and text. The style picks the text color and background from the current
 * skin through SkinManager, and applySkin reapplies them when the skin changes. The TextView is
 * added only after a post, sized to this layout's measured width and height at that moment. Click
 * and long-click listeners are attached to the TextView and forwarded with the ButtonView as the
 * source view.
 */
package com.selvanix.music.uikit.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selvanix.music.common.AppResources;
import com.selvanix.music.skin.ISkinConsumer;
import com.selvanix.music.skin.SkinManager;
import com.selvanix.music.uikit.UikitResources;
import com.selvanix.music.util.ContextUtil;

/*
ButtonView：提供通用按钮功能。
ButtonView有多种的样式。
ButtonView提供setOnClickListener方法。
 */
public class ButtonView extends FrameLayout implements ISkinConsumer {
    public static final int STYLE_GREY = 2;
    public static final int STYLE_TRANSPARENT = 1;
    public static final int STYLE_ORANGE = 0;


    /**
     * Read once, when the class loads, from the application context, in pixels; every button
     * shares these values.
     */
    private static final int sTextPadding = ContextUtil.getContext().getResources().getDimensionPixelSize(UikitResources.dimen.button_text_padding);;
    private static final int sTextSize = ContextUtil.getContext().getResources().getDimensionPixelSize(UikitResources.dimen.button_text_size);;

    private TextView mTextView;

    private String mText;
    private int mStyle;

    public ButtonView(Context context){
        this(context,null);
    }
    public ButtonView(Context context, AttributeSet attrs){
        this(context,attrs,0);
    }
    public ButtonView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        // The style defaults to orange when the attribute is absent, and the text may be null.
        TypedArray ta = context.obtainStyledAttributes(attrs, UikitResources.styleable.ButtonView);
        mStyle = ta.getInt(UikitResources.styleable.ButtonView_button_style, STYLE_ORANGE);
        mText = ta.getString(UikitResources.styleable.ButtonView_button_text);
        ta.recycle();
        mTextView = new TextView(context);
        mTextView.setText(mText);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setPadding(sTextPadding,sTextPadding,sTextPadding,sTextPadding);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,sTextSize);
        mTextView.setBackgroundResource(AppResources.drawable.item_press_effect_corner);
        mTextView.setClickable(true);

        // Runs before the TextView is attached; the style sets the text color on the TextView and
        // the background on this container.
        applyButtonStyle();


        // Deferred so the measured size can be read; the TextView's layout size is fixed to the
        // width and height read here.
        post(new Runnable(){
            @Override
            public void run() {
                int w = getMeasuredWidth();
                int h = getMeasuredHeight();
                addView(mTextView,w,h);
            }
        });
    }

    /**
     * Installs the listener on the inner TextView, so clicks on the text reach the caller with the
     * ButtonView as source. A null listener still installs a wrapper, which ignores clicks.
     */
    @Override
    public void setOnClickListener(@Nullable final View.OnClickListener listener) {
        mTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onClick(ButtonView.this);
                }
            }
        });
    }
    /**
     * Reports the long click as not consumed when the listener is null.
     */
    @Override
    public void setOnLongClickListener(@Nullable final View.OnLongClickListener listener) {
        mTextView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return listener != null && listener.onLongClick(ButtonView.this);
            }
        });
    }

    /**
     * Rereads the skin resources for the unchanged style value.
     */
    @Override
    public void applySkin() {
        applyButtonStyle();
    }

    public TextView getTextView(){
        return mTextView;
    }

    /**
     * Style values other than the three constants match no case, leaving the color and background
     * as they were.
     */
    private void applyButtonStyle(){
        switch(mStyle){
            case STYLE_ORANGE:
                mTextView.setTextColor(SkinManager.getInstance().getResolver().getColorStateList(UikitResources.color.skin_dialog_positive_btn_textcolor_selector));
                setBackgroundDrawable(SkinManager.getInstance().getResolver().getDrawable(UikitResources.drawable.skin_button_view_bg_orange));
                break;
            case STYLE_TRANSPARENT:
                mTextView.setTextColor(SkinManager.getInstance().getResolver().getColorStateList(UikitResources.color.skin_CA0));
                setBackgroundDrawable(SkinManager.getInstance().getResolver().getDrawable(UikitResources.drawable.skin_button_view_bg_transparent));
                break;
            case STYLE_GREY:
                mTextView.setTextColor(SkinManager.getInstance().getResolver().getColorStateList(UikitResources.color.CB0));
                setBackgroundDrawable(SkinManager.getInstance().getResolver().getDrawable(UikitResources.drawable.skin_button_view_bg_grey));
                break;
        }
    }
}
