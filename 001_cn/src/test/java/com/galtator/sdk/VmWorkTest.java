package com.galtator.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.galtator.model.Result;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

/** Work in a running VM, through the client calls the app makes. */
@RunWith(RobolectricTestRunner.class)
public class VmWorkTest {
    private VmHost host;
    private VMOSEngineClient client;

    @Before
    public void startVm() throws Exception {
        host = new VmHost();
        client = host.startedVm();
    }

    /** An app of the VM's system: a launcher activity in its own apk. */
    private PackageInfo systemApp(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.sourceDir = "/data/app/" + packageName + "/base.apk";
        shadowOf(host.app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(host.app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(host.app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        return info;
    }

    @Test
    public void appsAreListedLaunchedAndInstalledThroughTheGuest() throws Exception {
        PackageInfo game = systemApp("com.example.game");
        List<String> paths = VmHost.offMain(client::getInstalledApkFilePaths);
        assertTrue(paths.toString(), paths.contains(game.applicationInfo.sourceDir));
        assertEquals(game.applicationInfo.sourceDir, VmHost.offMain(() -> client.getInstalledApkFilePath("com.example.game")));
        assertTrue(VmHost.offMain(() -> client.isPackageInstalled("com.example.game")));
        assertFalse(VmHost.offMain(() -> client.isPackageInstalled("com.example.none")));

        VmHost.offMain(() -> {
            client.launchApp("com.example.game");
            return null;
        });
        VmHost.await("launched", () -> shadowOf(host.app).peekNextStartedActivity() != null);
        Intent started = shadowOf(host.app).getNextStartedActivity();
        assertEquals("com.example.game.Main", started.getComponent().getClassName());

        File apk = new File(host.app.getCacheDir(), "app.apk");
        assertTrue(apk.createNewFile());
        Result installed = VmHost.offMain(() -> client.installPackageByApkPathForResult(apk.getPath()));
        // the guest's pm is not on this host: its failure comes back through the engine
        assertFalse(installed.isSucceed());
    }
}
