// Stand-in for InfiniteIndicator (cn.lightsky.infiniteindicator), which no registry here serves.
package cn.lightsky.infiniteindicator;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
    void load(Context context, ImageView targetView, Object res);
}
