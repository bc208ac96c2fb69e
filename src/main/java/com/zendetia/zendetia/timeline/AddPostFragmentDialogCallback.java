package com.zendetia.zendetia.timeline;

import android.support.v7.app.AlertDialog;

import rx.functions.Action1;

// Forwards an Rx event, together with the captured dialog, to a lambda body in AddPostFragment.
final class AddPostFragmentDialogCallback implements Action1 {
   private final Object dialog;
   private final Object fragment;

   /**
    * Void has no instances, so only a null event passes this cast.
    */
   private final void invoke(Object value) {
       ((AddPostFragment) fragment)._lambda$_com_zendetia_zendetia_timeline_AddPostFragment_7724((AlertDialog) dialog,(Void) value);
   }

   /**
    * Fragment comes first and dialog second. Swapping them compiles but fails the casts on the
    * first call.
    */
   public AddPostFragmentDialogCallback(Object fragment, Object dialog) {
       super();
       this.fragment = fragment;
       this.dialog = dialog;
   }

   @Override
   public final void call(Object value) {
       this.invoke(value);
   }
}
