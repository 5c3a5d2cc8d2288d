/*
 * Shows one artist, with avatar, name, tag line and an optional play button, as a custom view. The
 * constructor inflates the layout and initView looks up the children and fetches the shared
 * image-load options. bindItem fills the view from a MusicArtist and wires the play button. The
 * button opens the artist's playUrl through Navigator and then notifies the listener set by
 * setOnItemPlayListener.
 */
package com.selvanix.music.component.biz.artist;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.selvanix.music.common.service.business.user.UserRoleUtil;
import com.selvanix.music.component.ComponentResourceIds.ComponentLayoutIds;
import com.selvanix.music.component.ComponentResourceIds.ComponentViewIds;
import com.selvanix.music.component.ComponentResourceIds.Color2;
import com.selvanix.music.component.ComponentResourceIds.DrawableIds;
import com.selvanix.music.component.biz.BizConfigProvider;
import com.selvanix.music.component.label.UserAvatarLayout;
import com.selvanix.music.component.viewbinder.BaseViewItem;
import com.selvanix.music.component.viewbinder.OnItemPlayIconClickListener;
import com.selvanix.music.image.ImageOptions;
import com.selvanix.music.navigator.Navigator;

public class ArtistItem extends BaseViewItem {

    private UserAvatarLayout mAvatar;
    private TextView mNickName;
    private TextView mTags;
    private ImageOptions mImageLoadConfig;
    private View mPlayIcon;
    private View mMusicianIcon;

    private OnItemPlayIconClickListener onItemPlayClickListener;

    public ArtistItem(@NonNull Context context) {
        this(context, null);
    }

    public ArtistItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArtistItem(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, ComponentLayoutIds.component_item_artist, this);
        initView(this);
    }

    @Override
    public void initView(View view) {
        // Read once per view and reused for every avatar bind.
        mImageLoadConfig = BizConfigProvider.getImageLoadConfig();
        mAvatar = (UserAvatarLayout) view.findViewById(ComponentViewIds.artist_avatar);
        mNickName = (TextView) view.findViewById(ComponentViewIds.artist_name);
        mTags = (TextView) view.findViewById(ComponentViewIds.artist_tag);
        mPlayIcon = view.findViewById(ComponentViewIds.iv_icon_play);
    }

    @Override
    public void bindItem(Object item, int itemPosition, int type, final int listPosition) {
        if (item instanceof MusicArtist) {
            MusicArtist artistItem = (MusicArtist) item;
            // Musician artists get a fixed badge drawable and color. Other artists get their badge
            // from the visit value through UserRoleUtil.
            if (artistItem.isShowMusicianIcon) {
                mAvatar.bindData(artistItem.avatar, DrawableIds.icon_yinleren16, Color2.userrole_musician_color, mImageLoadConfig);
            } else {
                UserRoleUtil.bindUserAvatarLayout(mAvatar, artistItem.avatar, artistItem.visit, mImageLoadConfig);
            }

            // Stores the whole artist on the avatar so code that handles avatar events can read it
            // back from the view.
            mAvatar.setTag(artistItem);
            mNickName.setText(artistItem.title);
            mTags.setText(artistItem.tag);
            // The play button is shown only when playUrl is non-empty. An empty or null URL hides
            // it, so a recycled view never shows a stale button.
            if (!TextUtils.isEmpty(artistItem.playUrl)) {
                mPlayIcon.setVisibility(VISIBLE);
                final MusicArtist finalArtistItem = artistItem;
                mPlayIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Navigation happens before the listener is called. The listener therefore
                        // observes the tap after the player route has been requested.
                        Navigator.from(finalArtistItem.playUrl).navigate();

                        // The listener is read when the tap happens, not when the item is bound,
                        // so a listener set after binding still receives taps.
                        if (null != onItemPlayClickListener) {
                            onItemPlayClickListener.onItemPlayIconClick(listPosition, finalArtistItem);
                        }
                    }
                });
            }else{
                mPlayIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Stored on this item only. ArtistViewBinder sets the same listener on all three items of a
     * row.
     */
    public void setOnItemPlayListener(OnItemPlayIconClickListener onItemPlayIconClickListener) {
        this.onItemPlayClickListener = onItemPlayIconClickListener;
    }
}
