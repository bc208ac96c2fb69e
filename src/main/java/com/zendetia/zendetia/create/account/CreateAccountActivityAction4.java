package com.zendetia.zendetia.create.account;

import rx.functions.Action1;

/* Lambda */ final class CreateAccountActivityAction4 implements Action1 {private final  Object activity;

  /**
   * Forwards each emitted value to the activity. The value is cast to Void, so anything non-null
   * throws.
   */
  private final  void invoke(Object obj) {
    ((CreateAccountActivity) activity)._lambda$_com_zendetia_zendetia_create_account_CreateAccountActivity_6068((Void) obj);
  } public CreateAccountActivityAction4(Object obj) {activity = obj;
  } @Override public final  void call(Object obj) {invoke(obj);
  }
}
