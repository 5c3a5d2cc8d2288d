// Stand-in for InfiniteIndicator (cn.lightsky.infiniteindicator), which no registry here serves.
// The binder used when none is configured: a full-size ImageView loaded by the ImageLoader, clicks reported.
package cn.lightsky.infiniteindicator.recycle;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.lightsky.infiniteindicator.ImageLoader;
import cn.lightsky.infiniteindicator.OnPageClickListener;
import cn.lightsky.infiniteindicator.Page;

public class DefaultViewBinder implements ViewBinder {
    @Override
    public View bindView(Context context, final int position, final Page page, ImageLoader imageLoader,
                         final OnPageClickListener onPageClickListener, View convertView, ViewGroup container) {
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (imageLoader != null) imageLoader.load(context, imageView, page.res);
        imageView.setOnClickListener(v -> {
            if (onPageClickListener != null) onPageClickListener.onPageClick(position, page);
        });
        return imageView;
    }
}
