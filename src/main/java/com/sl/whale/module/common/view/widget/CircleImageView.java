/*
 * Draws the view's bitmap drawable as a circle inside a square view. onMeasure shrinks the view to
 * its shorter side and stores half of that side in mRadius. onDraw then calls drawBitmap, which
 * crops the bitmap to a centred square with makeRoundCorner, scales the square to span the view,
 * and paints a circle through a BitmapShader. A measure pass must have set mRadius before drawing.
 * If anything fails while drawing, the view falls back to plain image-view drawing and sends a
 * tracking event with the stack trace.
 */
package com.sl.whale.module.common.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.Log;

import com.sl.whale.component.usertrack.UtTrackHelper;

import java.util.HashMap;

public class CircleImageView extends AppCompatImageView{
    private int mRadius;
    private float mScale;
    private Paint mPaint;
    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();//取控件宽度
        int height = getMeasuredHeight();//取控件高度
        // For a measured 120x80 view, r is 80, so the view becomes 80x80 and mRadius is 40.
        int r = Math.min(width,height);//取宽高最小值,作为实际大小
        mRadius = r/2;
        setMeasuredDimension(r,r);//设置实际大小,为了不变形,宽高一致.
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        // The paint is created once and reused, and drawBitmap replaces its shader on every draw.
        if(mPaint==null) {
            mPaint = new Paint();
        }

        try {
            drawBitmap(canvas);
        }catch (Throwable e){
            // The fallback draw has its own guard, so a second failure cannot escape onDraw and
            // the event below is still sent.
            try {
                super.onDraw(canvas);
            }
            catch (Throwable e2){
            }
            HashMap<String,String> map = new HashMap<String,String>();
            map.put("module","圆形头像绘制失败");
            map.put("reason", Log.getStackTraceString(e));
            UtTrackHelper.sendEvent("19999", "视频播放页",
                    "", map, "");
        }
    }

    private void drawBitmap(Canvas canvas){
        Drawable drawable = getDrawable();
        if(drawable!=null){
            BitmapDrawable BmpDrawable = (BitmapDrawable) drawable;
            Bitmap bitmap = BmpDrawable.getBitmap();
            bitmap = makeRoundCorner(bitmap);
            int minLength = Math.min(bitmap.getHeight(),bitmap.getWidth());

            BitmapShader bitmapShader = new BitmapShader(
                    bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);//拉伸,缩放方式
            // The cropped bitmap is square, so minLength is its side. With mRadius 40 and a
            // 200-pixel side, mScale is 0.4, which shrinks the bitmap to exactly the view's 80
            // pixels.
            mScale = mRadius*2.0f/minLength;

            Matrix matrix = new Matrix();
            matrix.setScale(mScale,mScale);//根据实际大小与图片大小缩放图片
            bitmapShader.setLocalMatrix(matrix);
            mPaint.setShader(bitmapShader);
            canvas.drawCircle(mRadius,mRadius,mRadius, mPaint);//绘制
        }

    }

    /**
     * 将图片切成正方形
     */
    private Bitmap makeRoundCorner(Bitmap input) {
        int w = input.getWidth();
        int h = input.getHeight();
        int dwDh =0 ;
        int dhDw = 0;
        // For a 300x200 input, dwDh is 50 and the 200x200 square starts at x 50. When the sides
        // are equal, both offsets stay 0.
        if (w > h) {
            dwDh = (w - h) / 2;
            w = h;
        } else {
            dhDw = (h - w) / 2;
            h = w;
        }
        // After the branch w equals h, so passing h for both width and height yields the square.
        Bitmap targetBitmap = Bitmap.createBitmap(input, dwDh, dhDw, h, h, new Matrix(), true);
        return targetBitmap;

    }
}
