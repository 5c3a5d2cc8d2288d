/*
 * Feeds a grid of emotion images, building one fixed-size square ImageView per item from the asset
 * PNGs listed in mImages. getView sizes each cell from the screen width and mPerRowNum, decodes
 * the asset named by a String item, and sets the view's accessibility description from
 * mEmotionArray. updateData swaps both lists but does not call notifyDataSetChanged, so the redraw
 * depends on the caller.
 */
package com.sl.whale.module.whalegroup.chat.widget.emotion;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.selvanix.music.util.DensityUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class XEmotionAdapter extends BaseAdapter {
  private Context mContext;

  String[] mEmotionArray;

  private List<Object> mImages = new ArrayList<Object>();

  private String mEmotionEmpty;

  private int mPerRowNum;

  XEmotionAdapter(Context context, List<Object> images, String[] emotionArray,
      String emotionEmpty, int perRowNum) {
    mContext = context;
    mImages.clear();
    mImages.addAll(images);
    mEmotionEmpty = emotionEmpty;
    mEmotionArray = emotionArray;
    mPerRowNum = perRowNum;
  }

  public void updateData(List<Object> images, String[] emotionArray) {
    mImages.clear();
    mImages.addAll(images);
    mEmotionArray = emotionArray;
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
    ImageView img = new ImageView(mContext);
    img.setScaleType(ImageView.ScaleType.FIT_CENTER);
    int emotionSize = getEmotionSizeInPanel(mContext);
    img.setLayoutParams(new AbsListView.LayoutParams(emotionSize, emotionSize));

    Object o = mImages.get(position);
    if (o instanceof String) {
      String filename = (String) o;
      // The empty marker still loads a real bitmap (emotions/400.png) and keeps its layout size,
      // but is hidden, so the slot stays blank without collapsing the grid.
      if (mEmotionEmpty.equals(filename)) {
        img.setVisibility(View.INVISIBLE);
        filename = "emotions/400.png";
      }

      AssetManager am = mContext.getAssets();
      if (filename.contains("emotion")) {
        String raw = filename.replace("emotions/", "").replace(".png", "");
        // The file number modulo 400 picks the description, e.g. emotions/405.png gives raw 405
        // and index 5, while the hidden placeholder maps to index 0; items that are not String
        // show an empty cell.
        int index = Integer.valueOf(raw) % 400;
        if (mEmotionArray != null && index < mEmotionArray.length) {
          img.setContentDescription(mEmotionArray[index]);
        }
      }
      try {
        InputStream is = am.open(filename);
        Bitmap bitmap = BitmapFactory.decodeStream(is);
        img.setImageBitmap(bitmap);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return img;
  }

  private int getEmotionSizeInPanel(Context context) {
    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    int width = wm.getDefaultDisplay().getWidth();
    // The cell side is the screen width minus 15 dp of padding on each side and 20 dp between each
    // pair of neighbours, split over mPerRowNum cells; if dp2px gave 45 and 60, a 1080 px screen
    // with 7 per row yields (1080 - 90 - 360) / 7 = 90 px.
    int pandding = DensityUtil.dp2px(15.0F) * 2;
    int h_spacing = DensityUtil.dp2px(20.0F) * (mPerRowNum - 1);
    return (width - pandding - h_spacing) / mPerRowNum;
  }
}
