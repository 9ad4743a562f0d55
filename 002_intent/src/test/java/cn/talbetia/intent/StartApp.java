/*
 * Runs each launcher entry of this package through MainActivity in turn and prints the service
 * intent it started, if any, and whether the activity finished.
 */
package cn.talbetia.intent;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Host driver of the README's start command (not a test): starts each MAIN/LAUNCHER entry of the manifest
 * as the launcher does, and prints what it sent and whether a screen stayed open.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // setPackage limits the query to this package, so only the manifest's own entries are
        // listed.
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(main, 0)) {
            Intent launch = new Intent(main).setClassName(app, info.activityInfo.name);
            // Each entry is built as MainActivity with the entry's class name in the intent, as
            // the launcher reaches an alias.
            Activity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
            // Takes the next queued service intent; null, printed as none, means the entry started
            // no service.
            Intent sent = shadowOf(app).getNextStartedService();
            System.out.println("[start] " + info.activityInfo.name + " (" + info.loadLabel(app.getPackageManager())
                    + ") -> startService " + (sent == null ? "none" : sent.getAction() + " to " + sent.getPackage()
                    + " data=" + sent.getStringExtra("data")) + (activity.isFinishing() ? ", no screen left open" : ", screen open"));
        }
    }
}
