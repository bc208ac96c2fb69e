/*
 * Callbacks a presenter uses to drive the login screen: field errors, messages, the progress bar
 * and navigation.
 */
package com.zendetia.zendetia.login;

public interface LoginView {

  void setUsernameError();

  void setPasswordError();

  void notifyLoginError(String msg);

  void showProgress();

  void hideProgress();

  void navigateToHome();

  void navigateToCreateAccount();

  void navigateToResetPassword();

}
