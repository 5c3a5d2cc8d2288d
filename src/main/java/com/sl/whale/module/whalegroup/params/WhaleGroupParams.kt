/*
 * Shared string keys for group tracking maps; TrackParamsBuilder.buildGroupParams reads four of
 * them.
 */
package com.sl.whale.module.whalegroup.params

object WhaleGroupParams {

    val groupIdKey = "group_id"

    val referUserIdKey = "refer_user_id"

    val isJoinKey = "is_join"

    val isAdminKey = "is_admin"

    val groupOwnerKey = "group_owner"

    val inviteTypeKey = "invite_type"

    val urlKey = "url"
}
