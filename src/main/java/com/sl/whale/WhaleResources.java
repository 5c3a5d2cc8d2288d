/*
 * Gives the generated view ids of the pitch-shift, instrument and loading views under the same
 * names as in R.id. Each field copies its R.id value, so a lookup through this class and one
 * through R.id give the same int.
 */
package com.sl.whale;

/** Resources under the names the jing band screens use; each is the generated R value. */
public final class WhaleResources {
    private WhaleResources() {}

    /**
     * Inside WhaleResources this nested class hides the top-level com.sl.whale.ViewIds, so ViewIds
     * here always means this list.
     */
    public static final class ViewIds {
        private ViewIds() {}
        public static final int hide_list = R.id.hide_list;
        /**
         * ic_find_shift_enable and image_find_shift_enable are separate ids; each field copies its
         * own R.id entry.
         */
        public static final int ic_find_shift_enable = R.id.ic_find_shift_enable;
        public static final int image_find_shift_disable = R.id.image_find_shift_disable;
        public static final int image_find_shift_enable = R.id.image_find_shift_enable;
        public static final int jing_band_fail_reload = R.id.jing_band_fail_reload;
        public static final int jing_band_instrument_icon = R.id.jing_band_instrument_icon;
        public static final int jing_band_instrument_layout = R.id.jing_band_instrument_layout;
        public static final int jing_band_instrument_text = R.id.jing_band_instrument_text;
        public static final int jing_band_load_failed_layout = R.id.jing_band_load_failed_layout;
        public static final int jing_band_loading_layout = R.id.jing_band_loading_layout;
        public static final int jing_band_loading_progress = R.id.jing_band_loading_progress;
        public static final int jing_band_loading_progress_text = R.id.jing_band_loading_progress_text;
        public static final int jing_band_pitch_shift_down = R.id.jing_band_pitch_shift_down;
        public static final int jing_band_pitch_shift_up = R.id.jing_band_pitch_shift_up;
        public static final int jing_band_pitch_shift_value = R.id.jing_band_pitch_shift_value;
        public static final int jing_image_close = R.id.jing_image_close;
        public static final int jing_record_action_tune = R.id.jing_record_action_tune;
        public static final int jing_record_action_tune_icon = R.id.jing_record_action_tune_icon;
        public static final int layout_find_shift = R.id.layout_find_shift;
        public static final int layout_operation_pitch_shift = R.id.layout_operation_pitch_shift;
        public static final int list_group = R.id.list_group;
        public static final int list_instrument = R.id.list_instrument;
        public static final int view_top = R.id.view_top;
    }
}
