// Stand-in for InfiniteIndicator (cn.lightsky.infiniteindicator), which no registry here serves.
package cn.lightsky.infiniteindicator;

import android.support.v4.view.ViewPager;

import cn.lightsky.infiniteindicator.recycle.DefaultViewBinder;
import cn.lightsky.infiniteindicator.recycle.ViewBinder;

public class IndicatorConfiguration {
    public static final long DEFAULT_INTERVAL = 2500;

    final ImageLoader imageLoader;
    final ViewBinder viewBinder;
    final OnPageClickListener onPageClickListener;
    final ViewPager.OnPageChangeListener onPageChangeListener;
    final boolean isAutoScroll;
    final boolean isLoop;
    final long interval;

    private IndicatorConfiguration(Builder builder) {
        imageLoader = builder.imageLoader;
        viewBinder = builder.viewBinder != null ? builder.viewBinder : new DefaultViewBinder();
        onPageClickListener = builder.onPageClickListener;
        onPageChangeListener = builder.onPageChangeListener;
        isAutoScroll = builder.isAutoScroll;
        isLoop = builder.isLoop;
        interval = builder.interval;
    }

    public static class Builder {
        private ImageLoader imageLoader;
        private ViewBinder viewBinder;
        private OnPageClickListener onPageClickListener;
        private ViewPager.OnPageChangeListener onPageChangeListener;
        private boolean isAutoScroll = true;
        private boolean isLoop = true;
        private long interval = DEFAULT_INTERVAL;

        public Builder imageLoader(ImageLoader imageLoader) {
            this.imageLoader = imageLoader;
            return this;
        }

        public Builder viewBinder(ViewBinder viewBinder) {
            this.viewBinder = viewBinder;
            return this;
        }

        public Builder onPageClickListener(OnPageClickListener listener) {
            this.onPageClickListener = listener;
            return this;
        }

        public Builder onPageChangeListener(ViewPager.OnPageChangeListener listener) {
            this.onPageChangeListener = listener;
            return this;
        }

        public Builder isAutoScroll(boolean isAutoScroll) {
            this.isAutoScroll = isAutoScroll;
            return this;
        }

        public Builder isLoop(boolean isLoop) {
            this.isLoop = isLoop;
            return this;
        }

        public Builder internal(long interval) {
            this.interval = interval;
            return this;
        }

        public IndicatorConfiguration build() {
            return new IndicatorConfiguration(this);
        }
    }
}
