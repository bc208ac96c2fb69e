/*
 * Actions the login screen sends its presenter: validating credentials or social data, opening
 * other screens, and teardown.
 */
package com.zendetia.zendetia.login;

public interface LoginPresenter {

  void validateCredentials(String username, String password);

  void openCreateAccountView();

  void openResetPasswordView();

  void validateSocialAccessData(String loginType, String loginToken, String email, String name, String urlImage);

  void onDestroy();
}
