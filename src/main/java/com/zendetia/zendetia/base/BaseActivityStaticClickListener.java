package com.zendetia.zendetia.base;

import android.content.DialogInterface;

/**
 * Dialog handler with no state. It calls a static BaseActivity method, so any instance behaves the
 * same.
 */
final class BaseActivityStaticClickListener
  implements DialogInterface.OnClickListener {
  private final void handleClick(DialogInterface dialog, int which) {
    BaseActivity._lambda$_com_zendetia_zendetia_base_BaseActivity_9299(dialog, which);
  }

  public BaseActivityStaticClickListener() {
  }

  public final void onClick(DialogInterface dialog, int which) {
    handleClick(dialog, which);
  }
}
