// Stand-in for the Alibaba share framework (com.alibaba.android.shareframework), an internal SDK that no registry serves.
// What is shared: title, text, link, image (URL or local path, or a thumbnail bitmap) and the message type.
package com.alibaba.android.shareframework.data;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class ShareInfo implements Parcelable {
    public String mTitle;
    public String mContent;
    public String mUrl;
    public String mImageUrl;
    public String mImagePath;
    public int mMessageType;
    public Bitmap mThumbBmp;

    public ShareInfo() {
    }

    protected ShareInfo(Parcel in) {
        mTitle = in.readString();
        mContent = in.readString();
        mUrl = in.readString();
        mImageUrl = in.readString();
        mImagePath = in.readString();
        mMessageType = in.readInt();
        mThumbBmp = in.readParcelable(Bitmap.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTitle);
        dest.writeString(mContent);
        dest.writeString(mUrl);
        dest.writeString(mImageUrl);
        dest.writeString(mImagePath);
        dest.writeInt(mMessageType);
        dest.writeParcelable(mThumbBmp, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShareInfo> CREATOR = new Creator<ShareInfo>() {
        @Override
        public ShareInfo createFromParcel(Parcel in) {
            return new ShareInfo(in);
        }

        @Override
        public ShareInfo[] newArray(int size) {
            return new ShareInfo[size];
        }
    };
}
