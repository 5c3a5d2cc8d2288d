/*
 * Invite list for the user's fans: typeCode selects InviteType.fansType(), and each invite click
 * sends a tracking event with the clicked user id and the group parameters.
 */
package com.sl.whale.module.whalegroup.invite.viewmodel

import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.whalegroup.invite.model.InviteType
import com.sl.whale.module.whalegroup.invite.model.WhaleGroupInviteUserModel
import com.sl.whale.module.whalegroup.params.WhaleGroupParams

class FansInviteViewModel : BaseWhaleGroupInviteViewModel() {
  override val typeCode: Int
    get() = InviteType.fansType()

  override fun onUserClicked(data: WhaleGroupInviteUserModel) {
    super.onUserClicked(data)
    UtTrackHelper.commitTrack("邀请群成员页_粉丝页", "点击邀请",
        HashMap<String, Any>().apply {
          put(WhaleGroupParams.getReferUserIdKey(), data.getUserId())
          // putAll runs after the refer id is put, so a shared key from groupParams would replace
          // that id.
          putAll(groupParams())
        })
  }
}
