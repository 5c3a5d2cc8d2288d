/*
 * Feeds a successful status response into UserManager.updateUserStatus after the base handling;
 * errors are ignored by the empty onError.
 */
package com.sl.whale.user.util

import com.sl.whale.api.ApiSubscriber
import com.sl.whale.api.BaseResp
import com.sl.whale.module.profile.model.UserStatus

class UserStatusCallback : ApiSubscriber<UserStatus>() {

    override fun success(result: BaseResp<UserStatus>?) {
        super.success(result)
        UserManager.instance.updateUserStatus(result?.result);
    }

    override fun onError(throwable: Throwable) {
    }

}
