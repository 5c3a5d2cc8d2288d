/*
 * Resolves colors, color state lists, drawables and dimensions for the active skin by matching app
 * resource names against a loaded skin package. SkinManager installs the skin Resources and
 * package name through setSkinResources after a load, or sets both to null. Each getter takes a
 * base value, from the color or drawable providers when the skin uses custom colors and from the
 * app's resources otherwise. In app-resource mode it replaces the base with a same-named entry
 * whenever a skin package is set. In custom-color mode it does so only when the skin is also
 * resource-backed, and it keeps the base when the skin lacks the entry.
 */
package com.selvanix.music.skin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.selvanix.music.skin.provider.SkinDrawableProvider;
import com.selvanix.music.skin.util.SkinLog;

/**
 *  皮肤资源Resolver
 */
public class SkinResourceResolver {
    /**
     * 皮肤资源
     */
    private Resources skinResources;
    /**
     * Passed to getIdentifier for skin lookups; it is null whenever skinResources is.
     */
    private String skinPackageName;

    private Context context;

    public SkinResourceResolver(Context context) {
        this.context = context;
    }

    public void setSkinResources(Resources skinResources, String skinPackageName) {
        this.skinResources = skinResources;
        this.skinPackageName = skinPackageName;
    }

    public Resources getResources() {
        return context.getResources();
    }

    /**
     * For example, app color CB1 is looked up as color CB1 in the skin package; if the skin lacks
     * it, getIdentifier returns 0, getColor(0) throws NotFoundException, and the base color is
     * returned.
     */
    public int getColor(int resId) {
        int color;
        // The provider color is replaced only when the skin is also resource-backed, as a
        // night-mode skin is, since it passes both SkinManager predicates.
        if (SkinManager.getInstance().usesCustomColors()) {
            color = SkinColorProvider.getColor(resId);
            if (SkinManager.getInstance().usesResourceSkin() && null != skinResources) {
                String resName = getResources().getResourceEntryName(resId);
                SkinLog.log("get theme skin color resName " + resName);
                int resourceId = skinResources.getIdentifier(resName, "color", skinPackageName);
                try {
                    color = skinResources.getColor(resourceId);
                } catch (Resources.NotFoundException ignored) {
                }
            }
        } else {
            color = getResources().getColor(resId);

            if (null != skinResources) {
                String resName = getResources().getResourceEntryName(resId);
                SkinLog.log("get theme skin color resName " + resName);
                int resourceId = skinResources.getIdentifier(resName, "color", skinPackageName);
                try {
                    color = skinResources.getColor(resourceId);
                } catch (Resources.NotFoundException ignored) {
                }
            }
        }
        return color;
    }


    public ColorStateList getColorStateList(int resId) {
        ColorStateList colorStateList;
        if (SkinManager.getInstance().usesCustomColors()) {
            colorStateList = SkinColorProvider.getColorStateList(resId);
            if (SkinManager.getInstance().usesResourceSkin() && null != skinResources) {
                // Uses the original resource's type name, so a state list stored as color or as
                // drawable is looked up under the same type in the skin.
                String entryType = getResources().getResourceTypeName(resId);
                String resName = getResources().getResourceEntryName(resId);
                SkinLog.log("custom skin color list resName " + resName);
                int resourceId = skinResources.getIdentifier(resName, entryType, skinPackageName);
                try {
                    colorStateList = skinResources.getColorStateList(resourceId);
                } catch (Resources.NotFoundException ignored) {
                }
            }
        } else {
            colorStateList = getResources().getColorStateList(resId);
            if (null != skinResources) {
                String entryType = getResources().getResourceTypeName(resId);
                String resName = getResources().getResourceEntryName(resId);
                SkinLog.log("skin_apply", "inner custom skin color list resName " + resName);
                int resourceId = skinResources.getIdentifier(resName, entryType, skinPackageName);
                try {
                    colorStateList = skinResources.getColorStateList(resourceId);
                } catch (Resources.NotFoundException ignored) {
                    SkinLog.log(" ---  convert color state --- begin, cause not find res in skin package ");
                }
            }
        }
        return colorStateList;
    }

    public Drawable getDrawable(int resId) {
        Drawable drawable;
        if (SkinManager.getInstance().usesCustomColors()) {
            drawable = SkinDrawableProvider.getDrawable(resId);
            if (SkinManager.getInstance().usesResourceSkin() && null != skinResources) {
                String resName = getResources().getResourceEntryName(resId);
                SkinLog.log("skin_apply", "inner skin drawable resName " + resName);
                int resourceId = skinResources.getIdentifier(resName, "drawable", skinPackageName);
                try {
                    drawable = skinResources.getDrawable(resourceId);
                } catch (Resources.NotFoundException ignored) {

                }
            }
        } else {
            drawable = getResources().getDrawable(resId);
            if (null != skinResources) {
                String resName = getResources().getResourceEntryName(resId);
                SkinLog.log("skin_apply", "outer skin drawable resName " + resName);
                int resourceId = skinResources.getIdentifier(resName, "drawable", skinPackageName);
                try {
                    drawable = skinResources.getDrawable(resourceId);
                } catch (Resources.NotFoundException ignored) {
                }
            }
        }
        return drawable;
    }

    public Drawable getDrawableByName(String skinName) {
        // An unknown name gives id 0, and in app-resource mode the base lookup with that id throws
        // NotFoundException to the caller. The skin lookup uses the given name directly, not the
        // app's entry name.
        int resId = getResources().getIdentifier(skinName, "drawable", context.getPackageName());
        Drawable drawable;
        if (SkinManager.getInstance().usesCustomColors()) {
            drawable = SkinDrawableProvider.getDrawable(resId);
            if (SkinManager.getInstance().usesResourceSkin() && null != skinResources) {
                String resName = skinName;
                SkinLog.log("skin_apply", "inner skin drawable resName " + resName);
                int resourceId = skinResources.getIdentifier(resName, "drawable", skinPackageName);
                try {
                    drawable = skinResources.getDrawable(resourceId);
                } catch (Resources.NotFoundException ignored) {

                }
            }
        } else {
            drawable = getResources().getDrawable(resId);
            if (null != skinResources) {
                String resName = skinName;
                SkinLog.log("skin_apply", "outer skin drawable resName " + resName);
                int resourceId = skinResources.getIdentifier(resName, "drawable", skinPackageName);
                try {
                    drawable = skinResources.getDrawable(resourceId);
                } catch (Resources.NotFoundException ignored) {
                }
            }
        }
        return drawable;
    }

    public Drawable getGlobalBackground() {
        // The global background is looked up by this fixed drawable name.
        String skinName = "skin_global_bg";
        return getDrawableByName(skinName);
    }

    /**
     * Does not check custom-color mode: the base is the app dimension in pixels, replaced by the
     * skin's same-named dimen when it has one.
     */
    public int getDimen(int resId) {
        int dimensionPixelSize = getResources().getDimensionPixelSize(resId);
        if (null != skinResources) {
            String resName = getResources().getResourceEntryName(resId);
            int resourceId = skinResources.getIdentifier(resName, "dimen", skinPackageName);
            try {
                dimensionPixelSize = skinResources.getDimensionPixelSize(resourceId);
            } catch (Resources.NotFoundException ignored) {
            }
        }
        return dimensionPixelSize;
    }

    /**
     * Returns null when no skin package is set, when the package has no preset-color entry, or
     * when the lookup throws, since every exception is swallowed. SkinManager calls it right after
     * setSkinResources.
     */
    public Integer getPresetColor() {
        Integer presetColor = null;
        try {
            if(skinResources != null) {
                int resourceId = skinResources.getIdentifier("xiami_preset_color", "color", skinPackageName);
                presetColor = skinResources.getColor(resourceId);
            }
        }catch(Exception e){
        }

        return presetColor;
    }

    /**
     * Follows the same rules as getPresetColor, for a boolean entry, so null means no value was
     * found and the skin's own flag stays as it is.
     */
    public Boolean getTopbarWhite() {
        Boolean isTopbarWhite = null;
        try {
            if(skinResources != null) {
                int resourceId = skinResources.getIdentifier("xiami_topbar_white", "bool", skinPackageName);
                isTopbarWhite = skinResources.getBoolean(resourceId);
            }
        }catch(Exception e){
        }

        return isTopbarWhite;
    }
}
