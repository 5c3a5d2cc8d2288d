/*
 * Fresco bitmap subscriber that saves a fetched image to disk. On a result it calls
 * ImageLoader2.saveBitmap, moving the work to BackgroundExecutor when the result arrives on the
 * main thread. On failure it reports the URL to the callback. loader, callback and url have no
 * constructor, so the creator must assign them before subscribing.
 */
package com.selvanix.music.image;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.selvanix.flow.async.BackgroundExecutor;
import com.selvanix.music.util.ProcessUtil;

class SaveBitmapSubscriber extends com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber {

    ImageLoader2 loader;
    SaveToFileCallback callback;
    String url;

    @Override
    protected void onNewResultImpl(final Bitmap bitmap) {
        if (ProcessUtil.isMainThread()) {
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    loader.saveBitmap(url, bitmap, callback);
                }
            });
        } else {
            loader.saveBitmap(url, bitmap, callback);
        }
    }

    @Override
    protected void onFailureImpl(DataSource<CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> dataSource) {
        // The callback receives only the URL, not the cause of the failure.
        callback.onFailure(url);
    }
}
