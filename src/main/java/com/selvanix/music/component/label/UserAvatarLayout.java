/*
 * Builds an avatar view with a small label icon anchored to the bottom and right edges of an inner
 * layout. Each constructor funnels into initView, which inflates that inner layout, reads the
 * custom attributes into fields, and only then applies the border, icon sizes and label
 * constraints before adding the inner layout to fill this view. Size type, margins and border are
 * fixed at construction. Later calls to bindData or bindImageOnly only load the image and show or
 * hide the label.
 */
package com.selvanix.music.component.label;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvanix.music.component.ComponentResourceIds;
import com.selvanix.music.image.ImageLoaderFacade;
import com.selvanix.music.image.ImageOptions;
import com.selvanix.music.image.view.RemoteImageView;

import org.jetbrains.annotations.NotNull;

/**
 * 用户头像 带"v"Layout
 */
public class UserAvatarLayout extends ConstraintLayout {
    /**
     * Root of the inflated layout; the label's constraints are edited on this inner layout, not on
     * the outer view.
     */
    private ConstraintLayout mConstraintLayout;
    private RemoteImageView mAvatarBg;
    private IdentificationLabel mIdentificationLabel;

    private Context mContext;
    /**
     * Pixel gaps between the label and the inner layout's right and bottom edges, taken from
     * attribute dimensions; 0 keeps the label flush.
     */
    private int mMarginRight = 0;
    private int mMarginBottom = 0;
    /**
     * Border applied to the avatar image; the default color is black at alpha 0x1a, 26 of 255 or
     * about 10% opacity.
     */
    private int mBorderWidth = 0;
    private int mBorderColor = Color.argb(0x1a,0x00,0x00,0x00);
    /**
     * Pixel sizes handed to the label's updateIcon, background first and then icon; updateSize
     * recomputes them from the size type.
     */
    private int mIconRoleBgSize;
    private int mIconRoleSize;

    /**
     * Size variant 1, 2 or 3; any other value read from attributes becomes 1.
     */
    @IdentificationLabelSizeType
    private int mSizeType = 1;

    private ConstraintSet constraintSet = new ConstraintSet();

    public UserAvatarLayout(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public UserAvatarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public UserAvatarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    /**
     * Order matters: attributes must be read before updateSize and setIdentificationLabelPos run,
     * because those use mSizeType and the margins.
     */
    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        mContext = context;
        mIconRoleBgSize = IdentificationLabel.dip2px(mContext, ComponentResourceIds.Dimension.identification_label_16);
        mIconRoleSize = IdentificationLabel.dip2px(mContext, ComponentResourceIds.Dimension.identification_label_14);
        // Inflated with no parent, so the layout root's own layout params are ignored; it is added
        // at the end with match-parent params instead.
        View view = LayoutInflater.from(mContext).inflate(ComponentResourceIds.ComponentLayoutIds.useravatar_layout, null, false);
        mConstraintLayout = (ConstraintLayout) view.findViewById(ComponentResourceIds.ComponentViewIds.layout);
        mAvatarBg = (RemoteImageView) view.findViewById(ComponentResourceIds.ComponentViewIds.userAvatar);
        mIdentificationLabel = (IdentificationLabel) view.findViewById(ComponentResourceIds.ComponentViewIds.identificationLabel);
        TypedArray a = mContext.obtainStyledAttributes(attrs, ComponentResourceIds.Styleable.UserAvatarLayout, defStyleAttr, 0);
        if(a != null) {
            int count = a.getIndexCount();
            // Only attributes that actually have values are visited, so each field keeps its
            // default unless its attribute is present.
            for (int i = 0; i < count; i++) {
                if (a.getIndex(i) == ComponentResourceIds.Styleable.UserAvatarLayout_ual_il_type) {//il_type
                    // Example: ual_il_type 2 gives mSizeType 2, while 7 falls back to 1.
                    changeSizeTypeEnumToIdentificationLabelType(a.getInt(ComponentResourceIds.Styleable.UserAvatarLayout_ual_il_type, mSizeType));
                } else if (a.getIndex(i) == ComponentResourceIds.Styleable.UserAvatarLayout_ual_margin_right) {//margin_right
                    // getDimension returns pixels as a float, and the cast truncates, so 4.5
                    // becomes 4.
                    mMarginRight = (int) a.getDimension(ComponentResourceIds.Styleable.UserAvatarLayout_ual_margin_right, mMarginRight);
                } else if (a.getIndex(i) == ComponentResourceIds.Styleable.UserAvatarLayout_ual_margin_bottom) {//margin_bottom
                    mMarginBottom = (int) a.getDimension(ComponentResourceIds.Styleable.UserAvatarLayout_ual_margin_bottom, mMarginBottom);
                }else if (a.getIndex(i) == ComponentResourceIds.Styleable.UserAvatarLayout_ual_border_color) {//border_color
                    mBorderColor = a.getColor(ComponentResourceIds.Styleable.UserAvatarLayout_ual_border_color, mBorderColor);
                }else if(a.getIndex(i) == ComponentResourceIds.Styleable.UserAvatarLayout_ual_border_width){//border_width
                    mBorderWidth = (int)a.getDimension(ComponentResourceIds.Styleable.UserAvatarLayout_ual_border_width, mBorderWidth);
                }
            }
            a.recycle();
        }
        // updateSize replaces the icon sizes set at the top of this method with ones chosen from
        // the attribute-driven size type, and updateIcon has to come after it to receive those
        // values.
        setRemoteImageViewAttr(mAvatarBg);
        updateSize(mSizeType);
        mIdentificationLabel.updateIcon(mIconRoleBgSize, mIconRoleSize);
        setIdentificationLabelPos();
        // Added last and filling this view, so the inner layout is the single child that carries
        // the avatar and label.
        addView(view, new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void setRemoteImageViewAttr(RemoteImageView imageView) {
        imageView.setBorderColor(mBorderColor);
        imageView.setBorderWidth(mBorderWidth);
    }

    /**
     * Picks a pair of dimensions and converts each with dip2px: type 2 uses the _13/_12
     * dimensions, type 3 uses _9/_8, and type 1 or any unknown value uses _16/_14.
     */
    private void updateSize(int type) {
        switch (type) {
            case 1:
                mIconRoleBgSize = IdentificationLabel.dip2px(mContext, ComponentResourceIds.Dimension.identification_label_16);
                mIconRoleSize = IdentificationLabel.dip2px(mContext, ComponentResourceIds.Dimension.identification_label_14);
                break;
            case 2:
                mIconRoleBgSize = IdentificationLabel.dip2px(mContext, ComponentResourceIds.Dimension.identification_label_13);
                mIconRoleSize = IdentificationLabel.dip2px(mContext, ComponentResourceIds.Dimension.identification_label_12);
                break;
            case 3:
                mIconRoleBgSize = IdentificationLabel.dip2px(mContext, ComponentResourceIds.Dimension.identification_label_9);
                mIconRoleSize = IdentificationLabel.dip2px(mContext, ComponentResourceIds.Dimension.identification_label_8);
                break;
            default:
                mIconRoleBgSize = IdentificationLabel.dip2px(mContext, ComponentResourceIds.Dimension.identification_label_16);
                mIconRoleSize = IdentificationLabel.dip2px(mContext, ComponentResourceIds.Dimension.identification_label_14);
                break;
        }
    }

    /**
     * 设置标签位置
     */
    private void setIdentificationLabelPos() {
        // Cloning first copies the inner layout's existing constraints, so only the label's bottom
        // and right anchors change; applyTo then writes the whole set back onto the inner layout.
        constraintSet.clone(mConstraintLayout);
        constraintSet.connect(mIdentificationLabel.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, mMarginBottom);
        constraintSet.connect(mIdentificationLabel.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, mMarginRight);
        constraintSet.applyTo(mConstraintLayout);
    }



    /**
     * Clamps the raw attribute to a known type, so any value other than 2 or 3 becomes 1.
     */
    private void changeSizeTypeEnumToIdentificationLabelType(int sizeType){
        switch (sizeType){
            case 1:
                mSizeType = 1;
                break;
            case 2:
                mSizeType = 2;
                break;
            case 3:
                mSizeType = 3;
                break;
            default:
                mSizeType = 1;
                break;
        }
    }

    /**
     * Loads the avatar through the image loader and sets the label's icon and background ids, then
     * forces both views visible, which undoes an earlier bindImageOnly.
     */
    public void bindData(String url, int iconId, int iconBgId, @NotNull ImageOptions imageOptions){
        ImageLoaderFacade.display(mAvatarBg, url, imageOptions);
        mIdentificationLabel.bindIcon(iconId, iconBgId);
        mIdentificationLabel.setVisibility(VISIBLE);
        mAvatarBg.setVisibility(VISIBLE);
    }

    /**
     * Hides the label with GONE but leaves the avatar's visibility as it was; a later bindData
     * shows the label again.
     */
    public void bindImageOnly(String url, @NotNull ImageOptions imageOptions){
        ImageLoaderFacade.display(mAvatarBg, url, imageOptions);
        mIdentificationLabel.setVisibility(GONE);
    }
}
