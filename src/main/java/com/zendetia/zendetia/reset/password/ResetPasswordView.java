/*
 * Screen operations the presenter drives: progress bar, result messages and an email field error.
 */
package com.zendetia.zendetia.reset.password;

public interface ResetPasswordView {
    void showProgress();
    void hideProgress();
    void notifyPasswordReset(String message);
    void notifyPasswordResetError(String message);
    void setEmailError();
}
