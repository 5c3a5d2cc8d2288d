package com.selvanix.amshell.injection;

/** Tells the shell whether a user is signed in and which alias signs one in. */
public interface AMAuthorityService {
    boolean isLogin();

    String loginCommand();
}
