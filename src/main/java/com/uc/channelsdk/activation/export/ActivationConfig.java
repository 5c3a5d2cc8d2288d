/*
 * Adds two request flags and two back-button colours to SDKConfig; both flags start false, and
 * every setter stores its value as given, with no checks.
 */
package com.uc.channelsdk.activation.export;

import com.uc.channelsdk.base.export.SDKConfig;

/**
 * Settings of the activation (channel match) part of the SDK.
 */
public class ActivationConfig extends SDKConfig {
    private boolean activationRequestManual;
    private boolean requestMultiSegment;
    /**
     * Packed colour ints, used until setBackBtnBgColor or setBackBtnFgColor replaces them.
     */
    private int backBtnBgColor = 0xCC000000;
    private int backBtnFgColor = 0xFFFFFFFF;

    public ActivationConfig(String appKey) {
        super(appKey);
    }

    public boolean isActivationRequestManual() { return activationRequestManual; }
    public void setActivationRequestManual(boolean v) { activationRequestManual = v; }
    public boolean isRequestMultiSegment() { return requestMultiSegment; }
    public void setRequestMultiSegment(boolean v) { requestMultiSegment = v; }
    public int getBackBtnBgColor() { return backBtnBgColor; }
    public void setBackBtnBgColor(int color) { backBtnBgColor = color; }
    public int getBackBtnFgColor() { return backBtnFgColor; }
    public void setBackBtnFgColor(int color) { backBtnFgColor = color; }
}
