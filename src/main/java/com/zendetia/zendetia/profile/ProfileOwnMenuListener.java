package com.zendetia.zendetia.profile;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

final class ProfileOwnMenuListener implements PopupMenu.OnMenuItemClickListener {
    private final Object target;

    private boolean invoke(MenuItem arg) {
        // Returns the fragment's result unchanged; PopupMenu takes true to mean the click was
        // handled.
        return ((ProfileOwnFragment)target).handleProfileOwnMenuItem(
                arg);
    }

    public ProfileOwnMenuListener(Object p_target) {

        target = p_target;
    }

    @Override
    public boolean onMenuItemClick (MenuItem arg) {
        return invoke(arg);
    }
}
