package cn.telvavia.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Host driver of the README's start command (not a test): starts the MAIN/LAUNCHER entry as the launcher does,
 * follows the screens it opens, turns each tab of the home screen, and writes each screen to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(main, 0)) {
            Intent next = new Intent(main).setClassName(app, info.activityInfo.name);
            while (next != null) {
                Activity activity = open(next);
                System.out.println("[start] " + next.getComponent().getShortClassName()
                        + (activity.isFinishing() ? " -> finished" : " -> shown"));
                if (!activity.isFinishing()) {
                    save(activity, activity.getClass().getSimpleName());
                    if (activity instanceof MainActivity) tabs(activity);
                }
                next = shadowOf(app).getNextStartedActivity();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void tabs(Activity activity) throws Exception {
        String[] names = {"fl_cvm", "fl_vm", "fl_add", "fl_mine"};
        for (String name : names) {
            activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName())).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            save(activity, "MainActivity_" + name.substring(3));
        }
    }

    private static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start]   screen " + file + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }
}
