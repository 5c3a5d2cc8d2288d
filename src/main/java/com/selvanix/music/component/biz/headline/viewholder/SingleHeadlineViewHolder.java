/*
 * Holder for a single headline, paired with HeadlineViewModel. initView inflates the layout and
 * finds the SingleHeadlineItem inside it. bindData hands the model, the position and the inherited
 * onItemTrackListener to BindingHelper.bindInsightView, which does the actual filling.
 */
package com.selvanix.music.component.biz.headline.viewholder;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvanix.music.component.ComponentResourceIds.ComponentLayoutIds;
import com.selvanix.music.component.ComponentResourceIds.ComponentViewIds;
import com.selvanix.music.component.biz.headline.SingleHeadlineItem;
import com.selvanix.music.component.biz.headline.model.HeadlineViewModel;
import com.selvanix.music.component.viewbinder.BaseLegoViewHolder;
import com.selvanix.music.component.viewbinder.BindingHelper;
import com.selvanix.music.uikit.LegoViewHolder;

@LegoViewHolder(bean = HeadlineViewModel.class)
public class SingleHeadlineViewHolder extends BaseLegoViewHolder{

    private SingleHeadlineItem insightView;
    @Override
    public View initView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(ComponentLayoutIds.component_view_holder_single_headline, parent, false);
        // If the layout has no view with this id, findViewById returns null and insightView stays
        // null, which is then passed into every bind.
        insightView = (SingleHeadlineItem) view.findViewById(ComponentViewIds.section_insight_view_large);
        return view;
    }

    @Override
    public void bindData(Object data, int pos, @Nullable Bundle payloads) {
        // Null data is skipped, but any non-null data is cast without a type check. Data of
        // another type therefore throws ClassCastException, while the list holders instead ignore
        // it after an instanceof test.
        if (data != null) {
            HeadlineViewModel model = (HeadlineViewModel) data;
            BindingHelper.bindInsightView(pos,insightView,model,onItemTrackListener);
        }
    }
}
