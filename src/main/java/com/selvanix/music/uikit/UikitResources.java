/*
 * Copies selected resource ids of the component R into nested classes named by resource kind, so
 * other code reads them through UikitResources rather than R. The private constructor keeps the
 * holder class from being instantiated.
 */
package com.selvanix.music.uikit;

import com.selvanix.music.component.R;

/**
 * Resource ids of this module by kind, read from the generated R.
 */
public final class UikitResources {
    private UikitResources() {
    }

    public static final class color {
        public static final int CB0 = R.color.CB0;
        public static final int skin_CA0 = R.color.skin_CA0;
        public static final int skin_dialog_positive_btn_textcolor_selector = R.color.skin_dialog_positive_btn_textcolor_selector;
    }

    public static final class dimen {
        public static final int button_text_padding = R.dimen.button_text_padding;
        public static final int button_text_size = R.dimen.button_text_size;
    }

    public static final class drawable {
        public static final int skin_button_view_bg_grey = R.drawable.skin_button_view_bg_grey;
        public static final int skin_button_view_bg_orange = R.drawable.skin_button_view_bg_orange;
        public static final int skin_button_view_bg_transparent = R.drawable.skin_button_view_bg_transparent;
    }

    public static final class styleable {
        /**
         * Attribute array for reading ButtonView attributes; the two ints below are indices into
         * the values read with it.
         */
        public static final int[] ButtonView = R.styleable.ButtonView;
        public static final int ButtonView_button_style = R.styleable.ButtonView_button_style;
        public static final int ButtonView_button_text = R.styleable.ButtonView_button_text;
    }
}
