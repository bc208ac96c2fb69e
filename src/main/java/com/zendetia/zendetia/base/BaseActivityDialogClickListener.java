package com.zendetia.zendetia.base;

import android.content.DialogInterface;

/**
 * Forwards each dialog click to the activity it holds. That activity must be a BaseActivity, or
 * the cast fails on the first click.
 */
final class BaseActivityDialogClickListener
  implements DialogInterface.OnClickListener {
  private final void handleClick(DialogInterface dialog, int which) {
    ((BaseActivity)this.activity)._lambda$_com_zendetia_zendetia_base_BaseActivity_9172(dialog, which);
  }

  public BaseActivityDialogClickListener(Object activity) {
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int which) {
    handleClick(dialog, which);
  }

  private final Object activity;
}
