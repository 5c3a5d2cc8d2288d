/*
 * Pairs a group detail response with an untyped payload that callers must cast.
 */
package com.sl.whale.module.whalegroup.invite.model

import com.sl.whale.module.whalegroup.chat.repository.resp.WhaleGroupDetailResp

class DetailInvitePair(val groupInfoResp: WhaleGroupDetailResp, val data: Any)
