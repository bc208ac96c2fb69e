package com.zendetia.zendetia.timeline;

import android.view.View;

import com.zendetia.zendetia.model.Post;

// Forwards a click, together with the captured post, to a lambda body in DetailPostFragment.
final class DetailPostClickListener implements View.OnClickListener {
   private final Object fragment;
   private final Object post;

   private final void invoke(View view) {
       ((DetailPostFragment) fragment)._lambda$_com_zendetia_zendetia_timeline_DetailPostFragment_6541((Post) post,view);
   }

   /**
    * Fragment comes first, then post. Both are typed Object, so swapped arguments compile and fail
    * with ClassCastException only on click.
    */
   public DetailPostClickListener(Object fragment, Object post) {
       super();
       this.fragment = fragment;
       this.post = post;
   }

   @Override
   public final void onClick(View view) {
       this.invoke(view);
   }
}
