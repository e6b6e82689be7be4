/*
 * Fetches the Firebase installation id for guest login, caches it in guestFid and passes it to
 * native code when the async lookup finishes. On failure the cache becomes an empty string, so
 * native code is called back on both outcomes.
 */
package com.evvofen.common;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.installations.FirebaseInstallations;

public class DagorGuestLogin {

    /**
     * Null until the task started by prepareGuest completes.
     */
    public static String guestFid;

    private static native void nativeGuestFIDRetriveCallback(String fid);

    public static String getGuestFid() {
        return guestFid;
    }

    public static String setGuestFid(String fid) {
        DagorGuestLogin.guestFid = fid;
        return DagorGuestLogin.guestFid;
    }

    public static void onGuestFidRetrieved(String fid) {
        nativeGuestFIDRetriveCallback(fid);
    }

    public static void prepareGuest() {
        FirebaseInstallations.getInstance().getId().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> fidRetriveTask) {
                if (fidRetriveTask.isSuccessful()) {
                    DagorGuestLogin.setGuestFid(fidRetriveTask.getResult());
                    DagorLogger.logInfo("Retrived FID for guest login: " + DagorGuestLogin.getGuestFid());
                } else {
                    DagorGuestLogin.setGuestFid("");
                    DagorLogger.logError("Failed to retrive FID for guest login");
                }

                // Runs after both branches, so each completed lookup produces exactly one native
                // callback.
                DagorGuestLogin.onGuestFidRetrieved(DagorGuestLogin.getGuestFid());
            }
        });
    }

}
