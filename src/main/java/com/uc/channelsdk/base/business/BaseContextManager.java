/*
 * Process-wide holder for the Android context and the app key. The single instance is created on
 * the first getInstance call, through class initialization of Holder. Neither value is set until
 * initAndroidContext or setAppKey is called.
 */
package com.uc.channelsdk.base.business;

import android.annotation.SuppressLint;
import android.content.Context;

public class BaseContextManager {

    /**
     * Returns the same field as getAndroidContext.
     */
    public Context getContext() {
        return mContext;
    }

    private Context mContext;

    public void initAndroidContext(Context context) {
        mContext = context;
    }

    public Context getAndroidContext() {
        return mContext;
    }

    private static class Holder {
        @SuppressLint("StaticFieldLeak")
        private static final BaseContextManager sInstance = new BaseContextManager();
    }

    public static BaseContextManager getInstance() {
        return Holder.sInstance;
    }

    private String mAppKey;

    public String getAppKey() {
        return mAppKey;
    }

    public void setAppKey(String appKey) {
        mAppKey = appKey;
    }

}
