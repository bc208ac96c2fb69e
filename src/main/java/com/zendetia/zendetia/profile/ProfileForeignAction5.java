package com.zendetia.zendetia.profile;

import rx.functions.Action1;

final class ProfileForeignAction5 implements Action1 {
    private final Object target;

    /**
     * Forwards to handleProfileForeignAction5. The emitted value must be null.
     */
    private void invoke(Object arg) {
        ((ProfileForeignFragment)target).handleProfileForeignAction5((Void)arg);
    }

    public ProfileForeignAction5(Object p_target) {

        target = p_target;
    }

    @Override
    public void call(Object arg) {
        invoke(arg);
    }
}
