// Stand-in for Firebase's core: the application context that the Firebase stand-ins keep their state in.
package com.google.firebase;

import android.content.Context;

public final class FirebaseApp {
    private static Context applicationContext;

    private FirebaseApp() {}

    public static void initializeApp(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        if (applicationContext == null)
            throw new IllegalStateException("FirebaseApp is not initialized");
        return applicationContext;
    }
}
