/*
 * Decodes the first URL argument off the main thread via ShareBitmapUtils.decodeBitmapFromUrl.
 * onPostExecute then passes the bitmap, which is null on any failure, to the callback on the main
 * thread. downloadBitmap and notifyComplete are the steps subclasses can override.
 */
package com.sl.whale.module.common.share;

import android.graphics.Bitmap;
import android.os.AsyncTask;

public class ShareDownloadImageTask extends AsyncTask<String, Integer, Bitmap> {

    public interface DownloadImageCallBack{
        void downloadComplete(Bitmap bitmap);
    }

    private DownloadImageCallBack callback;

    public ShareDownloadImageTask(DownloadImageCallBack downloadImageCallBack) {
        super();
        callback = downloadImageCallBack;
    }

    @Override
    protected Bitmap doInBackground(String... strings) {
        return downloadBitmap(strings);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        notifyComplete(bitmap);
    }

    protected Bitmap downloadBitmap(String... strings) {
        return ShareBitmapUtils.decodeBitmapFromUrl(strings[0]);
    }

    protected void notifyComplete(Bitmap bitmap) {
        this.callback.downloadComplete(bitmap);
    }
}
