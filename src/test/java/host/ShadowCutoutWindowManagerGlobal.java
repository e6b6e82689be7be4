package host;

import android.view.DisplayCutout;
import android.view.InsetsState;
import android.view.WindowManagerGlobal;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowWindowManagerGlobal;

/**
 * The device's window service under Robolectric: a window's insets carry the display's cutout, as
 * the platform's window manager gives them when it adds the window.
 */
@Implements(value = WindowManagerGlobal.class, isInAndroidSdk = false)
public class ShadowCutoutWindowManagerGlobal extends ShadowWindowManagerGlobal {
    @Override
    protected WindowSessionDelegate createWindowSessionDelegate() {
        return new WindowSessionDelegate() {
            @Override
            protected Object addToDisplay(Object[] args) {
                Object result = super.addToDisplay(args);
                addCutout(args);
                return result;
            }
        };
    }

    private static void addCutout(Object[] args) {
        DisplayCutout cutout = ShadowDisplay.getDefaultDisplay().getCutout();
        for (Object arg : args) {
            if (arg instanceof InsetsState && cutout != null)
                ((InsetsState) arg).setDisplayCutout(cutout);
        }
    }
}
