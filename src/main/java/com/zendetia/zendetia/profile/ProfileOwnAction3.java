package com.zendetia.zendetia.profile;

import rx.functions.Action1;

final class ProfileOwnAction3 implements Action1 {
    private final Object target;

    /**
     * Forwards to handleProfileOwnAction3. A non-null emission fails the Void cast.
     */
    private void invoke(Object arg) {
        ((ProfileOwnFragment)target).handleProfileOwnAction3((Void)arg);
    }

    public ProfileOwnAction3(Object p_target) {

        target = p_target;
    }

    @Override
    public void call(Object arg) {
        invoke(arg);
    }
}
