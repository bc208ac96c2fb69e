package com.zendetia.zendetia.create.account;

import rx.functions.Action1;

/* Lambda */ final class CreateAccountActivityAction2 implements Action1 {private final  Object activity;

  /**
   * Forwards each emitted value to the activity. The value is cast to Void, so anything non-null
   * throws.
   */
  private final  void invoke(Object obj) {
    ((CreateAccountActivity) activity)._lambda$_com_zendetia_zendetia_create_account_CreateAccountActivity_5377((Void) obj);
  } public CreateAccountActivityAction2(Object obj) {activity = obj;
  } @Override public final  void call(Object obj) {invoke(obj);
  }
}
