/*
 * Data model for a single headline, paired by LegoBean with SingleHeadlineViewHolder.
 */
package com.selvanix.music.component.biz.headline.model;

import com.selvanix.music.component.biz.BaseModel;
import com.selvanix.music.component.biz.headline.viewholder.SingleHeadlineViewHolder;
import com.selvanix.music.component.biz.model.AuthorPO;
import com.selvanix.music.component.view.ValueHolder;
import com.selvanix.music.uikit.LegoBean;

@LegoBean(vhClass = SingleHeadlineViewHolder.class)
public class HeadlineViewModel extends BaseModel{
    public ValueHolder componentLayoutParams;
    /**
     * The string fields start as empty strings and author starts as a new object, so they are
     * non-null until something assigns null. tags and playCountStr start as null.
     */
    public String logo = "";
    public String coverUrl = "";
    public String title = "";
    public String subTitle = "";
    public int viewedCount;
    public int playCount;
    public String playCountStr;
    public String[] tags;
    public AuthorPO author = new AuthorPO();


}
