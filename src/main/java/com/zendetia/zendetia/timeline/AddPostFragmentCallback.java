package com.zendetia.zendetia.timeline;

import rx.functions.Action1;

// Forwards an Rx event to a lambda body in AddPostFragment.
final class AddPostFragmentCallback implements Action1 {
   /**
    * Held as Object, so a non-AddPostFragment is accepted here and fails only on the first call.
    */
   private final Object fragment;

   /**
    * Void has no instances, so only a null event passes this cast.
    */
   private final void invoke(Object value) {
        ((AddPostFragment) fragment)._lambda$_com_zendetia_zendetia_timeline_AddPostFragment_3420((Void) value);
   }

   public AddPostFragmentCallback(Object fragment) {
       super();
       this.fragment = fragment;
   }

   @Override
   public final void call(Object value) {
       this.invoke(value);
   }
}
