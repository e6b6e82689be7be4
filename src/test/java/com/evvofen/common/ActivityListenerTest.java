/*
 * Checks that DagorCommonActivity passes its lifecycle to the static ActivityListener.instance
 * hook: create on setup, resume, the activity result, and then resume again.
 */
package com.evvofen.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActivityListenerTest {
    @After
    public void forget() {
        // The hook is static, so it is cleared after each test to keep it from reaching later
        // tests.
        ActivityListener.instance = null;
    }

    @Test
    public void lifecycleCallsTheHooks() {
        List<String> hooks = new ArrayList<>();
        ActivityListener.instance = new ActivityListener() {
            @Override public void onActivityCreate(Activity activity) { hooks.add("create " + activity.getClass().getSimpleName()); }
            @Override public void onActivityResume() { hooks.add("resume"); }
            @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
                hooks.add("result " + requestCode + " " + resultCode + " " + data.getStringExtra("token"));
            }
        };

        ActivityController<DagorCommonActivity> controller = Robolectric.buildActivity(DagorCommonActivity.class).setup();
        Intent request = new Intent("com.example.LOGIN");
        // The result arrives while the activity is paused, so it is delivered before the second
        // resume.
        controller.get().startActivityForResult(request, 9001);
        controller.pause();
        shadowOf(controller.get()).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("token", "t1"));
        controller.resume();

        // -1 is Activity.RESULT_OK. The token extra shows that the result intent reaches the hook
        // unchanged.
        assertEquals(Arrays.asList("create DagorCommonActivity", "resume", "result 9001 -1 t1", "resume"), hooks);
    }
}
