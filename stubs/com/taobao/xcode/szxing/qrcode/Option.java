// Stand-in for the Taobao xcode QR SDK (com.taobao.xcode.szxing), an internal SDK that no registry serves.
// Only the options SharePanel.kt sets: the quiet-zone margin and the colours of the modules and of
// the position markers' centres.
package com.taobao.xcode.szxing.qrcode;

public final class Option {
    private int margin = 4;
    private int foregroundColor = 0xFF000000;
    private int pdpInnerColor = 0xFF000000;

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public void setForegroundColor(int color) {
        this.foregroundColor = color;
    }

    public void setPdpInnerColor(int color) {
        this.pdpInnerColor = color;
    }

    public int getMargin() {
        return margin;
    }

    public int getForegroundColor() {
        return foregroundColor;
    }

    public int getPdpInnerColor() {
        return pdpInnerColor;
    }
}
