/*
 * Shows a dialog whose body is either a list of IPopupAdapterData rows or a caller-supplied view,
 * chosen by style. onCreateView reads the header, content, items and sizing fields when it builds
 * the view, wires the content, and sizes the list through updateListHeight, which needs listView
 * already found. A list tap goes to itemClickListener when one is set, otherwise to selectListener
 * followed by dismiss. The close icon goes to closeListener or dismisses, and a click on the root
 * view dismisses.
 */
package com.selvanix.music.uikit.popupdialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selvanix.music.component.ComponentResourceIds;
import com.selvanix.music.uikit.base.adapter.BaseHolderView;
import com.selvanix.music.uikit.base.adapter.BaseHolderViewAdapter;
import com.selvanix.music.uikit.base.BaseDialogFragment;
import com.selvanix.music.uikit.iconfont.IconTextView;
import com.selvanix.music.util.ViewFinder;
import com.selvanix.music.util.logtrack.LogTrack;

import java.util.List;

/**
 * 弹出对话框，支持列表和自定义内容两种样式。
 */
public class PopupDialogFragment extends BaseDialogFragment {

    /**
     * LIST or CUSTOM; any other value, including null, leaves the inflated content as it is.
     */
    private PopupStyle style;

    private String title;

    //自定义内容view
    private View customView;

    //自定义头部header view
    private View headerView;

    //列表组件相关
    private List<? extends IPopupAdapterData> items;
    /**
     * Row view class handed to PopupListAdapter to build each list row.
     */
    private Class<? extends BaseHolderView> holderViewClass;
    /**
     * 最多可见的条数。
     * 未设置时：如果大于6条数据，就固定高度为6.5条的总高度；否则，按照item条数计算。
     */
    private int maxVisibleItems;
    //自定义item高度。
    private int itemHeight;
    /**
     * When set, it replaces the default click handling entirely, so selectListener is not called
     * and the dialog is not dismissed automatically.
     */
    private AdapterView.OnItemClickListener itemClickListener;
    private OnSelectListener selectListener;
    /**
     * When set, the close icon calls it instead of dismissing, so it must dismiss the dialog
     * itself if that is wanted.
     */
    private OnCloseListener closeListener;
    private ListView listView;
    private BaseHolderViewAdapter.HolderViewCallback holderViewCallback;

    /**
     * 重新设置列表高度
     */
    private void updateListHeight() {
        // Null or empty items leave the list at its layout height.
        if (items == null || items.size() == 0) {
            LogTrack.error("PopupDialog", "data empty, return. ");
            return;
        }

        int itemHeight = 0;
        // A positive custom itemHeight wins; zero or negative falls back to the
        // popup_list_item_height dimension.
        if (this.itemHeight > 0) {
            itemHeight = this.itemHeight;
        } else {
            itemHeight = getResources().getDimensionPixelSize(ComponentResourceIds.ComponentDimenIds.popup_list_item_height);
        }

        // Divider height times the gaps between rows, e.g. 5 items with a 1px divider give 4px;
        // the clamp keeps the total from going negative.
        int totalDivideH = getResources().getDimensionPixelSize(ComponentResourceIds.ComponentDimenIds.popup_list_item_divider_height)
                * (items.size() - 1);
        if (totalDivideH <= 0) {
            totalDivideH = 0;
        }
        LogTrack.debug("PopupDialog", "every list item height : " + itemHeight + ", total divider h :" + totalDivideH);


        if (itemHeight > 0) {
            int size = items.size();

            final ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();

            // Example with itemHeight 48 and 1px dividers: maxVisibleItems 4 and 10 items give 9 +
            // 4*48 = 201. With maxVisibleItems unset, 10 items give 9 + (int)(6.5*48) = 321,
            // leaving a half row visible, and 3 items give 2 + 144 = 146.
            if (maxVisibleItems > 0) {
                if (size > maxVisibleItems) {
                    layoutParams.height = totalDivideH + maxVisibleItems * itemHeight;
                } else {
                    layoutParams.height = totalDivideH + size * itemHeight;
                }
            } else {
                if (size > 6) {
                    layoutParams.height = totalDivideH + (int) (6.5f * itemHeight);
                } else {
                    layoutParams.height = totalDivideH + size * itemHeight;
                }
            }

            // Reassigning the params makes the ListView lay out again with the computed height.
            listView.setLayoutParams(layoutParams);
            LogTrack.debug("PopupDialog", "item height : " + itemHeight + " size : " + size + " layoutParams.height : " + layoutParams.height);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No system title bar is used; the header comes from popup_dialog_layout.
        setStyle(BaseDialogFragment.STYLE_NO_TITLE, ComponentResourceIds.ComponentStyleIds.PopupDialogTheme);
        setDialogSpecifyWidthPixels(-111);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(ComponentResourceIds.ComponentLayoutIds.popup_dialog_layout, container, false);

        //头部
        final FrameLayout headerContainerLayout = (FrameLayout) ViewFinder.findView(view, ComponentResourceIds.ComponentViewIds.title);
        // A custom header replaces the container's children, so the default title and close icon
        // are neither filled nor wired.
        if (headerView != null) {
            headerContainerLayout.removeAllViews();
            headerContainerLayout.addView(headerView);
        } else {
            final TextView titleTv = ViewFinder.findTextView(view, ComponentResourceIds.ComponentViewIds.popup_dialog_title);
            // Without a title, the text view keeps what the layout defines.
            if (title != null) {
                titleTv.setText(title);
            }

            final IconTextView closeIcon = (IconTextView) ViewFinder.findView(view, ComponentResourceIds.ComponentViewIds.popup_dialog_title_close);
            closeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (closeListener != null) {
                        closeListener.onClick(v);
                    } else {
                        dismiss();
                    }
                }
            });
        }

        //内容
        final FrameLayout contentLayout = (FrameLayout) ViewFinder.findView(view, ComponentResourceIds.ComponentViewIds.content);
        if (style == PopupStyle.LIST) {
            // listView must be assigned before updateListHeight, which reads its layout params.
            listView = ViewFinder.findListView(view, ComponentResourceIds.ComponentViewIds.list);

            updateListHeight();
            final PopupListAdapter adapter = new PopupListAdapter(getActivity(), items, holderViewClass);
            adapter.setHolderViewCallback(holderViewCallback);
            listView.setAdapter(adapter);
            if (itemClickListener != null) {
                listView.setOnItemClickListener(itemClickListener);
            } else {
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        // Default handling reports the tapped item only for BaseHolderView rows
                        // when selectListener is set, but it dismisses on every tap.
                        if (v != null && v instanceof BaseHolderView) {
                            if (selectListener != null) {
                                selectListener.onSelect(v, items.get(position), position);
                            }
                        }
                        dismiss();
                    }
                });
            }
        } else if (style == PopupStyle.CUSTOM) {
            // Clears the placeholder children so only the custom view shows.
            contentLayout.removeAllViews();

            if (customView != null) {
                contentLayout.addView(customView);
            } else {
                LogTrack.error("PopupDialog", "custom view is null, failed!");
            }
        }

        //响应点击外部区域来消失对话框
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
