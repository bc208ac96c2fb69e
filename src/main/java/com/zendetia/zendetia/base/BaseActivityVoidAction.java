package com.zendetia.zendetia.base;

import rx.functions.Action1;

/**
 * Rx action that casts each emitted item to Void and passes it to the BaseActivity it holds.
 */
final class BaseActivityVoidAction
  implements Action1 {
  private final void handleCall(Object it) {
    ((BaseActivity)this.activity)._lambda$_com_zendetia_zendetia_base_BaseActivity_5035((Void)it);
  }

  public BaseActivityVoidAction(Object activity) {
    this.activity = activity;
  }

  public final void call(Object it) {
    handleCall(it);
  }

  private final Object activity;
}
