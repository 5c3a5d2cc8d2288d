// Stand-in for android.arch.paging.PagedList (Paging 1.x), which no registry here serves.
// A list that loads its PageKeyedDataSource page by page: build() loads the first page in the calling thread;
// loadAround(index) near either end fetches the next/previous page on the fetch executor, and the page is
// added and the callbacks are told on the notify executor (the main thread by default). No placeholders.
package android.arch.paging;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class PagedList<T> extends AbstractList<T> {

    /** Told about changes to the list, on the notify executor. */
    public abstract static class Callback {
        public abstract void onChanged(int position, int count);

        public abstract void onInserted(int position, int count);

        public abstract void onRemoved(int position, int count);
    }

    /** Told when the data source has no more data at one end. */
    public abstract static class BoundaryCallback<T> {
        public void onZeroItemsLoaded() {
        }

        public void onItemAtFrontLoaded(T itemAtFront) {
        }

        public void onItemAtEndLoaded(T itemAtEnd) {
        }
    }

    public static class Config {
        public final int pageSize;
        public final int prefetchDistance;
        public final boolean enablePlaceholders;
        public final int initialLoadSizeHint;

        private Config(int pageSize, int prefetchDistance, boolean enablePlaceholders, int initialLoadSizeHint) {
            this.pageSize = pageSize;
            this.prefetchDistance = prefetchDistance;
            this.enablePlaceholders = enablePlaceholders;
            this.initialLoadSizeHint = initialLoadSizeHint;
        }

        public static class Builder {
            private int mPageSize = -1;
            private int mPrefetchDistance = -1;
            private int mInitialLoadSizeHint = -1;
            private boolean mEnablePlaceholders = true;

            public Builder setPageSize(int pageSize) {
                if (pageSize < 1) throw new IllegalArgumentException("Page size must be a positive number");
                mPageSize = pageSize;
                return this;
            }

            public Builder setPrefetchDistance(int prefetchDistance) {
                mPrefetchDistance = prefetchDistance;
                return this;
            }

            public Builder setEnablePlaceholders(boolean enablePlaceholders) {
                mEnablePlaceholders = enablePlaceholders;
                return this;
            }

            public Builder setInitialLoadSizeHint(int initialLoadSizeHint) {
                mInitialLoadSizeHint = initialLoadSizeHint;
                return this;
            }

            public Config build() {
                // Unlike the library, which also rejects placeholders turned off together with a
                // prefetch distance of 0, this build checks only the page size.
                if (mPageSize < 1) throw new IllegalArgumentException("Page size must be a positive number");
                int prefetch = mPrefetchDistance < 0 ? mPageSize : mPrefetchDistance;
                int initial = mInitialLoadSizeHint < 0 ? mPageSize * 3 : mInitialLoadSizeHint;
                return new Config(mPageSize, prefetch, mEnablePlaceholders, initial);
            }
        }
    }

    public static final class Builder<Key, Value> {
        private final PageKeyedDataSource<Key, Value> mDataSource;
        private final Config mConfig;
        private Executor mNotifyExecutor;
        private Executor mFetchExecutor;
        private BoundaryCallback<Value> mBoundaryCallback;

        /**
         * Only a PageKeyedDataSource is taken here, and there is no initial key to set; the
         * library's Builder accepts any DataSource and has setInitialKey.
         */
        public Builder(PageKeyedDataSource<Key, Value> dataSource, Config config) {
            if (dataSource == null) throw new IllegalArgumentException("DataSource may not be null");
            if (config == null) throw new IllegalArgumentException("Config may not be null");
            mDataSource = dataSource;
            mConfig = config;
        }

        public Builder(PageKeyedDataSource<Key, Value> dataSource, int pageSize) {
            this(dataSource, new Config.Builder().setPageSize(pageSize).build());
        }

        public Builder<Key, Value> setNotifyExecutor(Executor notifyExecutor) {
            mNotifyExecutor = notifyExecutor;
            return this;
        }

        public Builder<Key, Value> setFetchExecutor(Executor fetchExecutor) {
            mFetchExecutor = fetchExecutor;
            return this;
        }

        public Builder<Key, Value> setBoundaryCallback(BoundaryCallback<Value> boundaryCallback) {
            mBoundaryCallback = boundaryCallback;
            return this;
        }

        /** Loads the first page in the calling thread, then returns the list holding it. */
        public PagedList<Value> build() {
            // Missing executors fall back to the main thread and a shared two-thread pool here,
            // whereas the library's build throws IllegalArgumentException when either executor is
            // not set.
            Executor notify = mNotifyExecutor != null ? mNotifyExecutor : MainThreadExecutor.INSTANCE;
            Executor fetch = mFetchExecutor != null ? mFetchExecutor : DefaultFetch.INSTANCE;
            PagedList<Value> list = new PagedList<>(mDataSource, mConfig, notify, fetch, mBoundaryCallback);
            list.loadInitial();
            return list;
        }
    }

    private final PageKeyedDataSource<Object, T> mDataSource;
    private final Config mConfig;
    private final Executor mNotifyExecutor;
    private final Executor mFetchExecutor;
    private final BoundaryCallback<T> mBoundaryCallback;
    private final ArrayList<T> mStorage = new ArrayList<>();
    private final ArrayList<WeakReference<Callback>> mCallbacks = new ArrayList<>();
    private Object mPrevKey;
    private Object mNextKey;
    private boolean mLoadingBefore;
    private boolean mLoadingAfter;
    private volatile boolean mDetached;

    @SuppressWarnings("unchecked")
    PagedList(PageKeyedDataSource<?, T> dataSource, Config config, Executor notifyExecutor, Executor fetchExecutor,
              BoundaryCallback<T> boundaryCallback) {
        mDataSource = (PageKeyedDataSource<Object, T>) dataSource;
        mConfig = config;
        mNotifyExecutor = notifyExecutor;
        mFetchExecutor = fetchExecutor;
        mBoundaryCallback = boundaryCallback;
    }

    private void loadInitial() {
        // placeholdersEnabled is always false here, whatever the Config says; the library passes
        // Config.enablePlaceholders on to the data source.
        mDataSource.loadInitial(new PageKeyedDataSource.LoadInitialParams<Object>(mConfig.initialLoadSizeHint, false),
                new PageKeyedDataSource.LoadInitialCallback<Object, T>() {
                    @Override
                    public void onResult(List<T> data, int position, int totalCount, Object previousPageKey, Object nextPageKey) {
                        // position and totalCount are dropped, so no placeholder nulls are ever
                        // counted before or after the data, unlike the library when placeholders
                        // are enabled.
                        onResult(data, previousPageKey, nextPageKey);
                    }

                    @Override
                    public void onResult(List<T> data, Object previousPageKey, Object nextPageKey) {
                        synchronized (PagedList.this) {
                            mStorage.addAll(data);
                            mPrevKey = previousPageKey;
                            mNextKey = nextPageKey;
                        }
                    }
                });
        if (mBoundaryCallback != null) {
            mNotifyExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (mStorage.isEmpty()) {
                        mBoundaryCallback.onZeroItemsLoaded();
                    } else {
                        if (mPrevKey == null) mBoundaryCallback.onItemAtFrontLoaded(mStorage.get(0));
                        if (mNextKey == null) mBoundaryCallback.onItemAtEndLoaded(mStorage.get(mStorage.size() - 1));
                    }
                }
            });
        }
    }

    @Override
    public synchronized T get(int index) {
        return mStorage.get(index);
    }

    @Override
    public synchronized int size() {
        return mStorage.size();
    }

    public Config getConfig() {
        return mConfig;
    }

    public DataSource<?, T> getDataSource() {
        return mDataSource;
    }

    public boolean isDetached() {
        return mDetached || mDataSource.isInvalid();
    }

    /** Stops all further loading. */
    public void detach() {
        mDetached = true;
    }

    public synchronized List<T> snapshot() {
        return Collections.unmodifiableList(new ArrayList<>(mStorage));
    }

    /** Called as items are shown: fetches the page after (or before) when index is within the prefetch distance. */
    public void loadAround(int index) {
        synchronized (this) {
            if (isDetached()) return;
            if (!mLoadingAfter && mNextKey != null && index >= mStorage.size() - 1 - mConfig.prefetchDistance) {
                mLoadingAfter = true;
                final Object key = mNextKey;
                mFetchExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        loadPage(key, true);
                    }
                });
            }
            if (!mLoadingBefore && mPrevKey != null && index <= mConfig.prefetchDistance) {
                mLoadingBefore = true;
                final Object key = mPrevKey;
                mFetchExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        loadPage(key, false);
                    }
                });
            }
        }
    }

    private void loadPage(Object key, final boolean after) {
        if (isDetached()) return;
        PageKeyedDataSource.LoadParams<Object> params = new PageKeyedDataSource.LoadParams<>(key, mConfig.pageSize);
        PageKeyedDataSource.LoadCallback<Object, T> callback = new PageKeyedDataSource.LoadCallback<Object, T>() {
            @Override
            public void onResult(final List<T> data, final Object adjacentPageKey) {
                mNotifyExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        pageLoaded(data, adjacentPageKey, after);
                    }
                });
            }
        };
        if (after) {
            mDataSource.loadAfter(params, callback);
        } else {
            mDataSource.loadBefore(params, callback);
        }
    }

    private void pageLoaded(List<T> data, Object adjacentKey, boolean after) {
        if (isDetached()) return;
        int position;
        synchronized (this) {
            if (after) {
                position = mStorage.size();
                mStorage.addAll(data);
                mNextKey = adjacentKey;
                mLoadingAfter = false;
            } else {
                position = 0;
                mStorage.addAll(0, data);
                mPrevKey = adjacentKey;
                mLoadingBefore = false;
            }
        }
        if (!data.isEmpty()) {
            for (Callback callback : liveCallbacks()) {
                callback.onInserted(position, data.size());
            }
        }
        if (mBoundaryCallback != null && !mStorage.isEmpty()) {
            if (after && adjacentKey == null) mBoundaryCallback.onItemAtEndLoaded(mStorage.get(mStorage.size() - 1));
            if (!after && adjacentKey == null) mBoundaryCallback.onItemAtFrontLoaded(mStorage.get(0));
        }
    }

    private synchronized List<Callback> liveCallbacks() {
        ArrayList<Callback> result = new ArrayList<>();
        for (int i = mCallbacks.size() - 1; i >= 0; i--) {
            Callback callback = mCallbacks.get(i).get();
            if (callback == null) {
                mCallbacks.remove(i);
            } else {
                result.add(0, callback);
            }
        }
        return result;
    }

    /** Registers callback; items added since previousSnapshot was taken are reported to it at once. */
    public void addWeakCallback(List<T> previousSnapshot, Callback callback) {
        if (previousSnapshot != null && previousSnapshot != this) {
            int oldSize = previousSnapshot.size();
            int newSize = size();
            // All growth since the snapshot is reported as one insert at its old end, even when
            // pages were added at the front; the library reports front and end inserts at their
            // own positions.
            if (newSize > oldSize) callback.onInserted(oldSize, newSize - oldSize);
        }
        synchronized (this) {
            mCallbacks.add(new WeakReference<>(callback));
        }
    }

    public synchronized void removeWeakCallback(Callback callback) {
        for (int i = mCallbacks.size() - 1; i >= 0; i--) {
            Callback c = mCallbacks.get(i).get();
            if (c == null || c == callback) mCallbacks.remove(i);
        }
    }

    private static final class MainThreadExecutor implements Executor {
        static final MainThreadExecutor INSTANCE = new MainThreadExecutor();
        private final Handler mHandler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                command.run();
            } else {
                mHandler.post(command);
            }
        }
    }

    private static final class DefaultFetch {
        static final Executor INSTANCE = Executors.newFixedThreadPool(2);
    }
}
