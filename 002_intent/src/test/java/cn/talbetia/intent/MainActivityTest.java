/*
 * Checks that MainActivity, launched through a launcher alias, starts exactly one service, the
 * CUSTOM_CLICK action for the com.android.secex package carrying the alias's full class name as
 * data, and then finishes without leaving a screen.
 */
package cn.talbetia.intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherAliasSendsItsClassNameToTheGuestServiceAndCloses() {
        Application app = RuntimeEnvironment.getApplication();
        // The component names the alias rather than MainActivity, so the class name the activity
        // sends is the alias's.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(app, "cn.talbetia.intent.CustomCamera"));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();

        Intent sent = shadowOf(app).getNextStartedService();
        assertEquals("com.galtator.evralin.rom.CUSTOM_CLICK", sent.getAction());
        assertEquals("com.android.secex", sent.getPackage());
        assertEquals("cn.talbetia.intent.CustomCamera", sent.getStringExtra("data"));
        assertTrue(controller.get().isFinishing());
        // A second poll finding nothing shows that only one service intent was sent.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
