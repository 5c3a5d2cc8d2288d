// Stand-in for the Taobao xcode QR SDK (com.taobao.xcode.szxing), an internal SDK that no registry serves.
// It does not encode: encode2Bitmap gives a plain white bitmap of the asked size (null for an empty
// text or a size below 1), so the share panel has a picture to show where the code goes.
package com.taobao.xcode.szxing.qrcode;

import android.graphics.Bitmap;
import android.graphics.Color;

public final class QRCodeWriter {
    private QRCodeWriter() {
    }

    public static Bitmap encode2Bitmap(String contents, int width, int height, Option option) {
        if (contents == null || contents.isEmpty() || width < 1 || height < 1) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        return bitmap;
    }
}
