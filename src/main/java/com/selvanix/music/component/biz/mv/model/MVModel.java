/*
 * Plain data object for one MV, linked by @LegoBean to SingleMVHolderView and read field by field
 * by MVItem and MvMiddleCellHolder. Text fields default to empty strings and author to an empty
 * AuthorPO, so those readers get non-null values unless a field is set to null.
 */
package com.selvanix.music.component.biz.mv.model;

import com.selvanix.music.component.biz.BaseModel;
import com.selvanix.music.component.biz.model.AuthorPO;
import com.selvanix.music.component.biz.mv.viewholder.SingleMVHolderView;
import com.selvanix.music.component.view.ValueHolder;
import com.selvanix.music.uikit.LegoBean;
import com.selvanix.music.uikit.base.adapter.IAdapterData;

/**
 * MV业务实体
 *
 */
@LegoBean(vhClass = SingleMVHolderView.class)
public class MVModel extends BaseModel implements IAdapterData {
    public String mvId;
    public CharSequence title = "";  //标题
    public CharSequence subTitle = "" ; //副标题
    public String label = "";  //备注
    public String coverUrl = "";  //封面地址
    public String playCount;  //播放次数
    public String themeTitle = "";
    public String themeSubTitle = "";
    public String themeUrl;
    public AuthorPO author = new AuthorPO(); //作者(头像, name)
    public ValueHolder componentLayoutParams; //组件整体的布局信息
    /**
     * In MvMiddleCellHolder this wins over showEntranceIcon when both are true.
     */
    public boolean showMoreIcon = true; //是否显示更多按钮
    public boolean showEntranceIcon = false;
    public boolean showMvPlayIcon = true;
    public boolean isNeedCustomTextColor = false; //是否需求字体颜色自定义
    /**
     * Read as an ARGB color by setTextColor only when isNeedCustomTextColor is true; the default
     * 0x00000000 has zero alpha, so if left unset the text is transparent.
     */
    public int mTiTleColor = 0x00000000; //标题颜色
    public int mSubTitleColor = 0x00000000; //子标题颜色
    public boolean showSubtitle = true; //是否显示副标题

    public long duration;   //时长
    public boolean suffixAuthor; //是否加入作者前缀
}
