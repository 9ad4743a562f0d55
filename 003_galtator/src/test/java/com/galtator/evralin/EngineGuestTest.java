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
    private final LinkedBlockingQueue<ResultParcel> results = new LinkedBlockingQueue<>();
    private ServiceController<ExEngineService> engine;
    private ServiceController<SampleTelneMex> guest;
    private IEnginService engineBinder;

    @Before
    public void connect() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Class.forName("android.os.SystemProperties").getMethod("set", String.class, String.class)
                .invoke(null, "ro.kernel", "1");
        engine = Robolectric.buildService(ExEngineService.class).create();
        IBinder binder = engine.get().onBind(new Intent());
        engineBinder = IEnginService.Stub.asInterface(binder);
        engineBinder.registerEngineDataCallback(1, new IEngineDataCallback.Stub() {
            @Override
            public void onReceiveMessage(int romId, int response, int err, java.util.List list) {
            }

            @Override
            public void onReceiveResult(ResultParcel result) {
                results.add(result);
            }
        });
        guest = Robolectric.buildService(SampleTelneMex.class).create();
        assertEquals("the guest signs in as rom 1", 1, next(9).romId);
    }

    @After
    public void stop() {
        guest.destroy();
    }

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
}
