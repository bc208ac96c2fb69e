/*
 * Screen actions for field errors, progress, login navigation and registration outcome messages.
 */
package com.zendetia.zendetia.create.account;

public interface CreateAccountView {
    void setUsernameError();
    void setEmailError();
    void setPasswordError();
    void setRepeatPasswordError();
    void showProgress();
    void hideProgress();
    void navigateToLogin();
    void notifyUserRegistered();
    void notifyRegisterError(String message);
}
