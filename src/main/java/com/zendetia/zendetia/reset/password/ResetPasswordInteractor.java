/*
 * Contract for the email reset request; results come back through the three listener callbacks.
 */
package com.zendetia.zendetia.reset.password;

public interface ResetPasswordInteractor {
    interface OnResetPasswordFinishedListener {
        void onEmailError();
        void onError(String message);
        void onSuccess(String message);
    }

    void resetPassword(String email, OnResetPasswordFinishedListener listener);
}
