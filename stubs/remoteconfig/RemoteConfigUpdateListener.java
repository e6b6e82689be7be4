// Stand-in for Firebase Remote Config: hears of realtime updates of the server's values.
package remoteconfig;

import com.google.firebase.remoteconfig.FirebaseRemoteConfigException;

public interface RemoteConfigUpdateListener {
    void onUpdate(RemoteConfigUpdate configUpdate);

    void onError(FirebaseRemoteConfigException error);
}
