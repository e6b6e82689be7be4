/*
 * Passes the context to SdkRuntime.initialize, the step ActivityClients checks before it creates
 * any client.
 */
package games.api;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import app.bridge.SdkRuntime;

@RequiresApi(19)
public final class GamesInitializer {

    public static void initialize(@NonNull Context appContext){
        SdkRuntime.initialize(appContext);
    }

}
