/*
 * Sits between ResetPasswordView and ResetPasswordInteractorImpl. It validates the email, starts
 * the request with itself as listener and relays results to the view while it is attached.
 */
package com.zendetia.zendetia.reset.password;

import android.text.TextUtils;

public class ResetPasswordPresenterImpl implements ResetPasswordPresenter, ResetPasswordInteractor.OnResetPasswordFinishedListener {
    private ResetPasswordView resetPasswordView;
    private ResetPasswordInteractor resetPasswordInteractor;

    public ResetPasswordPresenterImpl(ResetPasswordView resetPasswordView) {
        this.resetPasswordView = resetPasswordView;
        this.resetPasswordInteractor = new ResetPasswordInteractorImpl();
    }

    @Override
    public void validateEmail(String email) {
        // Null or "" fails here with no progress and no request; a blank " " is not empty and goes
        // to the server.
        if(TextUtils.isEmpty(email)){
            onEmailError();
            return;
        }

        if(resetPasswordView != null){
            resetPasswordView.showProgress();
        }

        resetPasswordInteractor.resetPassword(email, this);
    }

    @Override
    public void onDestroy() {
        // Every callback checks for null, so results that arrive after this are dropped.
        resetPasswordView = null;
    }

    @Override
    public void onEmailError() {
        if(resetPasswordView != null){
            resetPasswordView.setEmailError();
        }
    }

    @Override
    public void onError(String message) {
        if(resetPasswordView != null){
            resetPasswordView.hideProgress();
            resetPasswordView.notifyPasswordResetError(message);
        }
    }

    @Override
    public void onSuccess(String message) {
        if(resetPasswordView != null){
            resetPasswordView.hideProgress();
            resetPasswordView.notifyPasswordReset(message);
        }
    }
}
