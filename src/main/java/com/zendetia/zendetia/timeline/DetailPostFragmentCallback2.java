package com.zendetia.zendetia.timeline;

import rx.functions.Action1;

// Forwards an Rx event to a lambda body in DetailPostFragment.
final class DetailPostFragmentCallback2 implements Action1 {
   /**
    * Held as Object, so a non-DetailPostFragment is accepted here and fails only on the first
    * call.
    */
   private final Object fragment;

   /**
    * Void has no instances, so only a null event passes this cast.
    */
   private final void invoke(Object value) {
       ((DetailPostFragment) fragment)._lambda$_com_zendetia_zendetia_timeline_DetailPostFragment_4084((Void) value);
   }

   public DetailPostFragmentCallback2(Object fragment) {
       super();
       this.fragment = fragment;
   }

   @Override
   public final void call(Object value) {
       this.invoke(value);
   }
}
