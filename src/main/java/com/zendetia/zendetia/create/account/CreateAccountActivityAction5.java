package com.zendetia.zendetia.create.account;

import android.support.v7.app.AlertDialog;

import rx.functions.Action1;

/* Lambda */ final class CreateAccountActivityAction5 implements Action1 {private final  Object activity; private final  Object dialog;

  /**
   * Also passes the dialog captured at construction, so the handler acts on that same dialog
   * instance.
   */
  private final  void invoke(Object obj) {
    ((CreateAccountActivity) activity)._lambda$_com_zendetia_zendetia_create_account_CreateAccountActivity_9464((AlertDialog) dialog, (Void) obj);
  } public CreateAccountActivityAction5(Object obj, Object obj2) {activity = obj; dialog = obj2;
  } @Override public final  void call(Object obj) {invoke(obj);
  }
}
