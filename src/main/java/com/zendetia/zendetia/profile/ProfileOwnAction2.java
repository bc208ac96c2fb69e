package com.zendetia.zendetia.profile;

import rx.functions.Action1;

final class ProfileOwnAction2 implements Action1 {
    private final Object target;

    /**
     * Forwards to handleProfileOwnAction2. The target is cast on every call, not at construction.
     */
    private void invoke(Object arg) {
        ((ProfileOwnFragment)target).handleProfileOwnAction2((Void)arg);
    }

    public ProfileOwnAction2(Object p_target) {

        target = p_target;
    }

    @Override
    public void call(Object arg) {
        invoke(arg);
    }
}
