/*
 * Gives generated view ids under a second set of names. Each field copies the matching R.id value,
 * so a field name and its R.id name always agree. Code that refers to ViewIds.ViewIdRes.x or
 * ViewIds.id.x gets the same int as R.id.x.
 */
package com.sl.whale;

/** View ids under the names older screens use; each is the generated R value. */
public final class ViewIds {
    private ViewIds() {}

    /**
     * Ids of the input, money and withdraw screens; each field has the same name as the R.id entry
     * it copies.
     */
    public static final class ViewIdRes {
        private ViewIdRes() {}
        public static final int agree = R.id.agree;
        public static final int agreeLayout = R.id.agreeLayout;
        public static final int alipayInput = R.id.alipayInput;
        public static final int areaCodeSpinner = R.id.areaCodeSpinner;
        public static final int bg = R.id.bg;
        public static final int checkBoxParent = R.id.checkBoxParent;
        public static final int clearPhoneInput = R.id.clearPhoneInput;
        public static final int confirm = R.id.confirm;
        public static final int dataList = R.id.dataList;
        public static final int getMessageCode = R.id.getMessageCode;
        public static final int messageCodeInput = R.id.messageCodeInput;
        public static final int messageCodeInputLayout = R.id.messageCodeInputLayout;
        public static final int money = R.id.money;
        public static final int moneyInput = R.id.moneyInput;
        public static final int moneyLayout = R.id.moneyLayout;
        public static final int moneyTip = R.id.moneyTip;
        public static final int nameInput = R.id.nameInput;
        public static final int phoneEdit = R.id.phoneEdit;
        public static final int phoneLayout = R.id.phoneLayout;
        public static final int refresh = R.id.refresh;
        public static final int rootView = R.id.rootView;
        public static final int setting = R.id.setting;
        public static final int stateLayout = R.id.stateLayout;
        public static final int time = R.id.time;
        public static final int tip = R.id.tip;
        /**
         * Java names are case-sensitive, so withDraw and withdraw are two fields, each holding its
         * own generated id.
         */
        public static final int withDraw = R.id.withDraw;
        public static final int withdraw = R.id.withdraw;
    }

    /**
     * The lower-case class name lets ViewIds.id.x read like R.id.x.
     */
    public static final class id {
        private id() {}
        public static final int auto_tune_one_tag = R.id.auto_tune_one_tag;
        public static final int image_close = R.id.image_close;
        public static final int image_cover = R.id.image_cover;
        public static final int image_more = R.id.image_more;
        public static final int layout_bottom_action_container = R.id.layout_bottom_action_container;
        public static final int layout_record_content_container = R.id.layout_record_content_container;
        public static final int layout_rerecord_container = R.id.layout_rerecord_container;
        public static final int lyricIdTv = R.id.lyricIdTv;
        public static final int lyricResultTv = R.id.lyricResultTv;
        public static final int lyricView = R.id.lyricView;
        public static final int tag_jing_band = R.id.tag_jing_band;
        public static final int text_song_name = R.id.text_song_name;
        public static final int view_background_mask = R.id.view_background_mask;
    }
}
