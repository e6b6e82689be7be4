package host;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import nativeengine.NativeEngine;

/**
 * The start: Android's part, played by Robolectric. Launches each activity of the manifest through
 * create, resume and destroy, as the launcher and the system would, and prints what reached the
 * native engine's stand-in. Run: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    @SuppressWarnings("unchecked")
    public void launchActivities() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = context.getPackageManager()
            .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES | PackageManager.GET_PROVIDERS);
        // The system starts the manifest's content providers before any activity.
        for (ProviderInfo provider : info.providers)
            Robolectric.buildContentProvider(
                (Class<? extends ContentProvider>) Class.forName(provider.name)).create(provider);
        for (ActivityInfo activityInfo : info.activities) {
            System.out.println("== " + activityInfo.name);
            NativeEngine.calls.clear();
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(activityInfo.name)).setup();
            ShadowLooper.idleMainLooper();
            System.out.println("   created and resumed: " + controller.get().getClass().getSimpleName());
            controller.pause().stop().destroy();
            System.out.println("   destroyed; calls that reached the native engine: " + NativeEngine.calls);
        }
    }
}
