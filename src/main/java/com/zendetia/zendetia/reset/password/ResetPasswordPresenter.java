/*
 * Actions the reset password screen asks of its presenter, including releasing the view.
 */
package com.zendetia.zendetia.reset.password;

public interface ResetPasswordPresenter {
    void validateEmail(String email);
    void onDestroy();
}
