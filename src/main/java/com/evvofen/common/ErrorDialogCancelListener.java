/*
 * Ends a sign-in attempt when the resolution dialog it is attached to is cancelled, passing the
 * stored error code through DagorGPLogin.reportSignInError to finishSignIn.
 */
package com.evvofen.common;

import android.content.DialogInterface;

public class ErrorDialogCancelListener implements DialogInterface.OnCancelListener {
    public final ErrorDialogRunnable runnable;

    public ErrorDialogCancelListener(ErrorDialogRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        DagorGPLogin.reportSignInError(runnable.gpLogin, this.runnable.errorCode);
    }
}
