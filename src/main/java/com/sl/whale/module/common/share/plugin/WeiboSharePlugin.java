/*
 * Configures the Weibo share plugin with its app key, redirect URL and permission scope, with
 * authorization turned off. prepare loads the thumbnail through ImageLoaderFacade. It blocks until
 * shareInfo.mThumbBmp holds either the loaded bitmap or the app icon.
 */
package com.sl.whale.module.common.share.plugin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.alibaba.android.shareframework.data.ShareInfo;
import com.alibaba.android.shareframework.plugin.weibo.BaseWeiboSharePlugin;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.sl.whale.R;
import com.selvanix.music.image.ImageLoaderFacade;
import com.selvanix.music.image.options.ImageOptionsBuilder;
import com.selvanix.music.util.ContextUtil;

import java.util.concurrent.CountDownLatch;

public class WeiboSharePlugin extends BaseWeiboSharePlugin {

    @Override
    public String getAppKey() {
        return "YOUR_WEIBO_APP_KEY";
    }

    @Override
    public String getRedirectUrl() {
        return "https://api.weibo.com/oauth2/default.html";
    }

    @Override
    public String getScope() {
        // One comma-separated string of permission names, joined at compile time.
        return "email,direct_messages_read,direct_messages_write,"
                + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                + "follow_app_official_microblog," + "invitation_write";
    }

    @Override
    public boolean needAuth() {
        return false;
    }

    @Override
    public int prepare(ShareInfo shareInfo, Context context) {
        // With no image URL nothing is loaded, and mThumbBmp keeps whatever it held.
        if(!TextUtils.isEmpty(shareInfo.mImageUrl)) {
            // block until the thumbnail is loaded, or the app icon is used instead
            final CountDownLatch latch = new CountDownLatch(1);
            ImageLoaderFacade.fetchDataSource(shareInfo.mImageUrl, ImageOptionsBuilder.forLargeThumbnail().build()
                    , new BaseBitmapDataSubscriber() {
                        @Override
                        protected void onNewResultImpl(Bitmap bitmap) {
                            // Written from the loader's callback; the latch makes the value
                            // visible to the thread waiting below.
                            shareInfo.mThumbBmp = bitmap;
                            latch.countDown();
                        }

                        @Override
                        protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                            shareInfo.mThumbBmp = BitmapFactory.decodeResource(ContextUtil.getContext().getResources(), R.drawable.whale_img_icon);
                            latch.countDown();
                        }
                    });
            try {
                // Waits with no timeout until one callback counts down. An interruption prints the
                // trace and returns early, possibly with mThumbBmp unset.
                latch.await();
            } catch (InterruptedException ie) {
                ie.printStackTrace();
            }
        }
        // Returns 1 whether or not a thumbnail was loaded.
        return 1;
    }
}
