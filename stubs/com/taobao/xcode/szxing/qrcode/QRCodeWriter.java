// Stand-in for the Taobao xcode QR SDK (com.taobao.xcode.szxing), an internal SDK that no registry serves.
// The app only imports it (SharePanel.kt) and calls none of its members, so the class is empty.
package com.taobao.xcode.szxing.qrcode;

public final class QRCodeWriter {
}
