/*
 * Adapts a list of LiveRoomEntranceMsgPO entries into comment rows, each with an avatar and a line
 * of text. getView reuses a row only when its tag holds a CommentViewHolder2. It parses the
 * entry's msgBody into a LiveRoomEntranceMsgBody with ResponseParser, picks the text by subType,
 * and hands the avatar URL and text to the holder. The list is held by reference, exactly as given
 * to setCommentList.
 */
package com.selvanix.music.component.biz.liveroom;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvanix.basic.webservice.parser.ResponseParser;
import com.selvanix.music.component.ComponentResourceIds;
import com.selvanix.music.image.ImageLoaderFacade;
import com.selvanix.music.image.ImageOptions;
import com.selvanix.music.image.view.RemoteImageView;
import com.selvanix.music.rtenviroment.AppEnvironment;
import com.selvanix.music.util.emotion.EmotionManager;

import java.util.List;

@Deprecated
public class LiveRoomEntranceCommentFlipperAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater;
    /**
     * Null until setCommentList is called; getCount treats null as an empty list.
     */
    private List<LiveRoomEntranceMsgPO> mCommentList;
    /**
     * 构造一个ViewFlipper Adapter
     * @param inflater View构造器
     */
    public LiveRoomEntranceCommentFlipperAdapter(LayoutInflater inflater) {
        mLayoutInflater = inflater;
    }

    /**
     * Stores the given reference as is; no change notification is sent from here.
     */
    public void setCommentList(List<LiveRoomEntranceMsgPO> commentList) {
        mCommentList = commentList;
    }
    @Override
    public int getCount() {
        return mCommentList == null ? 0 : mCommentList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, rather than the message at that
        // position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view whose tag is anything else is replaced by a fresh inflation, so the cast
        // below always finds a holder.
        if (convertView == null || !(convertView.getTag() instanceof CommentViewHolder2)) {
            convertView = mLayoutInflater.inflate(ComponentResourceIds.ComponentLayoutIds.home_list_item_live_room_entrance_msg_comment_item, parent, false);
            convertView.setTag(new CommentViewHolder2(convertView));
        }
        CommentViewHolder2 holder = (CommentViewHolder2) convertView.getTag();
        // When msgBody is null the holder is not rebound and the row is returned with whatever it
        // showed before.
        LiveRoomEntranceMsgPO po = mCommentList.get(position);
        ResponseParser parser = new ResponseParser<>();
        if (po.msgBody != null) {
            // The body string is converted to bytes with the platform default charset before
            // parsing.
            LiveRoomEntranceMsgPO.LiveRoomEntranceMsgBody body = (LiveRoomEntranceMsgPO.LiveRoomEntranceMsgBody) parser.parser(po.msgBody.getBytes(), LiveRoomEntranceMsgPO.LiveRoomEntranceMsgBody.class);
            // When the parser returns null, the row is returned without binding.
            if (body == null) {
                return convertView;
            }
            String contentToShow;

            // subType 20002 fills a formatted resource string with the sender nick body.fNick; 101
            // and every other value show body.content directly.
            switch (po.subType) {
                case 101:
                    contentToShow = body.content;
                    break;
                case 20002:
                    contentToShow = convertView.getResources().getString(ComponentResourceIds.ComponentStringIds.home_item_live_room_entrance_top_msg_send_image, body.fNick);
                    break;
                default:
                    contentToShow = body.content;
            }
            holder.bind(body.fAvatar, contentToShow);
        }
        return convertView;
    }


    /**
     * Caches the avatar and text views plus a square avatar ImageOptions sized from a dimension
     * resource, built once per inflated row.
     */
    private class CommentViewHolder2 {
        private RemoteImageView avatarView;
        private TextView contentView;
        private ImageOptions avatarConfig;

        CommentViewHolder2(View root) {
            avatarView = (RemoteImageView) root.findViewById(ComponentResourceIds.ComponentViewIds.live_room_entrance_msg_avatar);
            contentView = (TextView) root.findViewById(ComponentResourceIds.ComponentViewIds.live_room_entrance_msg_content);
            int avatarSize = root.getResources().getDimensionPixelSize(ComponentResourceIds.ComponentDimenIds.live_room_recommend_top_room_msg_avatar_size);
            avatarConfig = new ImageOptions.Builder(avatarSize,avatarSize).build();
        }

        /**
         * The avatar is always requested, but text is set only when non-empty and is rendered
         * through EmotionManager as a spannable. An empty content therefore keeps the previously
         * shown text.
         */
        public void bind(String avatarUrl, String content) {
            ImageLoaderFacade.display(avatarView, avatarUrl, avatarConfig);
            if (!TextUtils.isEmpty(content)) {
                contentView.setText(EmotionManager.buildEmotionSpannable(AppEnvironment.appContext, content));
            }
        }
    }
}
