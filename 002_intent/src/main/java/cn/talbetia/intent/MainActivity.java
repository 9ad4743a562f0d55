package cn.talbetia.intent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createDeskTopWidget();
        String componentName = getComponentName().getClassName();
        Intent startServiceIntent = new Intent("com.galtator.evralin.rom.CUSTOM_CLICK");
        startServiceIntent.putExtra("data", componentName);
        // startService rejects implicit intents on Android 5.0 and later, so the package must be
        // set.
        startServiceIntent.setPackage("com.android.secex");
        startService(startServiceIntent);
        // Finishing at once leaves no screen open after the service call.
        finish();
    }

    // Intentionally does nothing.
    public void createDeskTopWidget() {
    }
}
