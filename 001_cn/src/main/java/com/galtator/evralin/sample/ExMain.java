/*
 * Builds a test screen whose buttons each fire one call on the engine controller singleton or on
 * the ROM client singleton. The controller gets this activity as its context, and the ROM client
 * is attached, before the buttons that use them are wired, so any later click reaches an object
 * that is already set up. Every engine call passes 1 as its first argument. A single message
 * listener is built once so that the register and unregister buttons act on the same object. No
 * result is kept; the listener only logs.
 */
package com.galtator.evralin.sample;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.galtator.evralin.ResultParcel;
import com.galtator.evralin.engine.ExEngineServer;
import com.galtator.evralin.engine.ExEngineService;
import com.galtator.evralin.rom.ExRomClient;
import com.galtator.evralin.sample.engine.SampleEngineController;
import com.galtator.evralin.sample.rom.SampleTelneMex;
import com.galtator.evralin.utils.ExLog;
import com.galtator.sdk.R;

import java.util.List;

public class ExMain extends Activity {
    public static final String ROM_TAG = "EXVMOSROM";

    @Override protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, since they look up ids in
        // it; an id not found gives null, and the following setOnClickListener call would throw.
        setContentView(R.layout.engine_rom_ex);
        //引擎测试
        SampleEngineController.getInstance().initContext(this);
        findViewById(R.id.engin_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the ExEngineService class object itself rather than an instance of it.
                SampleEngineController.getInstance().startEnginExchangeService(ExEngineService.class);
            }
        });
        findViewById(R.id.engin_unsol_none).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SampleEngineController.getInstance().dispatchSampleEventToRom(1);
            }
        });
        findViewById(R.id.engin_unsol_ack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SampleEngineController.getInstance().sampleEngQurryRulstFromRom(1);
            }
        });
        findViewById(R.id.engin_read_pkg_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SampleEngineController.getInstance().readRomsPkgList(1, 1, -1);
            }
        });
        // Declared final and created once, outside the click handlers, so both anonymous handlers
        // can capture it and the remove button passes the very object the register button added.
        final ExEngineServer.OnEngineMessageListener listener = new ExEngineServer.OnEngineMessageListener() {
            @Override public void onReceiveMessage (int unId, int cmd, int subCode, List list) {
                // Logs the current thread's name, which shows the tester which thread delivers
                // engine messages.
                ExLog.d("exvmoseng", "OnEngineMessageListener captures the result----exmain-------." + Thread
                        .currentThread().getName());
            }

            // Result parcels arrive here but this sample ignores them.
            @Override public void onReceiveResult (ResultParcel result) {

            }
        };
        findViewById(R.id.engin_register_listener).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SampleEngineController.getInstance().addOnEngineMessageListener(1,listener);
            }
        });
        findViewById(R.id.engin_unregister_listener).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same id 1 as registration, together with the same listener object.
                SampleEngineController.getInstance().removeOnEngineMessageListener(1,listener);
            }
        });
        findViewById(R.id.engin_xpand_bar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SampleEngineController.getInstance().xpandNotificationBar(1);
            }
        });
        findViewById(R.id.engin_install).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Installs from a fixed file path, passing null and -1 for the last two arguments.
                SampleEngineController.getInstance().installAppInRom(1,"/data/local/tmp/yyb.apk",null, -1);
            }
        });
        findViewById(R.id.engin_query_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three type queries differ only in their second argument, which is 100, 200
                // or 300 here; all three use id 1.
                SampleEngineController.getInstance().queryAllFilesByType(1,100);
            }
        });
        findViewById(R.id.engin_query_media).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SampleEngineController.getInstance().queryAllFilesByType(1,200);
            }
        });
        findViewById(R.id.engin_query_apk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SampleEngineController.getInstance().queryAllFilesByType(1,300);
            }
        });
        findViewById(R.id.engin_query_like).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SampleEngineController.getInstance().queryAllFilesByLike(1,"chane");
            }
        });
        findViewById(R.id.engin_set_prop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike setMode in the controller, which passes 2, a bare key and the value as
                // the last argument, this passes 1, a whole key=value string and 0 as the last
                // argument.
                SampleEngineController.getInstance().echoPropertyInRom(1,1,"pertistent.system.ex=true",0);
            }
        });
        findViewById(R.id.engin_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The literal text file_path is sent as it is.
                SampleEngineController.getInstance().scanRomFile(1,"file_path");
            }
        });
        findViewById(R.id.engin_uninstall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Targets a fixed package name, with -1 as the last argument.
                SampleEngineController.getInstance().uninstallAppInRom(1,"com.galtator.teset", -1);
            }
        });

        //ROM测试
        ExRomClient.getInstance().attach(this);
        // The ROM buttons go through the ExRomClient singleton, which was attached to this
        // activity just above.
        findViewById(R.id.rom_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ROM side starts SampleTelneMex from this sample package.
                ExRomClient.getInstance().startService(SampleTelneMex.class);
            }
        });
        findViewById(R.id.rom_ack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExRomClient.getInstance().ack();
            }
        });
        findViewById(R.id.rom_install_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // install takes the string start as its only argument, while the other ROM buttons
                // call methods that take none.
                ExRomClient.getInstance().install("start");
            }
        });
        findViewById(R.id.rom_heart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExRomClient.getInstance().heartbeat();
            }
        });
        findViewById(R.id.rom_transfer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExRomClient.getInstance().transfer();
            }
        });
        findViewById(R.id.rom_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExRomClient.getInstance().openSettings();
            }
        });
    }
}
