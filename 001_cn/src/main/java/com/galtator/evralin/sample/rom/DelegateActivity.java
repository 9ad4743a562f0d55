/*
 * Works as a pass-through activity that never shows anything. It reads the class name from the
 * component of the intent that launched it and maps that name to an action string. It then starts
 * a service in its own package with that action and finishes at once. Five names must match their
 * constants exactly. The custom case is a prefix test, and its full class name travels with the
 * intent as the class_name extra.
 */
package com.galtator.evralin.sample.rom;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

public class DelegateActivity extends Activity {

    private static final String TOOL_CLASS = "com.galtator.romex.Tool";
    private static final String TUTORIAL_CLASS = "com.galtator.romex.Tutorial";
    private static final String FILE_TRANS_CLASS = "com.galtator.romex.FileTrans";
    private static final String VM_SETTING_CLASS = "com.galtator.romex.VMSetting";
    private static final String IMPORT_CLASS = "com.galtator.romex.Import";
    private static final String CUSTOM_CLASS = "com.galtator.romex.Custom";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ComponentName component = getIntent().getComponent();
        String className = component.getClassName();

        // 将点击事件分发到本应用的服务
        if (TOOL_CLASS.equals(className)) {
            sendServiceAction("com.galtator.evralin.rom.TOOL_WIDGET_CLICK", null);
        } else if (TUTORIAL_CLASS.equals(className)) {
            sendServiceAction("com.galtator.evralin.rom.TUTORIAL_CLICK", null);
        } else if (FILE_TRANS_CLASS.equals(className)) {
            sendServiceAction("com.galtator.evralin.rom.FILE_TRANS_CLICK", null);
        } else if (VM_SETTING_CLASS.equals(className)) {
            sendServiceAction("com.galtator.evralin.rom.VMSETTING_CLICK", null);
        } else if (IMPORT_CLASS.equals(className)) {
            sendServiceAction("com.galtator.evralin.rom.IMPORT_CLICK", null);
        } else if (className.startsWith(CUSTOM_CLASS)) {
            sendServiceAction("com.galtator.evralin.rom.CUSTOM_CLICK", className);
        }

        // Reached whether or not a name matched, so the activity closes right after it dispatches
        // or skips.
        finish();
    }

    private void sendServiceAction(String action, String className) {
        Intent intent = new Intent();
        // Only the custom branch passes a class name, so the other actions go out with no extra.
        if (className != null) {
            intent.putExtra("class_name", className);
        }
        intent.setAction(action);
        // Setting the package ties the intent to this app; newer Android versions reject
        // startService with an implicit intent.
        intent.setPackage(getPackageName());
        startService(intent);
    }
}
