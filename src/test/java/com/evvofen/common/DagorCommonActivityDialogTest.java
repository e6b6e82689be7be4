/*
 * Tests that showCrashReport blocks its calling thread until the user picks a button in a dialog.
 * It returns 1 for the positive button and 0 for the negative. A second test checks that
 * showMessageBox shows a dialog that its OK button closes.
 */
package com.evvofen.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DagorCommonActivityDialogTest {
    @Test
    public void crashReportBlocksTheEngineThreadUntilTheChoice() throws Exception {
        DagorCommonActivity activity = Robolectric.buildActivity(DagorCommonActivity.class).setup().get();
        // A separate thread acts as the engine, because showCrashReport blocks while the test
        // thread runs the main looper that shows the dialog.
        ExecutorService engine = Executors.newSingleThreadExecutor();
        try {
            int[] choices = new int[2];
            for (int i = 0; i < 2; ++i) {
                Future<Integer> choice = engine.submit(activity::showCrashReport);
                AlertDialog dialog = awaitDialog(choice);
                assertEquals("The game has stopped", shadowOf(dialog).getTitle().toString());
                assertEquals("Send a crash report to help fix the problem?", shadowOf(dialog).getMessage().toString());
                // The future is still not done while the dialog is open, which shows that the call
                // is waiting for the choice.
                assertFalse(choice.isDone());
                dialog.getButton(i == 0 ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
                // Idling runs the click handler. The 5-second timeout fails the test rather than
                // hanging if the engine thread never wakes.
                ShadowLooper.idleMainLooper();
                choices[i] = choice.get(5, TimeUnit.SECONDS);
            }
            assertEquals(1, choices[0]);
            assertEquals(0, choices[1]);
        } finally {
            // shutdownNow interrupts a call that is still blocked, so a failing test does not
            // leave the thread waiting.
            engine.shutdownNow();
        }
    }

    @Test
    public void messageBoxShowsAndClosesOnOk() {
        DagorCommonActivity activity = Robolectric.buildActivity(DagorCommonActivity.class).setup().get();
        activity.showMessageBox("Update", "A new version is ready");
        ShadowLooper.idleMainLooper();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Update", shadowOf(dialog).getTitle().toString());
        assertEquals("A new version is ready", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }

    /**
     * Polls up to 500 times, 10 ms apart, for about 5 s, idling the main looper each time so the
     * dialog the engine thread posts gets shown. It needs a showing dialog other than the one seen
     * before, so the second round does not pick up the first one.
     */
    private static AlertDialog awaitDialog(Future<Integer> choice) throws InterruptedException {
        AlertDialog previous = ShadowAlertDialog.getLatestAlertDialog();
        for (int tries = 0; tries < 500; ++tries) {
            ShadowLooper.idleMainLooper();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog != previous && dialog.isShowing())
                return dialog;
            Thread.sleep(10);
        }
        // Asserting that null is not null always fails with this message; the return after it
        // exists only because the method must return a value.
        assertNotNull("no crash-report dialog", null);
        return null;
    }
}
