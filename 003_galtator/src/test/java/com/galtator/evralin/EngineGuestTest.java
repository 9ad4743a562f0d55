/*
 * Runs the engine service and a guest service together in one Robolectric process and checks the
 * results that travel between them. Before each test, connect() sets the guest's system properties
 * and builds and binds the engine. It then registers a callback that queues every result, and
 * finally starts the guest. Each test drives a request from one side and waits on that queue, or
 * on the clipboard, for its answer.
 */
package com.galtator.evralin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.IBinder;

import com.galtator.evralin.engine.ExEngineService;
import com.galtator.evralin.protocol.ExFileParcel;
import com.galtator.evralin.sample.rom.SampleTelneMex;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The engine service and the guest service, connected over a loopback socket as a kernel rom. */
@RunWith(RobolectricTestRunner.class)
public class EngineGuestTest {
    /**
     * Filled on whichever thread delivers the engine callback and read by the test thread, so a
     * blocking queue is used.
     */
    private final LinkedBlockingQueue<ResultParcel> results = new LinkedBlockingQueue<>();
    private ServiceController<ExEngineService> engine;
    private ServiceController<SampleTelneMex> guest;
    private IEnginService engineBinder;
    /** Each test's rom signs in under its own id, apart from the roms of tests before it. */
    private static int lastRomId;
    private int romId;

    @Before
    public void connect() throws Exception {
        // Sends Robolectric log output to stdout so both services' logs appear in the test output.
        org.robolectric.shadows.ShadowLog.stream = System.out;
        romId = ++lastRomId;
        // SystemProperties is hidden API, so it is reached by reflection; set runs before either
        // service is built.
        java.lang.reflect.Method set = Class.forName("android.os.SystemProperties").getMethod("set", String.class, String.class);
        set.invoke(null, "ro.kernel", "1");
        // Written in hex, so romId 26 is stored as "1a".
        set.invoke(null, "rf.bnum", Integer.toHexString(romId));
        engine = Robolectric.buildService(ExEngineService.class).create();
        IBinder binder = engine.get().onBind(new Intent());
        engineBinder = IEnginService.Stub.asInterface(binder);
        // Registered before the guest starts, so the guest's first result is already queued for
        // next(9).
        engineBinder.registerEngineDataCallback(romId, new IEngineDataCallback.Stub() {
            @Override
            public void onReceiveMessage(int romId, int response, int err, java.util.List list) {
            }

            @Override
            public void onReceiveResult(ResultParcel result) {
                results.add(result);
            }
        });
        guest = Robolectric.buildService(SampleTelneMex.class).create();
        assertEquals("the guest signs in as its rom", romId, next(9).romId);
    }

    @After
    public void stop() {
        guest.destroy();
    }

    /**
     * Waits up to 10 s in 100 ms polls. Results with any other response code are dropped and
     * cannot be read again by a later call.
     */
    private ResultParcel next(int response) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            ResultParcel r = results.poll(100, TimeUnit.MILLISECONDS);
            if (r != null && r.response == response) return r;
        }
        throw new AssertionError("no result " + response);
    }

    @Test
    public void customClickOfAnInVmIconReachesTheEngineCallback() throws Exception {
        guest.get().onStartCommand(new Intent("com.galtator.evralin.rom.CUSTOM_CLICK")
                .putExtra("data", "cn.talbetia.intent.CustomCamera"), 0, 1);
        assertEquals("cn.talbetia.intent.CustomCamera", next(42).data);
    }

    @Test
    public void apkInstallRequestReportsItsStartAndItsResult() throws Exception {
        String apk = RuntimeEnvironment.getApplication().getCacheDir() + "/app.apk";
        // Collects the results by hand rather than with next(), because next(3) would throw away
        // any response-7 states that arrive before the acceptance.
        String serial = engineBinder.queryRomForReusltWithArgs(romId, 3, new ArgsParcel(-1, apk, apk));
        java.util.List<ResultParcel> states = new java.util.ArrayList<>();
        ResultParcel accepted = null;
        long end = System.currentTimeMillis() + 10_000;
        // Runs until both the acceptance and two states have arrived, or 10 s have passed.
        while ((accepted == null || states.size() < 2) && System.currentTimeMillis() < end) {
            ResultParcel r = results.poll(100, TimeUnit.MILLISECONDS);
            if (r != null && r.response == 3) accepted = r;
            if (r != null && r.response == 7) states.add(r);
        }
        assertEquals(serial, accepted.requestId);
        // The first state reports the start, -1000, along with the requested path.
        assertEquals(-1000, states.get(0).installState);
        assertEquals(apk, states.get(0).data);
        // no pm on this host: the guest reports the install as failed
        assertEquals(-1, states.get(1).installState);
    }

    @Test
    public void packageListHoldsTheRomsInstalledApps() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.game";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.sourceDir = "/data/app/com.example.game/base.apk";
        // Puts a package into the shadow package manager so that the rom's list has a known entry
        // to find.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);

        engineBinder.queryRomForReusltWithArgs(romId, 2, new ArgsParcel(-1, 1, null));
        boolean found = false;
        for (Object file : next(2).list) {
            // Using |= keeps found true once any returned file's path matches sourceDir.
            found |= ((ExFileParcel) file).path.equals(info.applicationInfo.sourceDir);
        }
        assertTrue(found);
    }

    @Test
    public void hostClipboardTextArrivesInTheRom() throws Exception {
        engineBinder.dispatchEventToRomWithArgs(romId, 17, new ArgsParcel(1, "copied on the phone"));
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        long end = System.currentTimeMillis() + 10_000;
        while (!clipboard.hasPrimaryClip() && System.currentTimeMillis() < end) Thread.sleep(20);
        assertEquals("copied on the phone", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void screenshotPathOutsideTheRomDirIsRefused() throws Exception {
        com.galtator.evralin.rom.ExRomClient client = com.galtator.evralin.rom.ExRomClient.getInstance();
        // The traversal path is sent first. next(20) must then return the valid shot, so the
        // refused request must not produce any response-20 result.
        client.sendMsgToEngine(20, new ArgsParcel(2, "/../../../../etc/passwd"));
        client.sendMsgToEngine(20, new ArgsParcel(2, "/Pictures/shot.png"));
        ResultParcel shot = next(20);
        assertEquals(2, shot.mediaType);
        // %02x pads romId to two hex digits, so romId 1 expects
        // ".../osimg/r/ot01/Pictures/shot.png".
        assertTrue(shot.data, shot.data.endsWith(String.format("/osimg/r/ot%02x/Pictures/shot.png", romId)));
    }
}
