/*
 * Horizontal action bar above a song list: a play-all or shuffle button, a song-count label and a
 * row of icon actions. The constructor inflates the layout, reads the theme_style attribute and
 * applies theme colors; applySkin repeats that coloring when the skin changes. addMenuAction
 * inflates one view per SongMenuAction and stores the enum in its tags. Later lookups, hiding,
 * enabling and red-dot updates find that view again by comparing tags. Clicks from the play button
 * and the action icons all go through onClick to one OnMenuClickListener.
 */
package com.selvanix.music.component.biz.bar;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvanix.music.component.ComponentResourceIds.Color2;
import com.selvanix.music.component.ComponentResourceIds.ComponentLayoutIds;
import com.selvanix.music.component.ComponentResourceIds.ComponentViewIds;
import com.selvanix.music.component.ComponentResourceIds.DrawableIds;
import com.selvanix.music.component.ComponentResourceIds.StringIds;
import com.selvanix.music.component.ComponentResourceIds.Styleable;
import com.selvanix.music.skin.ISkinConsumer;
import com.selvanix.music.skin.SkinManager;
import com.selvanix.music.uikit.iconfont.IconTextTextView;
import com.selvanix.music.uikit.iconfont.IconTextView;

import java.util.ArrayList;
import java.util.List;

public class SongMenuBar extends FrameLayout implements View.OnClickListener,ISkinConsumer  {

    private LinearLayout mMenuIconContainer;
    private IconTextTextView mPlayTypeIconTv;
    private TextView mSongCount;
    private View mDividerLine;
    private final View mRootView;
    /**
     * Values for setPlayType. Any value other than PLAY_TYPE_ALL shows shuffle play.
     */
    public static final int PLAY_TYPE_ALL = 0;
    public static final int PLAY_TYPE_RANDOM = 1;
    /**
     * Read from the theme_style attribute, default 0. Style 1 uses fixed light-on-dark colors;
     * every other value uses skin-resolved resources.
     */
    private final int mThemeStyle;

    private SparseArray actionIndexMap = new SparseArray();
    private OnMenuClickListener onIconClickListener;
    private List<SongMenuItem> mSongMenuItemList;

    public SongMenuBar(@NonNull Context context) {
        this(context, null);
    }

    public SongMenuBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SongMenuBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, ComponentLayoutIds.component_song_menu_bar, this);
        // Uses no default style attribute and no default style, so only the attrs in XML set
        // theme_style.
        TypedArray ta = context.obtainStyledAttributes(attrs, Styleable.XiamiSongMenuBarStyle, 0 , 0);
        mThemeStyle = ta.getInt(Styleable.XiamiSongMenuBarStyle_theme_style, 0);
        mRootView = findViewById(ComponentViewIds.root);
        mDividerLine = findViewById(ComponentViewIds.divider_line);
        mMenuIconContainer = (LinearLayout) findViewById(ComponentViewIds.icon_container);
        mPlayTypeIconTv = (IconTextTextView) findViewById(ComponentViewIds.btn_allplay);
        mSongCount = (TextView) findViewById(ComponentViewIds.detail_bar_song_count);

        mPlayTypeIconTv.setOnClickListener(this);
        // Runs after all child views are found, because it colors them. The typed array is
        // recycled only after the style value has been read.
        updateThemeColor();
        ta.recycle();
        mSongMenuItemList = new ArrayList<>();
    }

    @Override
    public void applySkin() {
        updateThemeColor();
    }

    /**
     * Called from the constructor and from applySkin. Only the non-1 branch depends on the skin
     * resolver, so a skin change updates just the play button background there.
     */
    private void updateThemeColor(){
        if(mThemeStyle == 1){
            mDividerLine.setBackgroundColor(getResources().getColor(Color2.billboard_function_divider_line));
            mRootView.setBackgroundColor(getResources().getColor(Color2.billboard_function_bar_bg));
            mPlayTypeIconTv.setBackgroundDrawable(getContext().getResources().
                    getDrawable(DrawableIds.bg_component_song_menu_bar_playall_board));
            mPlayTypeIconTv.setTextColor(getContext().getResources().getColor(Color2.white));
            mSongCount.setTextColor(getContext().getResources().getColor(Color2.white));
            mPlayTypeIconTv.setIconTextColor(getContext().getResources().getColor(Color2.white));
        }else{
            mPlayTypeIconTv.setBackgroundDrawable(SkinManager.getInstance().getResolver().
                    getDrawable(DrawableIds.skin_bg_common_rect_corner_gray));
        }

    }
    /**
     * Takes a color resource id and resolves it, unlike the color value that
     * ArtistCellViewHolder.setBackGround takes.
     */
    public void setBgColor(@ColorRes int colorRes){
        mRootView.setBackgroundColor(getResources().getColor(colorRes));
    }

    public void setPlayViewVisible(boolean visible){
        mPlayTypeIconTv.setVisibility(visible? VISIBLE : GONE);
    }

    public void setPlyaViewBackground(@DrawableRes int drawable){
        mPlayTypeIconTv.setBackgroundDrawable(getContext().getResources().getDrawable(drawable));
    }

    public void setPlayType(int playType){
        if(playType == PLAY_TYPE_ALL){
            mPlayTypeIconTv.setIconAndText(StringIds.icon_bofang16,
                    StringIds.all_play);
        }else{
            mPlayTypeIconTv.setIconAndText(StringIds.icon_suijibofang16,
                    StringIds.random_play);
        }
    }

    /**
     * Fills the count into the placeholder string. For example, a count of 25 is formatted into
     * that template.
     */
    public void setPlayCount(int count){
        mSongCount.setText(mSongCount.getResources().getString(StringIds
                .boards_function_item_song_placeholder, count));
    }

    public void setPlayTip(String tip){
        mSongCount.setText(tip);
    }

    /**
     * An action that already exists is only made visible again. Otherwise a new view is inflated
     * and appended, so each action has at most one view, kept in the order it was first added.
     */
    public void addMenuAction(SongMenuAction action){
        boolean findAndAdded = findAndAddAction(action);
        if(!findAndAdded) {
            // Inflated with no parent, so the layout's root layout params are not applied and
            // addView gives it default LinearLayout params.
            View view = LayoutInflater.from(getContext()).inflate(ComponentLayoutIds.component_layout_action_song_menu, null);
            IconTextView action32 = (IconTextView) view.findViewById(ComponentViewIds.action);
            // Both the icon and its red dot carry the enum as tag; the lookup methods compare the
            // tag with == to find them.
            action32.setTag(action);
            IconTextView redDot = (IconTextView)view.findViewById(ComponentViewIds.red_dot);
            redDot.setTag(action);
            if (SongMenuAction.ACTION_SEARCH.equals(action)) {
                action32.setText(StringIds.icon_sousuo32);
                if(mThemeStyle == 1){
                    action32.setTextColor(getResources().getColor(Color2.billboard_white_70opacity));
                }
            } else if (SongMenuAction.ACTION_EDIT.equals(action)) {
                action32.setText(StringIds.icon_duoxuan32);
                if(mThemeStyle == 1){
                    action32.setTextColor(getResources().getColor(Color2.billboard_white_70opacity));
                }
            } else if (SongMenuAction.ACTION_DOWNLOAD.equals(action)) {
                action32.setText(StringIds.icon_xiazai321);
                if(mThemeStyle == 1){
                    action32.setTextColor(getResources().getColor(Color2.billboard_white_70opacity));
                }
            } else if (SongMenuAction.ACTION_SORT.equals(action)) {
                action32.setText(StringIds.icon_paixu32);
                if(mThemeStyle == 1){
                    action32.setTextColor(getResources().getColor(Color2.billboard_white_70opacity));
                }
            } else if (SongMenuAction.ACTION_ADD.equals(action)) {
                action32.setText(StringIds.icon_pajiantianjia32);
                // Style 1 later overrides this skin color, so the skin color only shows in the
                // default theme.
                action32.setTextColor(SkinManager.getInstance().getResolver().getColor(Color2.skin_CA0));
                if(mThemeStyle == 1){
                    action32.setTextColor(getResources().getColor(Color2.billboard_white_70opacity));
                }
            }else if (SongMenuAction.ACTION_SETTING.equals(action)) {
                action32.setText(StringIds.icon_shezhi32);
                if(mThemeStyle == 1){
                    action32.setTextColor(getResources().getColor(Color2.billboard_white_70opacity));
                }
            }
            mSongMenuItemList.add(new SongMenuItem());
            // Only the icon gets the click listener; the red dot stays non-clickable.
            action32.setOnClickListener(this);
            mMenuIconContainer.addView(view);
        }
    }

    /**
     * Searches the children in order and changes only the first match. An action that was never
     * added leaves the bar unchanged. A false value uses INVISIBLE, so the dot keeps its space.
     */
    public void updateRedDotVisibility(SongMenuAction timeStampAction, boolean dotType){
        View view = null;
        boolean foundView = false;
        for(int i =0; i < mMenuIconContainer.getChildCount(); i++){
            view = mMenuIconContainer.getChildAt(i).findViewById(ComponentViewIds.red_dot);
            if(view != null && view.getTag() == timeStampAction){
                foundView = true;
                break;
            }
        }
        if(foundView){
            view.setVisibility(dotType?VISIBLE:INVISIBLE);
        }
    }

    /**
     * The lookup works like the red-dot update. Only the icon's enabled state changes; the row
     * view and its dot are untouched.
     */
    public void setActionEnabled(SongMenuAction action, boolean enabled){
        View view = null;
        boolean foundView = false;
        for(int i =0; i < mMenuIconContainer.getChildCount(); i++){
            view = (IconTextView) mMenuIconContainer.getChildAt(i).findViewById(ComponentViewIds.action);
            if(view != null && view.getTag() == action){
                foundView = true;
                break;
            }
        }
        if(foundView){
            view.setEnabled(enabled);
        }
    }

    /**
     * Returns true and shows the existing row when some child's icon is tagged with this action.
     * For example, after adding SORT and SEARCH and then removing SORT, adding SORT again makes
     * child 0 visible and inflates nothing.
     */
    private boolean findAndAddAction(SongMenuAction action){
        boolean findAndAdded = false;
        for(int i = 0; i < mMenuIconContainer.getChildCount(); i++){
            View view = mMenuIconContainer.getChildAt(i);
            View viewChild= view.findViewById(ComponentViewIds.action);
            if(viewChild != null && viewChild.getTag() == action){
                view.setVisibility(VISIBLE);
                findAndAdded = true;
                break;
            }
        }
        return findAndAdded;
    }

    /**
     * Hides the row instead of removing it, so a later addMenuAction reuses the same view and its
     * position in the bar.
     */
    public void removeAction(SongMenuAction action){
        for(int i = 0; i < mMenuIconContainer.getChildCount(); i++){
            View view = mMenuIconContainer.getChildAt(i).findViewById(ComponentViewIds.action);
            if(view != null && view.getTag() == action){
                mMenuIconContainer.getChildAt(i).setVisibility(GONE);
                break;
            }
        }
    }

    /**
     * With no listener set, every tap is ignored. The play button is matched by id first; other
     * icon views report the action stored in their tag.
     */
    @Override
    public void onClick(View view) {
        if(onIconClickListener != null){
            if(view.getId() == ComponentViewIds.btn_allplay) {
                onIconClickListener.onPlayClick();
            }else if(view instanceof IconTextView){
                SongMenuAction action = (SongMenuAction) ((IconTextView) view).getTag();
                onIconClickListener.onActionClick(action);
            }
        }
    }

    public void setOnIconClickListener(OnMenuClickListener onIconClickListener) {
        this.onIconClickListener = onIconClickListener;
    }

    /**
     * Each constant has one icon in addMenuAction, and the same constant is the tag used to find
     * its view again.
     */
    public enum SongMenuAction{
        ACTION_SORT,
        ACTION_DOWNLOAD,
        ACTION_EDIT,
        ACTION_SEARCH,
        ACTION_ADD,
        ACTION_SETTING;
    }

    private class SongMenuItem {
    }

    /**
     * onPlayClick is for the play-type button; onActionClick receives the tapped action icon's
     * SongMenuAction.
     */
    public interface OnMenuClickListener {
        void onPlayClick();
        void onActionClick(SongMenuAction action);
    }
}
