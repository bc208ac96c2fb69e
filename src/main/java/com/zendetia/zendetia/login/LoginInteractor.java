/*
 * Contract for the password and social login requests, each reporting its outcome through the four
 * OnLoginFinishedListener callbacks.
 */
package com.zendetia.zendetia.login;

public interface LoginInteractor {

  interface OnLoginFinishedListener {
    void onUsernameError();
    void onPasswordError();
    void onSuccess();
    void onFailure(String msg);
  }

  void login(String username, String password, LoginInteractor.OnLoginFinishedListener listener);

  void socialLoginRegisterPost(String loginType, String loginToken, String email,
                               String name, String urlImage, LoginInteractor.OnLoginFinishedListener listener);
}
