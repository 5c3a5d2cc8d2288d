/*
 * Pager of emoji grids that builds every page view once in the constructor. Each page is a
 * GridView over 20 asset paths followed by the delete drawable id. initPages fills pageCount and
 * emotionPages, which the constructor's loop then reads, so it must run first. A tap on a String
 * item passes that path to the listener, and a tap on the delete icon calls onRemove. The pager
 * then only attaches and detaches the prebuilt views.
 */
package com.sl.whale.module.letter.emotion;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.sl.whale.R;
import com.selvanix.music.util.DensityUtil;
import com.selvanix.music.util.emotion.EmotionManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmotionPagerAdapter extends PagerAdapter {

    private int pageCount;
    private Map<Integer, List<Object>> emotionPages;
    /**
     * 84 accessibility labels, one per emoji code from 400 to 483. getView indexes them by code
     * minus 400.
     */
    private String[] emotionNames = {"笑脸"
            , "咧嘴"
            , "笑着哭"
            , "流汗"
            , "天使"
            , "挤眼睛"
            , "笑"
            , "吐舌头"
            , "色笑"
            , "戴墨镜笑"
            , "一字笑"
            , "流汗郁闷"
            , "不高兴"
            , "鬼脸"
            , "亲亲"
            , "大小眼"
            , "郁闷"
            , "愤怒"
            , "非常生气"
            , "哭"
            , "大张嘴"
            , "瞪眼"
            , "睡觉"
            , "眼睛叉叉"
            , "无嘴"
            , "戴口罩"
            , "手势ok"
            , "手势好"
            , "手势坏"
            , "手势鼓掌"
            , "手势停止"
            , "手势yes"
            , "手势拳头"
            , "手势食指"
            , "手势双手举手"
            , "手势合十"
            , "脚印"
            , "红心"
            , "红心碎裂"
            , "红心闪烁"
            , "转圈圈"
            , "水滴"
            , "旗子"
            , "一百分"
            , "太阳"
            , "咖啡杯"
            , "雪人"
            , "嘴唇"
            , "啤酒"
            , "色子"
            , "花瓣"
            , "中国国旗"
            , "五角星"
            , "闹钟"
            , "烟头"
            , "自行车"
            , "马桶"
            , "萨克斯"
            , "吉他"
            , "小号"
            , "小提琴"
            , "键盘"
            , "五线谱"
            , "直升飞机"
            , "篮球"
            , "足球"
            , "蘑菇"
            , "西瓜"
            , "香蕉"
            , "苹果"
            , "汉堡"
            , "薯条"
            , "甜甜圈"
            , "棒棒糖"
            , "谈好"
            , "双叹号"
            , "叹号问好"
            , "汉字祝"
            , "汉字秘"
            , "汉字禁"
            , "禁止"
            , "18禁"
            , "文字cool"
            , "文字up"};
    /**
     * 初始化表情布局的间距
     */
    public EmotionPagerAdapter(Context context, IEmotionSelectListener selectListener, int verticalSpacing) {
        this.selectListener = selectListener;
        // Must come before the loop, which reads pageCount and emotionPages.
        initPages();

        LayoutInflater inflater = LayoutInflater.from(context);
        pageViews = new ArrayList<>();
        for (int i = 0; i < pageCount; i++) {
            // Inflated without a parent. The pager container adds it later in instantiateItem.
            GridView view = (GridView) inflater.inflate(R.layout.whale_emotion_gridview, null, false);
            view.setVerticalSpacing(verticalSpacing);
            view.setAdapter(new GridViewAdapter(context, emotionPages.get(i), emotionNames));
            // Items are a String asset path, passed on as is, or the delete drawable id, which
            // triggers onRemove. Any other Integer is ignored.
            view.setOnItemClickListener((parent, view1, position, id) -> {
                Object o = parent.getAdapter().getItem(position);
                if (o instanceof String) {
                    selectListener.onEmotionSelect((String) o);
                } else if (o instanceof Integer && ((Integer) o).intValue() == R.drawable.whale_btn_comment_icon_delete) {
                    selectListener.onRemove();
                }
            });
            pageViews.add(view);
        }
    }

    public EmotionPagerAdapter(Context context, IEmotionSelectListener selectListener) {
        // Defaults the vertical spacing to 20dp, converted to pixels.
        this(context, selectListener, DensityUtil.dp2px(20.0F));
    }

    private final IEmotionSelectListener selectListener;

    /**
     * One view per page, kept for the adapter's lifetime. instantiateItem and destroyItem add and
     * remove these same instances.
     */
    private final List<View> pageViews;

    @Override
    public int getCount() {
        return pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = pageViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pageViews.get(position));
    }

    private void initPages() {
        emotionPages = new HashMap<>();
        // 84 codes at 20 per page make 4.2 pages, so ceil gives 5.
        pageCount = (int) Math.ceil(4.2);
        for (int i = 0; i < pageCount; i++) {
            List<Object> page = new ArrayList<>();
            // Page i covers codes 400+20i through 419+20i. Page 0 is 400 to 419, and page 4 is 480
            // to 499.
            for (int j = 400 + i * (20); j < 400 + (i + 1) * (20); j++) {
                // Codes up to 483 become asset paths such as emotions/483.png. The 16 codes 484 to
                // 499 on the last page become emotion_empty placeholders, so every page holds 20
                // cells.
                if (j <= 483) {
                    page.add(String.format("emotions%s%03d.png", File.separator, j));
                } else {
                    page.add("emotion_empty");
                }
            }
            // Every page ends with the delete icon, making 21 cells per page.
            page.add(R.drawable.whale_btn_comment_icon_delete);
            emotionPages.put(i, page);
        }
    }

    private static class GridViewAdapter extends BaseAdapter {
        String[] emotionArray = null;

        private final Context mContext;
        private final List<Object> mImages;


        /**
         * 包含 List<String> & int
         */
        private GridViewAdapter(Context context, List<Object> images, String[] emotionArray) {
            mContext = context;
            mImages = images;
            this.emotionArray = emotionArray;
        }

        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public Object getItem(int position) {
            return mImages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call builds a new square ImageView sized by EmotionManager's item width and
            // decodes its asset again, because convertView is not reused.
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setLayoutParams(new AbsListView.LayoutParams(EmotionManager.getItemWidth(mContext), EmotionManager.getItemWidth(mContext)));
            Object object = mImages.get(position);

            if (object instanceof String) {
                String name = (String) object;
                // Placeholders stay in the layout but are hidden, which keeps the delete icon in
                // the last cell. They load 400.png so the name still parses below.
                if ("emotion_empty".equals(name)) {
                    imageView.setVisibility(View.INVISIBLE);
                    name = "emotions/400.png";
                }
                AssetManager am = mContext.getAssets();

                if (name.contains("emotion")) {
                    // Strips the folder and extension to get the code. For example,
                    // emotions/405.png gives 405, and 405 % 400 = 5 picks the sixth label.
                    int lCode = Integer.valueOf(name.replace("emotions/", "").replace(".png", ""));
                    lCode = lCode % 400;
                    if (null != emotionArray) {
                        // Codes whose offset is past the label array get no description.
                        if (lCode < emotionArray.length) {
                            imageView.setContentDescription(emotionArray[lCode]);
                        }
                    }
                }

                // A failed open or decode is only logged, and the cell is left without an image.
                try {
                    Bitmap bitmap = BitmapFactory.decodeStream(am.open(name));
                    imageView.setImageBitmap(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (object instanceof Integer) {
                // The Integer item is the delete drawable, labeled with the delete string.
                int image = (Integer) object;
                imageView.setContentDescription(mContext.getString(R.string.delete));
                imageView.setImageResource(image);
            }

            return imageView;
        }
    }


    /**
     * Receives an asset path for a chosen emoji, or a remove request from the delete cell.
     */
    public interface IEmotionSelectListener {
        void onEmotionSelect(String emotionName);

        void onRemove();
    }
}
