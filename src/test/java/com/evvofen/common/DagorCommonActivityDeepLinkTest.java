/*
 * Checks which view intents DagorCommonActivity passes to the engine as a relaunch deep link. A
 * launch link with no path gives "{}" start params. A later intent whose path has no segments, or
 * that has no data, sends nothing.
 */
package com.evvofen.common;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import nativeengine.NativeEngine;

@RunWith(RobolectricTestRunner.class)
public class DagorCommonActivityDeepLinkTest {
    @Before
    public void clearCalls() {
        NativeEngine.calls.clear();
    }

    @Test
    public void relaunchLinkReachesEngineOnlyWithPathSegments() {
        ActivityController<DagorCommonActivity> controller = Robolectric.buildActivity(DagorCommonActivity.class,
            new Intent(Intent.ACTION_VIEW, Uri.parse("wtm://open"))).setup();
        assertEquals("{}", controller.get().getStartDeepLinkParams());

        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("wtm://open/")));
        controller.newIntent(new Intent());
        assertEquals(Collections.emptyList(), NativeEngine.calls);

        // A link with segments sends its scheme, host and path, with each path segment listed in
        // order under params.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://wtm.example/squad/join/7")));
        assertEquals(Arrays.asList("DagorCommonActivity.nativeDeepLinkRelaunch({\"scheme\":\"https\","
            + "\"host\":\"wtm.example\",\"path\":\"/squad/join/7\",\"params\":[\"squad\",\"join\",\"7\"]})"),
            NativeEngine.calls);
    }
}
