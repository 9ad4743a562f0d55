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
 * Then, as a user: ticks the agreement and logs in with the login page's account button, adds a VM of the bundled
 * ROM on the ADD tab, follows the install and the boot to the render page, and shows the VM tab with the new VM.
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
        Activity home = open(new Intent(app, MainActivity.class));
        click(home, "fl_mine");
        click(home, "cl_mine_top");
        Activity login = follow(app);
        click(login, "iv_agree");
        click(login, "tv_user_password");
        await("login", () -> login.isFinishing());
        click(home, "fl_add");
        await("the ROM list", () -> find(home.getWindow().getDecorView(), id(home, "tv_add_rom")) != null);
        find(home.getWindow().getDecorView(), id(home, "tv_add_rom")).performClick();
        await("the floating-window question", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(id(home, "tv_cancel")).performClick();
        System.out.println("[start] floating-window question: cancel");
        Activity render = null;
        while (!(render instanceof cn.telvavia.app.activities.VmRenderActivity)) render = follow(app);
        await("the VM runs", () -> com.galtator.sdk.VMOS.get().getVmStatus(1) == 5);
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idle();
        android.graphics.Bitmap frame = com.galtator.sdk.VMOS.get().findEngineClient(1).getScreenshotBitmap();
        save(render, "VmRenderActivity", frame);
        Activity again = open(new Intent(app, MainActivity.class));
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        save(again, "MainActivity_vm_one", frame);
        com.galtator.sdk.VMOS.get().findOrConnectEngineClient(1).shutdown();
        System.out.println("[start] VM 1 shut down");
    }

    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    private static void click(Activity activity, String name) {
        activity.findViewById(id(activity, name)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("[start] click " + name + " on " + activity.getClass().getSimpleName());
    }

    private static View find(View view, int id) {
        if (view.getId() == id && view.isShown()) return view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View surface(View view) {
        if (view instanceof com.galtator.sdk.view.VMOSSurfaceView && view.isShown()) return view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = surface(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void await(String what, java.util.function.BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 60_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no " + what);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The next screen the app starts, opened; screens that stay are written. */
    private static Activity follow(Application app) throws Exception {
        Intent[] next = new Intent[1];
        await("next screen", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        Activity activity = open(next[0]);
        System.out.println("[start] " + next[0].getComponent().getShortClassName()
                + (activity.isFinishing() ? " -> finished" : " -> shown"));
        return activity;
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
        save(activity, name, null);
    }

    /** The window drawn, with the VM's frame composed where its surface view lies, as the compositor shows it. */
    private static void save(Activity activity, String name, Bitmap frame) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        View surface = frame == null ? null : surface(root);
        if (surface != null) {
            int[] at = new int[2];
            surface.getLocationInWindow(at);
            canvas.drawBitmap(frame, null, new android.graphics.Rect(at[0], at[1], at[0] + surface.getWidth(), at[1] + surface.getHeight()), null);
        }
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start]   screen " + file + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }
}
