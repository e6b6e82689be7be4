/*
 * Ends a sign-in attempt when the resolution dialog closes for any reason. It passes the error
 * code stored in the runnable to DagorGPLogin.reportSignInError, which clears the credentials and
 * calls native code.
 */
package com.evvofen.common;

import android.content.DialogInterface;

public class ErrorDialogDismissListener implements DialogInterface.OnDismissListener {
    public final ErrorDialogRunnable runnable;

    public ErrorDialogDismissListener(ErrorDialogRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        DagorGPLogin.reportSignInError(runnable.gpLogin, this.runnable.errorCode);
    }
}
