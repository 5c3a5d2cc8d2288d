/*
 * Bundles two API responses into one Serializable object: the user's home data and a list of
 * XiuYinResp entries, each kept in a mutable property.
 */
package com.sl.whale.user.model

import com.sl.whale.api.BaseResp
import com.sl.whale.user.model.resp.XiuYinResp
import java.io.Serializable

class UserHomeInfo(
    userData: BaseResp<UserHomePO>,
    phoneticModificationData: BaseResp<ArrayList<XiuYinResp>>
) : Serializable{
    var mUserData: BaseResp<UserHomePO> = userData
    var mPhoneticModificationData: BaseResp<ArrayList<XiuYinResp>> = phoneticModificationData
}
