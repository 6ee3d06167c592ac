/*
 * Robolectric tests that build MainActivity with setup(), which creates, starts and resumes it.
 * One test checks that startup leaves a single dynamic shortcut that opens a web address with a
 * view intent. The other takes the activity through closing without any Bluetooth call first and
 * checks that it ends destroyed.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** The app starts, and closes without Bluetooth ever opened. */
@RunWith(RobolectricTestRunner.class)
public class StartAndReleaseTest {

    @Test
    public void startPublishesTheShortcut() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The shortcut list comes from Robolectric's ShortcutManager shadow, so a size of one
        // means startup published no other dynamic shortcut.
        List<ShortcutInfo> shortcuts = activity.getSystemService(ShortcutManager.class).getDynamicShortcuts();
        assertEquals(1, shortcuts.size());
        ShortcutInfo shortcut = shortcuts.get(0);
        assertEquals("ic_shortcut_sq_logo", shortcut.getId());
        assertEquals("示例官网", shortcut.getShortLabel().toString());
        assertEquals(Intent.ACTION_VIEW, shortcut.getIntent().getAction());
        assertEquals("http://www.vendor.example/", shortcut.getIntent().getDataString());
    }

    @Test
    public void closingWithoutBluetoothDoesNotThrow() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();

        // The steps run in device order, pausing and stopping the resumed activity before it is
        // destroyed.
        controller.pause().stop().destroy();

        assertTrue(controller.get().isDestroyed());
    }
}
