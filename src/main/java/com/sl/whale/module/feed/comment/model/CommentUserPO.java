/*
 * Comment author record mapped by Gson; friendFlag gives the follow relation, and equals and
 * hashCode use the user id alone.
 */
package com.sl.whale.module.feed.comment.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CommentUserPO implements Serializable, Cloneable {
    /**
     * 未关注
     */
    public static final int UN_FOLLOW = 0;
    /**
     * 我关注TA
     */
    public static final int ME_FOLLOW_AUTHOR = 1;
    /**
     * TA关注我
     */
    public static final int AUTHOR_FOLLOW_ME = 2;
    /**
     * 彼此互相关注
     */
    public static final int EACH_OTHER_FOLLOW = 3;

    @SerializedName("userId")
    public long user_id;
    public String name = "";

    @SerializedName("headFile")
    public String head_file = "";

    @SerializedName("friendFlag")
    public int isFollowUser;
    /**
     * 身份角色
     */
    @SerializedName("identityRole")
    public int identityRole = 0;

    public boolean isFollowUser() {
        // True for 1 (current user follows) or 3 (mutual); 2, where only this user follows back,
        // gives false.
        return isFollowUser == ME_FOLLOW_AUTHOR || isFollowUser == EACH_OTHER_FOLLOW;
    }

    public void follow(boolean follow) {
        // Unfollowing sets 0 even from 3, so the other side's follow is lost.
        isFollowUser = follow ? ME_FOLLOW_AUTHOR : UN_FOLLOW;
    }

    @Override
    public int hashCode() {
        // The cast keeps the low 32 bits of the id, matching equals, which compares ids only.
        return (int) user_id;
    }

    @Override
    public boolean equals(Object o) {
        boolean equals = false;
        if (o == this) {
            equals = true;
        } else {
            if (o instanceof CommentUserPO) {
                equals = ((CommentUserPO) o).user_id == this.user_id;
            }
        }
        return equals;
    }

    @Override
    protected CommentUserPO clone() throws CloneNotSupportedException {
        // Shallow field-by-field copy from Object.clone.
        return (CommentUserPO) super.clone();
    }
}
