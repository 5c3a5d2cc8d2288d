/*
 * Adds a hot text view to the headline footer, plus a switch that shows or hides the avatar and
 * subtitle together.
 */
package com.selvanix.music.component.biz.headline;

import android.view.View;
import android.widget.TextView;

import com.selvanix.music.component.ComponentResourceIds.ComponentViewIds;

public class HotHeadlineSubItemBinder extends HeadlineSubItemBinder {
    private TextView hotView;

    @Override
    public void initViews(View view) {
        // Runs first so that the inherited avatar and subtitle fields are set before this binder
        // uses them.
        super.initViews(view);
        hotView = (TextView) view.findViewById(ComponentViewIds.headline_hot);
    }

    public void bindHotSubItem(String subTitle, String avatar, int visit, String hot,
                            boolean bindSubTitle,
                            int index, int row, int column){
        // Visibility is set in both branches, so a binder that was earlier bound with the footer
        // hidden shows it again on the next bind with bindSubTitle true. GONE also removes the
        // space the views took, and the hot text is set in either case.
        if (bindSubTitle) {
            avatarLayout.setVisibility(View.VISIBLE);
            subTitleView.setVisibility(View.VISIBLE);
            bindSubItem(subTitle, avatar, visit, index, row, column);
        } else {
            avatarLayout.setVisibility(View.GONE);
            subTitleView.setVisibility(View.GONE);
        }
        hotView.setText(hot);
    }

}
