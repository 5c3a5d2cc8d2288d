/*
 * Image view on Fresco's DraweeView that builds its drawable hierarchy from the RemoteImageView
 * XML attributes. These cover placeholder, failure and retry images with their scale types, fade
 * time, overlay, background, aspect ratio, and circle or per-corner rounding with a border. A
 * static controller builder supplier must be installed with initialize before any instance is
 * built outside edit mode, because init takes a builder from it; shutDown clears it. The XML
 * constructors run inflateHierarchy before init, so the border paint gets the parsed width and
 * colour. setImageURI loads images through that builder, and onDraw adds a size guard, colour
 * inversion and a rectangular border for unrounded views.
 */
package com.sl.whale.common.view.imageview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import com.facebook.common.internal.Preconditions;
import com.facebook.common.internal.Supplier;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.interfaces.SimpleDraweeControllerBuilder;
import com.facebook.drawee.view.DraweeView;
import com.sl.whale.R;
import com.sl.whale.component.usertrack.UtTrackHelper;
import com.selvanix.music.analytics.TrackerManager;
import com.selvanix.music.skin.util.SkinColorHelper;

import java.util.HashMap;
import java.util.Properties;

/**
 * <li>Description: 基于DraweeView的图片控件，支持圆形、圆角、边框和反色
 */
public class WhaleRemoteImageView extends DraweeView<ImageOptions> {
    /** 超过50M的bitmap将不会被绘制 */
    private static final int MAX_BITMAP_SIZE = 50 * 1024 * 1024;
    private static final ScalingUtils.ScaleType DEFAULT_SCALE_TYPE = ScalingUtils.ScaleType.CENTER_CROP;
    /**
     * Shared by all instances; each view takes one builder from it in init.
     */
    private static Supplier<? extends SimpleDraweeControllerBuilder> sDraweeControllerBuilderSupplier;

    /**
     * Stroke paint for the rectangular border that onDraw draws when the view is not rounded; it
     * is null in edit mode.
     */
    private Paint mShadowPaint;
    private SimpleDraweeControllerBuilder mSimpleDraweeControllerBuilder;
    private boolean mRoundAsCircle = false;// 是否渲染成圆形
    private boolean mRoundBorder = false;// 是否渲染圆角
    private boolean mRoundWithOverlay = false;// 是否需要叠加颜色
    private boolean mInvertColors = false;// 是否反色
    private int mBorderWidth = 0;
    /**
     * Overlay drawable resource from XML; a positive id replaces the default skin overlay.
     */
    int mOverlayId = 0;
    private int mBorderColor = Color.argb(26, 0, 0, 0);

    public WhaleRemoteImageView(Context context) {
        super(context);
        inflateHierarchy(context, null);
        init();
    }

    public WhaleRemoteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateHierarchy(context, attrs);
        init();
    }

    public WhaleRemoteImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateHierarchy(context, attrs);
        init();
    }

    /**
     * Uses the given hierarchy as it is, so the border, rounding and invert settings keep their
     * field defaults.
     */
    public WhaleRemoteImageView(Context context, ImageOptions hierarchy) {
        super(context);
        setHierarchy(hierarchy);
        init();
    }

    public static void initialize(
            Supplier<? extends SimpleDraweeControllerBuilder> draweeControllerBuilderSupplier) {
        sDraweeControllerBuilderSupplier = draweeControllerBuilderSupplier;
    }

    public static void shutDown() {
        sDraweeControllerBuilderSupplier = null;
    }

    private void init() {
        // In the layout editor nothing is set up, which leaves the builder and the paint null.
        if (!isInEditMode()) {
            Preconditions.checkNotNull(sDraweeControllerBuilderSupplier,
                    "SimpleDraweeView was not initialized!");
            // Throws if initialize has not been called or shutDown has cleared the supplier.
            mSimpleDraweeControllerBuilder = sDraweeControllerBuilderSupplier.get();
            mShadowPaint = new Paint();
            mShadowPaint.setAntiAlias(true);
            mShadowPaint.setStyle(Paint.Style.STROKE);
            mShadowPaint.setColor(mBorderColor);
            mShadowPaint.setStrokeWidth(mBorderWidth);
            // On API 21 and up, the default colour of any image tint list becomes a colour filter,
            // using the tint mode when one is set.
            if (Build.VERSION.SDK_INT >= 21) {
                ColorStateList colorStateList = getImageTintList();
                if (colorStateList != null) {
                    PorterDuff.Mode mode = getImageTintMode();
                    if (mode != null) {
                        this.setColorFilter(colorStateList.getDefaultColor(), mode);
                    } else {
                        this.setColorFilter(colorStateList.getDefaultColor());
                    }
                }
            }
        }
    }

    protected SimpleDraweeControllerBuilder getControllerBuilder() {
        return mSimpleDraweeControllerBuilder;
    }

    public void setImageURI(Uri uri) {
        setImageURI(uri, null);
    }

    public void setImageURI(Uri uri, @Nullable Object callerContext) {
        // Reuses this view's builder and passes the current controller as the old one, so the new
        // request replaces it.
        DraweeController controller = mSimpleDraweeControllerBuilder
                .setCallerContext(callerContext)
                .setUri(uri)
                .setOldController(getController())
                .build();
        setController(controller);
    }

    /**
     * Reads the XML attributes into local settings, feeds them to a GenericDraweeHierarchyBuilder
     * and installs the result as the hierarchy. Without attrs, the placeholder and failure ids
     * stay 0, so no such images are set and no rounding is applied.
     */
    private void inflateHierarchy(Context context, @Nullable AttributeSet attrs) {
        Resources resources = context.getResources();
        //动画渐进时比
        int fadeDuration = 300;
        //重试图片
        int retryImageId = 0;
        ScalingUtils.ScaleType retryImageScaleType = DEFAULT_SCALE_TYPE;
        //默认图片
        int placeholderImageId = 0;
        ScalingUtils.ScaleType placeholderImageScaleType = DEFAULT_SCALE_TYPE;
        //失败图片
        int failureImageId = 0;
        ScalingUtils.ScaleType failureImageScaleType = DEFAULT_SCALE_TYPE;
        ScalingUtils.ScaleType progressBarImageScaleType = DEFAULT_SCALE_TYPE;

        int backgroundId = 0;
        ScalingUtils.ScaleType actualImageScaleType = DEFAULT_SCALE_TYPE;
        mRoundAsCircle = false;
        mRoundBorder = false;
        int roundedCornerRadius = 0;
        boolean roundTopLeft = true;
        boolean roundTopRight = true;
        boolean roundBottomRight = true;
        boolean roundBottomLeft = true;
        int roundingBorderColor = 0;
        float aspectRatio = 0f;
        if (attrs != null) {
            // Unset attributes fall back to the RemoteImageView_Default style and then to the
            // default passed to each getter.
            TypedArray typedArray = context.obtainStyledAttributes(
                    attrs,
                    com.sl.whale.R.styleable.RemoteImageView,
                    0,
                    R.style.RemoteImageView_Default);
            // 下标为RemoteImageView样式属性的下标
            try {
                // Index 14 wins over 13 for the placeholder; both fall back to default_cover, as
                // does the failure image.
                placeholderImageId = typedArray.getResourceId(
                        14,
                        typedArray.getResourceId(13, R.drawable.default_cover));
                failureImageId = typedArray.getResourceId(
                        16,
                        R.drawable.default_cover);
                retryImageId = typedArray.getResourceId(
                        22,
                        0);
                placeholderImageScaleType = getScaleTypeFromXml(
                        typedArray,
                        11,
                        DEFAULT_SCALE_TYPE);
                failureImageScaleType = getScaleTypeFromXml(
                        typedArray,
                        15,
                        DEFAULT_SCALE_TYPE);
                retryImageScaleType = getScaleTypeFromXml(
                        typedArray,
                        21,
                        DEFAULT_SCALE_TYPE);
                actualImageScaleType = getScaleTypeFromXml(
                        typedArray,
                        0,
                        DEFAULT_SCALE_TYPE);
                mInvertColors = typedArray.getBoolean(18, mInvertColors);
                mBorderWidth = typedArray.getDimensionPixelSize(3, mBorderWidth);
                mBorderColor = typedArray.getColor(2, mBorderColor);
                mRoundAsCircle = typedArray.getBoolean(4, mRoundAsCircle);
                roundedCornerRadius = typedArray.getDimensionPixelSize(7, 0);
                roundTopLeft = typedArray.getBoolean(8, true);
                roundTopRight = typedArray.getBoolean(9, true);
                roundBottomRight = typedArray.getBoolean(6, true);
                roundBottomLeft = typedArray.getBoolean(5, true);
                roundingBorderColor = typedArray.getColor(10, 0);
                fadeDuration = typedArray.getInt(17, 300);
                mOverlayId = typedArray.getResourceId(19, mOverlayId);
                backgroundId = typedArray.getResourceId(20, 0);
                aspectRatio = typedArray.getFloat(1, 0);
            } finally {
                // Recycled in finally so the TypedArray is returned even when a getter throws.
                typedArray.recycle();
            }
        }

        com.facebook.drawee.generic.GenericDraweeHierarchyBuilder builder = new com.facebook.drawee.generic.GenericDraweeHierarchyBuilder(resources);
        builder.setFadeDuration(fadeDuration);

        // Drawables are loaded only for positive resource ids.
        try{
            if (placeholderImageId > 0) {
                builder.setPlaceholderImage(resources.getDrawable(placeholderImageId), placeholderImageScaleType);
            }
            if (retryImageId > 0) {
                builder.setRetryImage(resources.getDrawable(retryImageId), retryImageScaleType);
            }
            if (failureImageId > 0){
                builder.setFailureImage(resources.getDrawable(failureImageId), failureImageScaleType);
            }
            // An overlay is always chosen: the XML id if set, else an oval skin foreground for
            // circles, else a rect-corner one.
            if(mOverlayId > 0) {
                builder.setOverlay(resources.getDrawable(mOverlayId));
            } else if (mRoundAsCircle) {// 圆形时使用圆形的前景
                builder.setOverlay(SkinColorHelper.getDrawable(R.drawable.skin_selector_foreground_oval));
            } else {
                builder.setOverlay(SkinColorHelper.getDrawable(R.drawable.skin_selector_foreground_rect_corner));
            }

            if(backgroundId > 0) {
                builder.setBackground(getResources().getDrawable(backgroundId));
            }

            if (aspectRatio > 0) {
                builder.setDesiredAspectRatio(aspectRatio);
            }
        }catch(OutOfMemoryError throwable){
            Properties p=new Properties();
            p.setProperty("method","inflateHierarchy");
            if(throwable!=null&&!TextUtils.isEmpty(throwable.getMessage())){
                p.setProperty("msg",throwable.getMessage());
            }
            TrackerManager.Ext.commitEvent("oom",p);
        }

        builder.setActualImageScaleType(actualImageScaleType);

        // Rounding parameters are built only for circles or a positive corner radius, so the XML
        // border width reaches the hierarchy only in that case.
        if(mRoundAsCircle || roundedCornerRadius > 0) {
            RoundingParams roundingParams = new RoundingParams();
            roundingParams.setRoundAsCircle(mRoundAsCircle);

            // Each corner flag selects either the radius or 0: radius 8 with only the bottom-left
            // flag false gives radii 8, 8, 8, 0.
            if(roundedCornerRadius > 0) {
                roundingParams.setCornersRadii(roundTopLeft ? roundedCornerRadius : 0.0F,
                        roundTopRight ? roundedCornerRadius : 0.0F,
                        roundBottomRight ? roundedCornerRadius : 0.0F,
                        roundBottomLeft ? roundedCornerRadius : 0.0F);
            }
            if(roundingBorderColor != 0) {
                roundingParams.setOverlayColor(roundingBorderColor);
            }

            if(mBorderWidth > 0) {
                roundingParams.setBorder(mBorderColor, mBorderWidth);
            }
            // Marks the border as drawn by the hierarchy, which stops onDraw from drawing its
            // rectangle.
            mRoundBorder = true;
            builder.setRoundingParams(roundingParams);
        }

        // Gives the view the builder's desired ratio, which is the XML value when that value was
        // positive.
        setAspectRatio(builder.getDesiredAspectRatio());

        setHierarchy(new ImageOptions(builder));
    }

    /**
     * 设置是否反色
     */
    public void setInvertColors(boolean invertColors) {
        mInvertColors = invertColors;
    }

    public void setBorderWidth(int width) {
        // The rounding border is updated only for rounded views, and the rectangle paint's stroke
        // changes only when the previous width was positive; the new width is stored last.
        if(mRoundAsCircle || mRoundBorder) {
            RoundingParams params = getHierarchy().getRoundingParams();
            if(params != null) {
                params.setBorderWidth((float) width);
            }
        }
        if(mBorderWidth > 0 && mShadowPaint != null) {
            mShadowPaint.setStrokeWidth(width);
        }
        mBorderWidth = width;
    }

    public void setBorderColor(int color) {
        // Updates the rounding border, the rectangle paint and the field together, then passes the
        // colour on to invalidateOverlayColor.
        RoundingParams params = getHierarchy().getRoundingParams();
        if(params != null) {
            params.setBorderColor(color);
        }

        if(mShadowPaint != null) {
            mShadowPaint.setColor(color);
        }
        mBorderColor = color;
        invalidateOverlayColor(color);
    }

    /**
     * 当存在需要叠加色时使用
     */
    public void invalidateOverlayColor(int overlayColor) {
        // Acts only when mRoundWithOverlay is set; the params are set back on the hierarchy so the
        // new overlay colour takes effect.
        if(mRoundWithOverlay) {
            RoundingParams params = getHierarchy().getRoundingParams();
            if(params != null) {
                params.setOverlayColor(overlayColor);
                getHierarchy().setRoundingParams(params);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int byteCount = 0;
        // Only a BitmapDrawable is size-checked; above MAX_BITMAP_SIZE the whole draw is skipped,
        // border included. byteCount stays 0 for other drawables.
        if(drawable instanceof BitmapDrawable){
            Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
            byteCount = (bitmap==null? 0 :bitmap.getByteCount());
            if(byteCount > MAX_BITMAP_SIZE) {
                return;
            }
        }
        // While inversion is on, a new lighting filter is set on the drawable on every draw.
        if(mInvertColors && drawable != null) {
            ColorFilter colorFilter = new LightingColorFilter(0x000000,0xff726e70);
            drawable.setColorFilter(colorFilter);
        }
        // A failure while drawing is caught and reported with its stack trace followed by the byte
        // count, and the border is still drawn after it.
        try {
            super.onDraw(canvas);
        } catch (Throwable e) {
            HashMap<String,String> params = new HashMap<>();
            params.put("module","超大图片绘制");
            params.put("reason",Log.getStackTraceString(e)+byteCount);
            UtTrackHelper.sendEvent("19999","不区分页面","",params,"");
        }

        // Rectangular border for unrounded views; with a stroke style the line is centred on the
        // view's edges.
        if(!mRoundBorder && mBorderWidth > 0) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), mShadowPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Reads an enum attribute using -2 as the absent marker: -1 gives null, 0 to 7 map to Fresco
     * scale types, and -2 or any other value gives the default. A missing attribute therefore
     * yields CENTER_CROP for every caller here.
     */
    private static ScalingUtils.ScaleType getScaleTypeFromXml(
            TypedArray typedArray,
            int attrId,
            ScalingUtils.ScaleType defaultScaleType) {
        int index = typedArray.getInt(attrId, -2);
        ScalingUtils.ScaleType scaleType;
        switch (index) {
            case -1: scaleType = null; break;
            case 0: scaleType = ScalingUtils.ScaleType.FIT_XY; break;
            case 1: scaleType = ScalingUtils.ScaleType.FIT_START; break;
            case 2: scaleType = ScalingUtils.ScaleType.FIT_CENTER; break;
            case 3: scaleType = ScalingUtils.ScaleType.FIT_END; break;
            case 4: scaleType = ScalingUtils.ScaleType.CENTER; break;
            case 5: scaleType = ScalingUtils.ScaleType.CENTER_INSIDE; break;
            case 6: scaleType = ScalingUtils.ScaleType.CENTER_CROP; break;
            case 7: scaleType = ScalingUtils.ScaleType.FOCUS_CROP; break;
            default: scaleType = defaultScaleType;
        }
        return scaleType;
    }
}
