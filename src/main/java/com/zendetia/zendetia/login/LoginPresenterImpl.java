/*
 * Every outcome method both reports to the view and hides the progress that each entry point
 * showed first. Local validation errors go through the same listener callbacks that the interactor
 * uses, so all results meet the view in one place.
 */
package com.zendetia.zendetia.login;

import android.text.TextUtils;

/**
 * Validates the login form, starts normal or social login and routes each outcome back to the
 * view while one is attached.
 */
public class LoginPresenterImpl implements LoginPresenter, LoginInteractor.OnLoginFinishedListener {

  private LoginView loginView;
  private LoginInteractor loginInteractor;

  public LoginPresenterImpl(LoginView loginView) {
    this.loginView = loginView;
    this.loginInteractor = new LoginInteractorImpl();
  }

  @Override
  public void validateCredentials(String username, String password) {
    // Progress is shown before validation, so an empty field also reaches a callback that hides
    // it.
    if (loginView != null) {
      loginView.showProgress();
    }

    // The username is checked first: when both fields are empty, only the username error is shown.
    if (TextUtils.isEmpty(username)) {
      onUsernameError();
    } else if (TextUtils.isEmpty(password)) {
      onPasswordError();
    } else {
      // This presenter is the listener, so the reply arrives at onSuccess or onFailure.
      loginInteractor.login(username, password, this);
    }
  }

  @Override
  public void validateSocialAccessData(String loginType, String loginToken, String email, String name, String urlImage) {
    if (loginView != null) {
      loginView.showProgress();
    }

    // Social data is forwarded without any empty checks.
    loginInteractor.socialLoginRegisterPost(loginType, loginToken, email, name, urlImage, this);
  }

  @Override
  public void openCreateAccountView() {
    if (loginView != null) {
      loginView.navigateToCreateAccount();
    }
  }

  @Override
  public void openResetPasswordView() {
    if (loginView != null) {
      loginView.navigateToResetPassword();
    }
  }

  @Override
  public void onDestroy() {
    // After this, late interactor replies find no view and do nothing.
    loginView = null;
  }

  @Override
  public void onUsernameError() {
    if (loginView != null) {
      loginView.setUsernameError();
      loginView.hideProgress();
    }
  }

  @Override
  public void onPasswordError() {
    if (loginView != null) {
      loginView.setPasswordError();
      loginView.hideProgress();
    }
  }

  @Override
  public void onSuccess() {
    if (loginView != null) {
      loginView.hideProgress();
      loginView.navigateToHome();
    }
  }

  @Override
  public void onFailure(String msg) {
    if (loginView != null) {
      loginView.hideProgress();
      loginView.notifyLoginError(msg);
    }
  }
}
