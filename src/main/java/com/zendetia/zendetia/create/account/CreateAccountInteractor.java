/*
 * Declares registration: register takes the form values and photo path, and its listener has one
 * callback per field error plus success and failure.
 */
package com.zendetia.zendetia.create.account;

public interface CreateAccountInteractor {
    interface OnCreateAccountFinishedListener{
        void onEmailError();
        void onPasswordError();
        void onRepeatPasswordError();
        void onSuccess();
        void onFailure(String error);
        void onUsernameError();
    }

    void register(String username, String email, String password, String photoPath, OnCreateAccountFinishedListener listener);
}
