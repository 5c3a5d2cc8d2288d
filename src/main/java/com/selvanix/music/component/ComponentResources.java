/*
 * Copies drawable, layout and view ids from this module's generated R into constants, grouped by
 * kind in three nested holder classes. Callers reach the ids through these holders, and none of
 * the classes here is meant to be created.
 */
package com.selvanix.music.component;

import com.selvanix.music.component.R;

/**
 * Resource ids of this module by kind, read from the generated R.
 */
public final class ComponentResources {
    /**
     * Private, so the class only serves as a namespace for the nested holders.
     */
    private ComponentResources() {
    }

    /**
     * Two forms of the collect end-fix drawable: a dark one and a skinned one.
     */
    public static final class ComponentDrawableIds {
        public static final int component_collect_endfix_dark = R.drawable.component_collect_endfix_dark;
        public static final int skin_component_collect_endfix = R.drawable.skin_component_collect_endfix;
    }

    /**
     * Layout ids for collect cells and items, each in a regular and an official form. The constant
     * names match the resource names exactly as spelled.
     */
    public static final class ComponentLayoutIds {
        public static final int component_cell_collect = R.layout.component_cell_collect;
        public static final int component_cell_officiial_collect = R.layout.component_cell_officiial_collect;
        public static final int component_item_collect = R.layout.component_item_collect;
        public static final int component_item_official_collect = R.layout.component_item_official_collect;
    }

    public static final class ComponentViewIds {
        public static final int collect_end_fix = R.id.collect_end_fix;
        public static final int collect_item_1 = R.id.collect_item_1;
        public static final int collect_item_2 = R.id.collect_item_2;
        public static final int collect_item_3 = R.id.collect_item_3;
        public static final int image = R.id.image;
        public static final int image_cover2 = R.id.image_cover2;
        public static final int layer = R.id.layer;
        public static final int play_count = R.id.play_count;
        public static final int role = R.id.role;
        public static final int sub_title = R.id.sub_title;
        public static final int title = R.id.title;
    }
}
