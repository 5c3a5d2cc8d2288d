/*
 * Answers AuthorityValve's two questions: which alias opens the login screen, and whether
 * LoginManager's shared instance reports a signed-in user.
 */
package com.sl.whale.navigation;

import com.sl.whale.module.profile.manager.LoginManager;
import com.selvanix.amshell.injection.AMAuthorityService;

public class AuthorityServiceImpl implements AMAuthorityService {
    @Override
    public String loginCommand() {
        return "expectopatronum://login";
    }

    @Override
    public boolean isLogin() {
        return LoginManager.Companion.getInstance().isLoggedIn();
    }
}
