package com.zendetia.zendetia.profile;

import rx.functions.Action1;

final class ProfileOwnAction1 implements Action1 {
    private final Object target;

    /**
     * Target must be a ProfileOwnFragment, and arg must be null because Void has no instances;
     * anything else throws ClassCastException.
     */
    private void invoke(Object arg) {
        ((ProfileOwnFragment)target).handleProfileOwnAction1((Void)arg);
    }

    public ProfileOwnAction1(Object p_target) {

        target = p_target;
    }

    @Override
    public void call(Object arg) {
        invoke(arg);
    }
}
