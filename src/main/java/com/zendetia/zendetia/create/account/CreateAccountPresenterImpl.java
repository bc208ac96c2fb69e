/*
 * Validates the sign-up form and, if it passes, hands registration to the interactor with itself
 * as the result listener. Checks run in a fixed order and only the first failing field is
 * reported. Each result callback hides progress and updates the view, but only while a view is
 * attached. onDestroy detaches the view, so late network results are dropped.
 */
package com.zendetia.zendetia.create.account;

import android.text.TextUtils;

public class CreateAccountPresenterImpl implements CreateAccountPresenter,
        CreateAccountInteractor.OnCreateAccountFinishedListener {

    /**
     * Set to null by onDestroy, which is why every callback checks it before use.
     */
    private CreateAccountView createAccountView;
    private CreateAccountInteractor createAccountInteractor;

    public CreateAccountPresenterImpl(CreateAccountView createAccountView) {
        this.createAccountView = createAccountView;
        // The interactor is created here rather than passed in, so this presenter always uses the
        // network implementation.
        this.createAccountInteractor = new CreateAccountInteractorImpl();
    }

    @Override
    public void onDestroy() {
        // The in-flight request is not cancelled; its later callback just finds no view and does
        // nothing.
        createAccountView = null;
    }

    @Override
    public void onEmailError() {
        if (createAccountView != null) {
            createAccountView.setEmailError();
            createAccountView.hideProgress();
        }
    }

    @Override
    public void onFailure(String errorMessage) {
        if (createAccountView != null) {
            createAccountView.hideProgress();
            createAccountView.notifyRegisterError(errorMessage);
        }
    }

    @Override
    public void onPasswordError() {
        if (createAccountView != null) {
            createAccountView.setPasswordError();
            createAccountView.hideProgress();
        }
    }

    @Override
    public void onRepeatPasswordError() {
        if (createAccountView != null) {
            createAccountView.setRepeatPasswordError();
            createAccountView.hideProgress();
        }
    }

    @Override
    public void onSuccess() {
        if (createAccountView != null) {
            createAccountView.hideProgress();
            createAccountView.notifyUserRegistered();
        }
    }

    @Override
    public void onUsernameError() {
        if (createAccountView != null) {
            createAccountView.setUsernameError();
            createAccountView.hideProgress();
        }
    }

    @Override
    public void validateData(String username, String email, String password, String repeatPassword, String photoPath) {
        if (createAccountView != null) {
            // Progress is shown before validation, so every error path must hide it again.
            createAccountView.showProgress();
        }

        // TextUtils.isEmpty is true for null or "", so "   " passes; with username and email both
        // empty, only the username error is shown.
        if(TextUtils.isEmpty(username)) {
            onUsernameError();
        }
        else if(TextUtils.isEmpty(email)) {
            onEmailError();
        }
        else if(TextUtils.isEmpty(password)) {
            onPasswordError();
        }
        else if(TextUtils.isEmpty(repeatPassword)) {
            onRepeatPasswordError();
        }
        else if(!password.equals(repeatPassword)) {
            // A mismatch reuses the repeat-password error, so the view cannot tell it apart from
            // an empty repeat field.
            onRepeatPasswordError();
        }
        else {
            // Progress stays visible until the interactor calls back onSuccess or onFailure.
            createAccountInteractor.register(username, email, password, photoPath, this);
        }
    }
}
