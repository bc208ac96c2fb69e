package com.zendetia.zendetia.profile;

import android.support.v7.app.AlertDialog;

import rx.functions.Action1;

final class DoReviewDialogAction implements Action1 {
    private final Object target;
    /**
     * Holds the dialog given at construction, so every event reaches the handler with that same
     * dialog.
     */
    private final Object dialog;

    /**
     * Both casts run per event: the target must be a DoReviewFragment and the dialog an
     * AlertDialog.
     */
    private void invoke(Object arg) {
        ((DoReviewFragment)target).handleDoReviewDialogAction(
                (AlertDialog)dialog, (Void)arg);
    }

    public DoReviewDialogAction(Object p_target, Object p_dialog) {

        target = p_target;
        dialog = p_dialog;
    }

    @Override
    public void call(Object arg) {
        invoke(arg);
    }
}
