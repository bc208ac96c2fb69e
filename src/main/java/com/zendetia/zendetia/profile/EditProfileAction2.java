package com.zendetia.zendetia.profile;

import rx.functions.Action1;

final class EditProfileAction2 implements Action1 {
    private final Object target;

    /**
     * Forwards to handleEditProfileAction2. A non-null emission throws ClassCastException.
     */
    private void invoke(Object arg) {
        ((EditProfileFragment)target).handleEditProfileAction2((Void)arg);
    }

    public EditProfileAction2(Object p_target) {

        target = p_target;
    }

    @Override
    public void call(Object arg) {
        invoke(arg);
    }
}
