// Stand-in for InfiniteIndicator (cn.lightsky.infiniteindicator), which no registry here serves.
// Makes (or rebinds convertView into) the view of one page.
package cn.lightsky.infiniteindicator.recycle;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.lightsky.infiniteindicator.ImageLoader;
import cn.lightsky.infiniteindicator.OnPageClickListener;
import cn.lightsky.infiniteindicator.Page;

public interface ViewBinder {
    View bindView(Context context, int position, Page page, ImageLoader imageLoader,
                  OnPageClickListener onPageClickListener, View convertView, ViewGroup container);
}
