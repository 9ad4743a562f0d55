/*
 * Runs client calls against a VM that VmHost.startedVm has started and checks their effect on the
 * Robolectric host: its package manager, started activities, settings, system properties, audio,
 * clipboard and files under the VM root. A fresh VM is started before each test and shut down
 * after it. Calls go through VmHost.offMain, and effects that land later are waited on with
 * VmHost.await. The Robolectric shadows serve as the VM's system, so an app that systemApp
 * installs on the shadow package manager is the one the guest lists, launches and changes.
 */
package com.galtator.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.galtator.model.Result;

import org.junit.After;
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
        // The started client is kept in a field so that stopVm can reach the VM's id after the
        // test.
        client = host.startedVm();
    }

    @After
    public void stopVm() throws Exception {
        // startVm may have failed before a client was set; then there is nothing to shut down.
        if (client == null) return;
        VmHost.offMain(() -> {
            // The shutdown goes through a client looked up by id rather than the field, so it does
            // not depend on the connection that a test like the upgrade one has already shut down.
            VMOS.get().findOrConnectEngineClient(client.getVmId()).shutdown();
            return null;
        });
    }

    /** An app of the VM's system: a launcher activity in its own apk. */
    private PackageInfo systemApp(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // This is the path the guest must report for the package through getInstalledApkFilePaths
        // and getInstalledApkFilePath.
        info.applicationInfo.sourceDir = "/data/app/" + packageName + "/base.apk";
        shadowOf(host.app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        // Main plus a MAIN/LAUNCHER filter makes it the entry that launchApp is expected to start.
        shadowOf(host.app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(host.app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        return info;
    }

    @Test
    public void appsAreListedLaunchedAndInstalledThroughTheGuest() throws Exception {
        PackageInfo game = systemApp("com.example.game");
        // The guest's listing must include the sourceDir that systemApp gave to the shadow package
        // manager.
        List<String> paths = VmHost.offMain(client::getInstalledApkFilePaths);
        assertTrue(paths.toString(), paths.contains(game.applicationInfo.sourceDir));
        assertEquals(game.applicationInfo.sourceDir, VmHost.offMain(() -> client.getInstalledApkFilePath("com.example.game")));
        assertTrue(VmHost.offMain(() -> client.isPackageInstalled("com.example.game")));
        assertFalse(VmHost.offMain(() -> client.isPackageInstalled("com.example.none")));

        VmHost.offMain(() -> {
            client.launchApp("com.example.game");
            return null;
        });
        // The activity starts after launchApp returns, so the test waits for a started activity
        // before popping it.
        VmHost.await("launched", () -> shadowOf(host.app).peekNextStartedActivity() != null);
        Intent started = shadowOf(host.app).getNextStartedActivity();
        assertEquals("com.example.game.Main", started.getComponent().getClassName());

        File apk = new File(host.app.getCacheDir(), "app.apk");
        // An empty file is enough here, since the result only has to come back as a failure.
        assertTrue(apk.createNewFile());
        Result installed = VmHost.offMain(() -> client.installPackageByApkPathForResult(apk.getPath()));
        // the guest's pm is not on this host: its failure comes back through the engine
        assertFalse(installed.isSucceed());
    }

    @Test
    public void filesMoveBetweenHostAndVm() throws Exception {
        // This local File shadows the host field, so within this test the VM host is reached as
        // this.host.
        File host = new File(this.host.app.getCacheDir(), "notes.txt");
        java.nio.file.Files.write(host.toPath(), "hello".getBytes());
        // The target is relative to the VM root, so the file lands at
        // getVmRootDir(vmId)/sdcard/Download/notes.txt.
        assertTrue(VmHost.offMain(() -> client.importFile(host.getPath(), "sdcard/Download/notes.txt")));
        File inVm = new File(com.galtator.env.VMOSEnvironment.getVmRootDir(client.getVmId()), "sdcard/Download/notes.txt");
        assertEquals("hello", new String(java.nio.file.Files.readAllBytes(inVm.toPath())));

        File back = new File(this.host.app.getCacheDir(), "back.txt");
        // exportFile takes the same root-relative path back to an absolute host path.
        assertTrue(VmHost.offMain(() -> client.exportFile("sdcard/Download/notes.txt", back.getPath())));
        assertEquals("hello", new String(java.nio.file.Files.readAllBytes(back.toPath())));
    }

    @Test
    public void screenIsCapturedAndTouchesReachIt() throws Exception {
        android.graphics.Bitmap frame = VmHost.offMain(client::getScreenshotBitmap);
        assertTrue(frame.getWidth() > 0);
        File shot = new File(host.app.getCacheDir(), "shot.png");
        assertTrue(VmHost.offMain(() -> client.saveScreenshotFile(shot.getPath())));
        assertTrue(shot.length() > 0);

        // With scale 1f the point (10, 20) reaches the input log unchanged, as 10.0,20.0.
        android.view.MotionEvent down = android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 20, 0);
        assertTrue(VmHost.offMain(() -> client.dispatchTouchEvent(10, 20, down, 1f)));
        assertTrue(com.galtator.core.utils.VMTools.inputs.contains("touch 0 10.0,20.0"));
    }

    @Test
    public void theVmsSystemTakesIntentsSettingsAndQueries() throws Exception {
        systemApp("com.example.game");
        Intent open = new Intent(Intent.ACTION_VIEW).setComponent(new ComponentName("com.example.game", "com.example.game.Main"));
        // All four calls are sent first, and each effect is then waited on in turn below.
        VmHost.offMain(() -> {
            client.startIntentFromIntent(open);
            client.setSettingsGlobalInRom("adb_enabled", 1);
            client.setSystemPropertyInRom("persist.vm.test", 7);
            client.sendBroadcast(new Intent("com.example.PING"));
            return null;
        });
        VmHost.await("started", () -> shadowOf(host.app).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_VIEW, shadowOf(host.app).getNextStartedActivity().getAction());
        VmHost.await("setting", () -> android.provider.Settings.Global.getInt(host.app.getContentResolver(), "adb_enabled", 0) == 1);
        // The property set as the int 7 is read back as the string "7".
        VmHost.await("property", () -> "7".equals(com.galtator.utils.SystemPropertyUtils.getSystemProperty("persist.vm.test", "")));
        VmHost.await("broadcast", () -> shadowOf(host.app).getBroadcastIntents().stream()
                .anyMatch(intent -> "com.example.PING".equals(intent.getAction())));

        // Only the first three entries of the display info are checked, and each must be positive.
        int[] display = VmHost.offMain(client::getDisplayInfo);
        assertTrue(display[0] > 0 && display[1] > 0 && display[2] > 0);
        int[] users = VmHost.offMain(client::getUserIds);
        assertTrue(users.length > 0);
    }

    @Test
    public void clipboardSyncIsSetInTheVmAndTextReachesIt() throws Exception {
        VmHost.offMain(() -> {
            // Enabling sync shows as persist.clip.enable set to "1"; the text then becomes the
            // host clipboard's primary clip.
            client.setClipboardSyncEnabled(true);
            client.sendTextToClipboard("from host");
            return null;
        });
        VmHost.await("sync property", () -> "1".equals(com.galtator.utils.SystemPropertyUtils.getSystemProperty("persist.clip.enable", "")));
        android.content.ClipboardManager clipboard = host.app.getSystemService(android.content.ClipboardManager.class);
        VmHost.await("clip", () -> clipboard.hasPrimaryClip()
                && "from host".contentEquals(clipboard.getPrimaryClip().getItemAt(0).getText()));
    }

    @Test
    public void pluginsPathsAndStorageOfTheVm() throws Exception {
        int vmId = client.getVmId();
        File root = com.galtator.env.VMOSEnvironment.getVmRootDir(vmId);
        File plugin = new File(host.app.getCacheDir(), "root-plugin");
        new File(plugin, "system/xbin").mkdirs();
        java.nio.file.Files.write(new File(plugin, "system/xbin/su").toPath(), "su".getBytes());
        // The plugin directory's tree is mirrored into the VM root by its relative paths, so
        // system/xbin/su appears at root/system/xbin/su.
        assertTrue(VMOS.get().installPlugin(vmId, PluginType.ROOT, plugin, null));
        assertTrue(new File(root, "system/xbin/su").exists());
        assertTrue(VMOS.get().isPluginInstalled(vmId, PluginType.ROOT));
        // Only the installed type reports true; XPOSED stays false.
        assertFalse(VMOS.get().isPluginInstalled(vmId, PluginType.XPOSED));
        // Uninstalling removes the files that the plugin put into the root.
        assertTrue(VMOS.get().uninstallPlugin(vmId, PluginType.ROOT));
        assertFalse(new File(root, "system/xbin/su").exists());
        // Plugin config is set by type name and a JSON string, and it succeeds with no plugin
        // installed, since ROOT was just uninstalled.
        assertTrue(VmHost.offMain(() -> client.setPluginConfig("ROOT", "{\"hide\":true}")));

        File camera = new File(host.app.getCacheDir(), "camera");
        camera.mkdirs();
        // The link target is root-relative, as with files, and isLinkDevicePath asks by that same
        // relative path.
        VMOS.get().linkDevicePath(vmId, camera.getPath(), "dev/camera");
        assertTrue(VMOS.get().isLinkDevicePath(vmId, "dev/camera"));
        VMOS.get().unlinkDevicePath(vmId, "dev/camera");
        assertFalse(VMOS.get().isLinkDevicePath(vmId, "dev/camera"));

        assertTrue(VMOS.get().getUseDeviceStorageSize(vmId) > 0);
        File appData = new File(root, "data/data/com.example.game/files");
        appData.mkdirs();
        // Deleting a package in the VM removes its data/data directory under the root, even one
        // made from the host.
        VMOS.get().deletePackageInVm(vmId, "com.example.game");
        assertFalse(appData.exists());
    }

    @Test
    public void stoppedVmIsUpgradedKeepingItsData() throws Exception {
        int vmId = client.getVmId();
        File root = com.galtator.env.VMOSEnvironment.getVmRootDir(vmId);
        // Files.write creates no parent directories, so storage/emulated/0 must already exist in a
        // started VM's root.
        java.nio.file.Files.write(new File(root, "storage/emulated/0/kept.txt").toPath(), "kept".getBytes());
        VmHost.offMain(() -> {
            client.shutdown();
            return null;
        });
        // The upgrade archive carries ROM info with version "2", which findVMOS must report
        // afterwards.
        String upgrade = host.rom("upgrade", "{\"androidVersion\":\"ANDROID_7_1\",\"support32bit\":true,\"version\":\"2\"}").getPath();
        // The VM is shut down, so the upgrade goes through a client connected again by id.
        VMOSEngineClient again = VmHost.offMain(() -> VMOS.get().findOrConnectEngineClient(vmId));
        Result upgraded = VmHost.offMain(() -> again.upgradeRomForResult(upgrade, 0, true, null));
        assertTrue(upgraded.getMessage(), upgraded.isSucceed());
        // Data under storage/emulated/0 must survive the upgrade.
        assertTrue(new File(root, "storage/emulated/0/kept.txt").exists());
        assertEquals("2", VMOS.get().findVMOS(vmId).getRomInfo().getVersion());
        // The upgrade ends with event 1017 and the VM back at status 7.
        host.awaitEvent(1017);
        VmHost.await("off", () -> VMOS.get().getVmStatus(vmId) == 7);
    }

    @Test
    public void shellProvidersComponentsAndFpsOfTheVm() throws Exception {
        // exec returns the command's output as is, trailing newline included.
        assertEquals("hi\n", VmHost.offMain(() -> client.exec("echo hi")));

        android.net.Uri vms = com.galtator.provider.ProviderTables.getContentUri(host.app, "vm");
        // The answer is a JSON array of rows, and the first row of the vm table must belong to
        // this VM.
        String rows = VmHost.offMain(() -> client.queryContentProvider(vms, new String[]{"vm_id"}, null, null, null));
        assertEquals(String.valueOf(client.getVmId()), new org.json.JSONArray(rows).getJSONObject(0).getString("vm_id"));

        systemApp("com.example.game");
        VmHost.offMain(() -> {
            client.setComponentEnabledSetting("com.example.game", "com.example.game.Main",
                    android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
            return null;
        });
        ComponentName main = new ComponentName("com.example.game", "com.example.game.Main");
        // The disabled state shows up after the call returns, so the test waits for the host
        // package manager to report it.
        VmHost.await("disabled", () -> host.app.getPackageManager().getComponentEnabledSetting(main)
                == android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED);

        VmHost.offMain(() -> {
            client.setEnableFpsStats(true);
            return null;
        });
        // Once stats are enabled, the VM must report a positive frame rate.
        assertTrue(VmHost.offMain(client::getFramesPerSecond) > 0);
    }

    @Test
    public void musicVolumeOfTheVmIsMutedReadAndRaised() throws Exception {
        int music = android.media.AudioManager.STREAM_MUSIC;
        android.media.AudioManager audio = host.app.getSystemService(android.media.AudioManager.class);
        // Starting from volume 5 gives the raise below a known result: 5 plus one step is 6.
        audio.setStreamVolume(music, 5, 0);
        VmHost.offMain(() -> {
            client.adjustSteamMute(music, true);
            return null;
        });
        VmHost.await("muted in the VM", () -> audio.isStreamMute(music));
        int max = audio.getStreamMaxVolume(music);
        // While muted, the level reads {0, max}: a current volume of 0, then the stream maximum.
        assertArrayEquals(new int[]{0, max}, VmHost.offMain(() -> client.getStreamVolumeLevel(music)));

        VmHost.offMain(() -> {
            client.adjustSteamMute(music, false);
            // Unmuting brings back 5, and ADJUST_RAISE adds one step, giving 6.
            client.adjustVolume(android.media.AudioManager.ADJUST_RAISE, 0);
            return null;
        });
        VmHost.await("raised in the VM", () -> audio.getStreamVolume(music) == 6);
        assertArrayEquals(new int[]{6, max}, VmHost.offMain(() -> client.getStreamVolumeLevel(music)));
    }

    @Test
    public void soundOfTheVmIsPlayedOnTheHostAndSilencedWhenMuted() throws Exception {
        List<byte[]> played = new java.util.concurrent.CopyOnWriteArrayList<>();
        org.robolectric.shadows.ShadowAudioTrack.OnAudioDataWrittenListener player = (track, data, format) -> played.add(data.clone());
        org.robolectric.shadows.ShadowAudioTrack.addAudioDataListener(player);
        // The VM's sound comes in through the rfaudio file in its socket directory, which the VM
        // must first create.
        File device = new File(com.galtator.env.VMOSEnvironment.getVmSocketDir(client.getVmId()), "rfaudio");
        VmHost.await("the VM's sound device", device::exists);
        byte[] sound = {1, 2, 3, 4};
        try (java.io.FileOutputStream vm = new java.io.FileOutputStream(device)) {
            vm.write(sound);
            // Bytes written to the device are played unchanged on a host AudioTrack; the listener
            // keeps a copy of each buffer it is handed.
            VmHost.await("played", () -> played.stream().anyMatch(b -> java.util.Arrays.equals(b, sound)));
            VmHost.offMain(() -> {
                client.setAudioTrackMute(true);
                return null;
            });
            vm.write(sound);
            // While muted, the same four bytes come out as four zero bytes, keeping the length.
            VmHost.await("silence played", () -> played.stream().anyMatch(b -> java.util.Arrays.equals(b, new byte[4])));
        } finally {
            // Mute is undone and the static listener removed even when a wait fails, so later
            // tests do not feed this list.
            client.setAudioTrackMute(false);
            org.robolectric.shadows.ShadowAudioTrack.removeAudioDataListener(player);
        }
    }

    @Test
    public void theVmKeepsItsEngineSessionWithTheClockRunning() throws Exception {
        // Counts the 1006 events so far, so that only new ones count against the session below.
        int signIns = (int) host.events.stream().filter(type -> type == 1006).count();
        // a minute and more of the device's clock: the guest pings every few seconds and the engine answers
        for (int second = 0; second < 70; second++) {
            // Each pass moves the looper clock one second and gives other threads 30 ms of real
            // time to answer, for 70 seconds of device time in all.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            Thread.sleep(30);
        }
        assertEquals("signed in again", signIns, host.events.stream().filter(type -> type == 1006).count());
    }

    @Test
    public void appsAreStoppedFilesScannedAndChangesObservedInTheVm() throws Exception {
        systemApp("com.example.game");
        VmHost.offMain(() -> {
            client.forceStopApp("com.example.game");
            return null;
        });
        android.app.ActivityManager am = host.app.getSystemService(android.app.ActivityManager.class);
        VmHost.await("stopped", () -> shadowOf(am).isPackageForceStoppedAsUser("com.example.game", -1));

        String[] photo = {"/sdcard/DCIM/a.jpg"};
        VmHost.offMain(() -> {
            // The paths and their MIME types go in parallel arrays, and the path must reach the
            // host media scanner as given.
            client.scanFileSync(photo, new String[]{"image/jpeg"});
            return null;
        });
        assertTrue(org.robolectric.shadows.ShadowMediaScannerConnection.getSavedPaths().contains(photo[0]));

        List<String> changes = new java.util.concurrent.CopyOnWriteArrayList<>();
        com.galtator.evralin.sample.engine.SampleEngineController.getInstance().addOnEngineMessageListener(client.getVmId(),
                new com.galtator.evralin.engine.ExEngineServer.OnEngineMessageListener() {
                    @Override
                    public void onReceiveMessage(int romId, int response, int err, List obArgs) {
                    }

                    @Override
                    public void onReceiveResult(com.galtator.evralin.ResultParcel result) {
                        // Only results with response 15 are collected, and their data must be the
                        // name the observer was registered under.
                        if (result.response == 15) changes.add(result.data);
                    }
                });
        android.net.Uri contacts = android.net.Uri.parse("content://com.android.contacts/contacts");
        VmHost.offMain(() -> {
            // The observer is named "contacts" and watches descendants, so the change to
            // contacts/1 below is reported; the same name unregisters it later.
            client.registerContentObserver("contacts", contacts.toString(), true);
            return null;
        });
        VmHost.await("observed", () -> !shadowOf(host.app.getContentResolver()).getContentObservers(contacts).isEmpty());
        host.app.getContentResolver().notifyChange(android.net.Uri.withAppendedPath(contacts, "1"), null);
        VmHost.await("change", () -> changes.contains("contacts"));
        VmHost.offMain(() -> {
            client.unregisterContentObserver("contacts");
            return null;
        });
        VmHost.await("no more observed", () -> shadowOf(host.app.getContentResolver()).getContentObservers(contacts).isEmpty());
    }

    @Test
    public void aServiceOfTheVmsSystemIsCalledWithItsArguments() throws Exception {
        List<Integer> acks = new java.util.concurrent.CopyOnWriteArrayList<>();
        com.galtator.evralin.ITelneMex.Stub service = new com.galtator.evralin.ITelneMex.Stub() {
            @Override
            public void sendACK(int romID, int ack) {
                acks.add(romID);
                acks.add(ack);
            }

            @Override
            public void sendWithArgs(int romID, int request, com.galtator.evralin.ArgsParcel args) {
            }

            @Override
            public void sendHeartBeat(int romID, int request) {
            }

            @Override
            public void sendEventToEngine(int romID, int request, com.galtator.evralin.ArgsParcel args) {
            }

            @Override
            public void sendList(int romId, String serial, int err, List list) {
            }
        };
        // The stub is registered with the shadow ServiceManager under vm_test, the name by which
        // the VM's system is asked for the service.
        org.robolectric.shadows.ShadowServiceManager.addBinderService("vm_test", com.galtator.evralin.ITelneMex.class, service);
        // Parameter types and values go as parallel strings, so sendACK receives 3 and 7, and a
        // void method answers with the string "null".
        assertEquals("null", VmHost.offMain(() -> client.invokeServiceMethodInVm("vm_test", "sendACK",
                new String[]{"int", "int"}, new String[]{"3", "7"})));
        assertEquals(java.util.Arrays.asList(3, 7), acks);
        // A method with a return value answers with String.valueOf of that value, here the binder
        // itself.
        assertEquals(String.valueOf(service.asBinder()), VmHost.offMain(() -> client.invokeServiceMethodInVm("vm_test", "asBinder")));
        // a service that the VM's system does not have: the call ends, with no result
        assertNull(VmHost.offMain(() -> client.invokeServiceMethodInVm("bar_no_such_service", "x")));
    }
}
