/*
 * Subclasses of NativeActivity get these two methods in place of the platform's under Robolectric.
 * onCreate needs the activity's component to be known to the package manager; otherwise it throws
 * IllegalStateException. It falls back to the library name main when the activity's meta-data
 * names none.
 */
package host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.NativeActivity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The host's part of NativeActivity under Robolectric: the platform's onCreate casts the class
 * loader to BaseDexClassLoader, which Robolectric's is not. This runs Activity's own
 * onCreate/onDestroy and loads the library that the activity's android.app.lib_name names.
 */
@Implements(NativeActivity.class)
public class ShadowNativeActivity extends ShadowActivity {
    @RealObject private NativeActivity realActivity;

    @Implementation
    protected void onCreate(Bundle savedInstanceState) {
        // Activity's own onCreate runs before the native library is loaded.
        reflector(ActivityReflector.class, realActivity).onCreate(savedInstanceState);
        String libName = "main";
        try {
            ActivityInfo info = realActivity.getPackageManager()
                .getActivityInfo(realActivity.getComponentName(), PackageManager.GET_META_DATA);
            // A missing meta-data bundle or a missing lib_name key both keep the default name.
            if (info.metaData != null && info.metaData.getString("android.app.lib_name") != null)
                libName = info.metaData.getString("android.app.lib_name");
        } catch (PackageManager.NameNotFoundException e) {
            // An activity the package manager does not know fails its creation here instead of
            // loading the default library.
            throw new IllegalStateException(e);
        }
        System.loadLibrary(libName);
    }

    @Implementation
    protected void onDestroy() {
        // Only Activity's onDestroy runs; nothing of NativeActivity's teardown is performed.
        reflector(ActivityReflector.class, realActivity).onDestroy();
    }

    @ForType(Activity.class)
    interface ActivityReflector {
        @Direct
        void onCreate(Bundle savedInstanceState);

        @Direct
        void onDestroy();
    }
}
