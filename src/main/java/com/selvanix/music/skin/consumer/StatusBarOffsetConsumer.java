/*
 * Adjusts a bar's height, top padding or top margin to fit the device status bar. apply scans the
 * view's raw layout attributes for resource references on layout_height, paddingTop and
 * layout_marginTop that name the app's bar-height or top-padding dimens, and records which of the
 * three properties need changing. applyStatusBarOffset then registers a one-shot layout listener.
 * The listener compares the system status bar height with the skin's default top padding and
 * rewrites only the flagged properties.
 */
package com.selvanix.music.skin.consumer;

import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.selvanix.music.skin.SkinResIds;
import com.selvanix.music.skin.entity.AttrEntity;

public class StatusBarOffsetConsumer implements IAttrConsumer {
    @Override
    public void apply(View view, AttrEntity attrEntity) {
        // Works from the inflation AttributeSet stored on the entity rather than from resName,
        // because it needs every attribute of the view.
        final AttributeSet as = attrEntity.attributeSet;
        boolean app_layout_height_need = false;
        boolean app_paddingTop_need = false;
        // The flags live outside the loop, so a flag set by one attribute stays set for the later
        // ones.
        boolean app_layout_marginTop = false;
        String name;
        String value;
        for (int i = 0; i < as.getAttributeCount(); i++) {
            name = as.getAttributeName(i);
            value = as.getAttributeValue(i);
            // Only references are handled, read as an @ followed by a decimal resource id.
            if (value.startsWith("@")) {
                try {
                    // A non-numeric suffix throws NumberFormatException and an unknown id throws
                    // Resources.NotFoundException. Both are caught below, and that attribute is
                    // skipped.
                    int id = Integer.parseInt(value.substring(1));
                    String resourceName = view.getContext().getResources().getResourceEntryName(id);
                    if (name.equals("layout_height") &&
                            ((resourceName.equals("xiami_action_bar_height")) || resourceName.equals("xiami_topbar_height"))) {
                        app_layout_height_need = true;
                    } else if (name.equals("paddingTop") &&
                            (resourceName.equals("xiami_action_bar_padding_top") || resourceName.equals("default_status_bar_height"))) {
                        app_paddingTop_need = true;
                    } else if(name.equals("layout_marginTop") && (resourceName.equals("xiami_action_bar_padding_top") ||
                            resourceName.equals("xiami_default_status_bar_height"))){
                        app_layout_marginTop = true;
                    }
                    // This runs for every parsed reference with the flags gathered so far, so one
                    // view can get several listeners.
                    applyStatusBarOffset(view,app_layout_height_need,app_paddingTop_need,app_layout_marginTop);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    // Once laid out, widens the bar by how much the real status bar exceeds the default top padding.
    private void applyStatusBarOffset(final View view, final boolean layoutHeight, final boolean paddingTop,final boolean marginTop){
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int defaultStatusBarHeight = view.getContext().getResources().
                        getDimensionPixelSize(SkinResIds.Dimen.xiami_action_bar_padding_top);
                // This is 0 when the platform has no status_bar_height dimen, and then the view is
                // left unchanged.
                int realStatusBarHeight = getSystemDimen(view.getContext().getResources(), "status_bar_height");
                // Example: a 60px default and a 72px real height give an offset of 12, so a 150px
                // action bar becomes 162px.
                if (realStatusBarHeight > defaultStatusBarHeight) {
                    int offset = realStatusBarHeight - defaultStatusBarHeight;
                    int appHeight = view.getContext().getResources().
                            getDimensionPixelSize(SkinResIds.Dimen.xiami_action_bar_height) + offset;
                    final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    if(layoutHeight) {
                        layoutParams.height = appHeight;
                    }
                    if(paddingTop){
                        view.setPadding(view.getPaddingLeft(), realStatusBarHeight,
                                view.getPaddingRight(), view.getPaddingBottom());
                    }
                    if(marginTop && (layoutParams instanceof ViewGroup.MarginLayoutParams)){
                        ((ViewGroup.MarginLayoutParams)layoutParams).topMargin = realStatusBarHeight;
                    }
                }

                // The listener removes itself inside its own callback, so it runs only on the
                // first global layout after it is registered.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    private static int getSystemDimen(Resources res, String key) {
        int height = 0;
        // getIdentifier returns 0 when no such android dimen exists, and the method then returns
        // 0.
        int resourceId = res.getIdentifier(key, "dimen", "android");
        if (resourceId > 0) {
            height = res.getDimensionPixelSize(resourceId);
        }
        return height;
    }
}
