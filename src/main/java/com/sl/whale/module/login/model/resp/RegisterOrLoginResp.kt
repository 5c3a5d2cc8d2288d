/*
 * A login reply that is simply a User with nothing added.
 */
package com.sl.whale.module.login.model.resp

import com.sl.whale.module.profile.model.User

class RegisterOrLoginResp : User()
