/*
 * Entry points a create-account screen calls on its presenter.
 */
package com.zendetia.zendetia.create.account;

public interface CreateAccountPresenter {
    void onDestroy();
    void validateData(String username, String email, String password, String repeatPassword, String photoPath);
}
