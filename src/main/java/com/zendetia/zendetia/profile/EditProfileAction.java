package com.zendetia.zendetia.profile;

import rx.functions.Action1;

final class EditProfileAction implements Action1 {
    private final Object target;

    /**
     * Target must be an EditProfileFragment, and arg must be null to pass the Void cast.
     */
    private void invoke(Object arg) {
        ((EditProfileFragment)target).handleEditProfileAction((Void)arg);
    }

    public EditProfileAction(Object p_target) {

        target = p_target;
    }

    @Override
    public void call(Object arg) {
        invoke(arg);
    }
}
