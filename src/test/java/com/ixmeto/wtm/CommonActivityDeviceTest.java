/*
 * Checks CommonActivity's device-facing methods on a set-up activity: the soft keyboard and its
 * input view, a haptic effect played on another thread, and the safe area derived from a display
 * cutout, plus the library name and installer check. The @After method destroys whatever activity
 * the test stored in controller, so every test must assign that field.
 */
package com.ixmeto.wtm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class CommonActivityDeviceTest {
    private ActivityController<CommonActivity> controller;

    @After
    public void destroy() {
        // Runs after every test, so a test that leaves controller unset would fail here with a
        // null controller.
        controller.pause().stop().destroy();
    }

    @Test
    public void keyboardShownOnInputViewAndHidden() {
        controller = Robolectric.buildActivity(CommonActivity.class).setup();
        CommonActivity activity = controller.get();
        ShadowInputMethodManager imm = shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE));

        activity.showKeyboard();
        ShadowLooper.idleMainLooper();
        // showKeyboard is expected to add a layout as the first child of the content view, with
        // the InputView as that layout's first child.
        ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        InputView input = (InputView) layout.getChildAt(0);
        assertTrue(input.hasFocus());
        assertTrue(input.onCheckIsTextEditor());
        assertTrue(imm.isSoftInputVisible());
        EditorInfo editor = new EditorInfo();
        StringBuilder typed = new StringBuilder();
        // Records the character of each ACTION_DOWN key that reaches the view. Returning true
        // consumes every event.
        input.setOnKeyListener((view, code, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) typed.append((char) event.getUnicodeChar());
            return true;
        });
        // Keys the keyboard types reach the focused window as key events, which the engine takes.
        controller.windowFocusChanged(true);
        // Creating the connection also fills in the EditorInfo, whose options and input type are
        // checked below.
        InputConnection connection = input.onCreateInputConnection(editor);
        // Each committed character must arrive as key events, so "h" then "i" produce the text
        // "hi".
        connection.commitText("h", 1);
        connection.commitText("i", 1);
        ShadowLooper.idleMainLooper();
        assertEquals("hi", typed.toString());
        assertEquals(EditorInfo.IME_FLAG_NO_EXTRACT_UI, editor.imeOptions);
        assertEquals(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, editor.inputType);

        activity.hideKeyboard();
        ShadowLooper.idleMainLooper();
        assertFalse(imm.isSoftInputVisible());
        // Hiding the keyboard removes the input view, leaving the layout with no children.
        assertEquals(0, layout.getChildCount());
    }

    @Test
    public void hapticEffectPlaysOffTheEngineThread() throws InterruptedException {
        controller = Robolectric.buildActivity(CommonActivity.class).setup();
        CommonActivity activity = controller.get();
        ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));

        // The effect plays on another thread, so the test polls instead of checking right away.
        activity.playHapticPatternAsync(VibrationEffect.createOneShot(40, VibrationEffect.DEFAULT_AMPLITUDE));
        // Polls at most 500 times with 10 ms sleeps, which gives the vibration about 5 seconds to
        // start.
        for (int tries = 0; tries < 500 && !vibrator.isVibrating(); ++tries)
            Thread.sleep(10);
        assertTrue(vibrator.isVibrating());
        assertEquals(40L, vibrator.getMilliseconds());
    }

    @Test
    public void reportsCutoutLibraryAndInstaller() {
        // a 40 px notch on the left edge of the 320 px wide screen
        shadowOf(ShadowDisplay.getDefaultDisplay()).setDisplayCutout(
            new DisplayCutout(Insets.of(40, 0, 0, 0), new Rect(0, 200, 40, 280), null, null, null));
        controller = Robolectric.buildActivity(CommonActivity.class).setup();
        CommonActivity activity = controller.get();

        // Expected horizontal safe fraction is 240/320 = 0.75. The vertical value stays 1 because
        // the cutout's top and bottom insets are 0, and the combined value matches the horizontal
        // one here.
        assertEquals(240f / 320f, activity.getSafeAreaHor(), 0.0001f);
        assertEquals(1f, activity.getSafeAreaVert(), 0.0001f);
        assertEquals(240f / 320f, activity.getSafeArea(), 0.0001f);
        assertEquals("aces", activity.getLibraryName());

        assertFalse(activity.isDownloadedFromGooglePlay());
        // With no installer set the check is false; after this installer package name is set, it
        // must return true.
        activity.getPackageManager().setInstallerPackageName(activity.getPackageName(), "com.google.android.feedback");
        assertTrue(activity.isDownloadedFromGooglePlay());
    }
}
