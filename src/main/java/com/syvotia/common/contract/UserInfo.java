package com.syvotia.common.contract;

/**
 * The signed-in user, as the login service hands it out.
 */
public class UserInfo {

    private static final UserInfo INSTANCE = new UserInfo();

    public static UserInfo getInstance() {
        return INSTANCE;
    }
}
