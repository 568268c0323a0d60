package com.galdarix.naichong.listener;

/**
 * Answer of BaseActivity.goToLogin.
 */
public interface InterfaceLogin {

    /**
     * isReturn false: the user was already logged in; true: the user has just logged in through
     * LoginActivity.
     */
    void loginSucess(boolean isReturn);

    /**
     * The user left the login screen without logging in.
     */
    void loginBack();
}
