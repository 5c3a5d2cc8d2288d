/*
 * Gson-mapped comment record with author, replied-to user, counters and a reply list; replies are
 * CommentPO objects too, so one comment can carry a nested thread.
 */
package com.sl.whale.module.feed.comment.model;

import com.google.gson.annotations.SerializedName;
import com.sl.whale.module.feed.barrage.model.BarrageInfo;
import com.sl.whale.module.profile.model.User;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommentPO implements Serializable {
    public long id;
    /**
     * 评论内容
     */
    public String content;

    /**
     * Starts as an empty string, which stays when the JSON has no createTime key.
     */
    @SerializedName("createTime")
    public String createTime = "";

    /**
     * Author of this comment; replied_user holds the user being answered.
     */
    public CommentUserPO user;

    /**
     * 文本信息
     */
    public List<TextExtra> text_extra = new ArrayList<>();

    /**
     * 回复的评论消息列表
     */
    public List<CommentPO> replyComments = new ArrayList<CommentPO>();

    /**
     * 可见类型
     */
    public String visibleType;


    /**
     * Audio content of the comment, read from the contentAudio key.
     */
    @SerializedName("contentAudio")
    public VoiceContent mVoiceContent;

    /**
     * 点赞数
     */
    @SerializedName("thumbupCount")
    public int thumbupCount = 0;

    /**
     * 子评论数
     */
    @SerializedName("childCommentCount")
    public int childCommentCount = 0;

    /**
     * 评论类型
     */
    public int type = 0;

    /**
     *  根评论ID
     */
    @SerializedName("rootCommentId")
    public long rootCommentId = 0;

    /**
     *  回复的评论ID
     */
    @SerializedName("repliedCommentId")
    public long repliedCommentId = 0;

    /**
     * 是否已点赞
     */
    public int thumbuped;

    public int deleted;

    /**
     * 回复评论条数
     */
    public int replyCount;

    /**
     * Read from the repliedUser key, using the same type as the author.
     */
    @SerializedName("repliedUser")
    public CommentUserPO replied_user;

    /**
     * 弹幕评论信息
     */
    @SerializedName("danmuInfo")
    public BarrageInfo barrageInfo;


    /**
     * A User object read from userVO, kept beside the CommentUserPO in user.
     */
    @SerializedName("userVO")
    public User userVO;
}
