/*
 * Shows a TagLabel, with the mark name stored as its view tag, when the name is non-empty and
 * markType is at least 1; otherwise it collapses the label with GONE.
 */
package com.selvanix.music.component.biz.liveroom;

import android.text.TextUtils;
import android.view.View;

import com.selvanix.music.component.label.TagLabel;

public class LiveRoomMarkHelper {
    public static void applyMarkLabel(TagLabel markView, String markName, int markType) {
        if (TextUtils.isEmpty(markName) || markType < 1) {
            markView.setVisibility(View.GONE);
        } else {
            markView.setVisibility(View.VISIBLE);
            markView.setTag(markName);
        }
    }
}
