/*
 * Checks that int and bool settings written through one DagorCommonActivity are read back by a new
 * instance after the first has been destroyed. Before anything is written, reads return the given
 * defaults, 7 and false.
 */
package com.evvofen.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DagorCommonActivitySettingsTest {
    @Test
    public void keepsIntAndBoolSettingsForTheNextStart() {
        ActivityController<DagorCommonActivity> first = Robolectric.buildActivity(DagorCommonActivity.class).setup();
        assertEquals(7, first.get().readIntSettings("graphics", 7));
        assertFalse(first.get().readBoolSettings("vsync", false));
        first.get().writeIntSettings("graphics", 3);
        first.get().writeBoolSettings("vsync", true);
        // Destroying before building the next activity shows the stored values do not depend on
        // the first instance being alive.
        first.pause().stop().destroy();

        DagorCommonActivity next = Robolectric.buildActivity(DagorCommonActivity.class).setup().get();
        assertEquals(3, next.readIntSettings("graphics", 7));
        assertTrue(next.readBoolSettings("vsync", false));
    }
}
