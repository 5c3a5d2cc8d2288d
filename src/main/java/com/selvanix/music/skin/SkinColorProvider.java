package com.selvanix.music.skin;

import android.content.res.ColorStateList;
import android.util.SparseIntArray;

/**
 * Colors of a color skin: each custom color resource of the skin config takes the skin's color;
 * other colors keep their resource value.
 */
public final class SkinColorProvider {
    private static final SparseIntArray sColors = new SparseIntArray();

    private SkinColorProvider() {
    }

    /**
     * Takes the current skin's color for every custom color of the config.
     */
    public static synchronized void refreshColors() {
        sColors.clear();
        SkinManager manager = SkinManager.getInstance();
        SkinConfig config = manager.getSkinConfig();
        if (config == null) {
            return;
        }
        int skinColor = manager.getCurrentSkin().color;
        for (Integer colorRes : config.customColors.keySet()) {
            sColors.put(colorRes, skinColor);
        }
    }

    public static synchronized void resetColors() {
        sColors.clear();
    }

    public static synchronized int getColor(int colorRes) {
        int index = sColors.indexOfKey(colorRes);
        if (index >= 0) {
            return sColors.valueAt(index);
        }
        return SkinManager.getInstance().getResolver().getResources().getColor(colorRes);
    }

    public static synchronized ColorStateList getColorStateList(int colorRes) {
        int index = sColors.indexOfKey(colorRes);
        if (index >= 0) {
            return ColorStateList.valueOf(sColors.valueAt(index));
        }
        return SkinManager.getInstance().getResolver().getResources().getColorStateList(colorRes);
    }
}
