package com.os.uac.state;

/**
 * Whether a WeChat sign-in has been started in this process.
 */
public class LoginState {
    public static boolean loginStarted;
}
