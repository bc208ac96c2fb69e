package com.zendetia.zendetia.profile;

import rx.functions.Action1;

final class ProfileOwnAction4 implements Action1 {
    private final Object target;

    /**
     * Forwards to handleProfileOwnAction4. The target is cast only when an event arrives.
     */
    private void invoke(Object arg) {
        ((ProfileOwnFragment)target).handleProfileOwnAction4((Void)arg);
    }

    public ProfileOwnAction4(Object p_target) {

        target = p_target;
    }

    @Override
    public void call(Object arg) {
        invoke(arg);
    }
}
