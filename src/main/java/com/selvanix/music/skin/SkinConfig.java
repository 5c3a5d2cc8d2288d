/*
 * Holds the color and attribute settings that SkinManager.init receives. The constructor turns
 * thirteen app color resources into a lookup from color value to resource id. The chained methods
 * add custom colors, set the enabled flag and register attribute consumers in the static
 * AttrRegistry.
 */
package com.selvanix.music.skin;

import android.content.Context;
import android.support.annotation.ColorRes;

import com.selvanix.music.component.R;
import com.selvanix.music.skin.consumer.IAttrConsumer;

import java.util.HashMap;
import java.util.Map;

public class SkinConfig {
    /**
     * Maps a resolved color value to its resource id; if two resources resolve to the same value,
     * the later put wins, so that value maps only to the later id.
     */
    public final Map<Integer, Integer> defaultColors = new HashMap<>();
    /**
     * Maps the other way, resource id to color value; SkinManager.hasColorRes and hasColorValue
     * query its keys and values.
     */
    public Map<Integer, Integer> customColors = new HashMap<>();
    public Context context;
    public boolean enabled;

    public SkinConfig(Context context) {
        this.context = context;
        initDefaultColors();
    }

    private void initDefaultColors() {
        defaultColors.put(context.getResources().getColor(R.color.CA0), R.color.CA0);

        defaultColors.put(context.getResources().getColor(R.color.CB0), R.color.CB0);
        defaultColors.put(context.getResources().getColor(R.color.CB1), R.color.CB1);
        defaultColors.put(context.getResources().getColor(R.color.CB2), R.color.CB2);
        defaultColors.put(context.getResources().getColor(R.color.CB3), R.color.CB3);
        defaultColors.put(context.getResources().getColor(R.color.CB4), R.color.CB4);

        defaultColors.put(context.getResources().getColor(R.color.CL1), R.color.CL1);
        defaultColors.put(context.getResources().getColor(R.color.CL2), R.color.CL2);

        defaultColors.put(context.getResources().getColor(R.color.CC1), R.color.CC1);
        defaultColors.put(context.getResources().getColor(R.color.CC2), R.color.CC2);
        defaultColors.put(context.getResources().getColor(R.color.CC3), R.color.CC3);
        defaultColors.put(context.getResources().getColor(R.color.CC4), R.color.CC4);
        defaultColors.put(context.getResources().getColor(R.color.CC5), R.color.CC5);
    }

    public SkinConfig addCustomColor(@ColorRes int resId) {
        // The color is resolved once, at registration, through the context's resources.
        customColors.put(resId, context.getResources().getColor(resId));
        return this;
    }

    public SkinConfig setEnabled(boolean enabled){
        this.enabled = enabled;
        return this;
    }

    /**
     * The id and name are added to the shared static AttrRegistry on every call, but only the
     * first consumer registered for an attribute name is kept; later consumers for that name are
     * dropped.
     */
    public SkinConfig registerAttrConsumer(int id, String attrName, IAttrConsumer iAttrConsumer) {
        AttrRegistry.attrColorIds.add(id);
        AttrRegistry.attrNames.add(attrName);
        if (!AttrRegistry.attrConsumers.containsKey(attrName)) {
            AttrRegistry.attrConsumers.put(attrName, iAttrConsumer);
        }
        return this;
    }

}
