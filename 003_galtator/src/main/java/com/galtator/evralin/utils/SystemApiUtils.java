package com.galtator.evralin.utils;

import android.app.Instrumentation;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.galtator.evralin.ExConstants;

public class SystemApiUtils {

    /**
     * Instrumentation calls block until the event is handled, so they must not run on the main
     * thread.
     */
    private static final Instrumentation inst = new Instrumentation();

    public static void sendKeyCodeSync(int keyCode) {
        String codeName = KeyEvent.keyCodeToString(keyCode);
        if (ExConstants.DEBUG_LOG) LogUtil.d("exvmosR", "invoke key code [" + codeName + "] start");
        long now = SystemClock.uptimeMillis();
        // Sends a down event followed by an up event. The timing log measures how long the target
        // took to consume both.
        inst.sendKeyDownUpSync(keyCode);
        if (ExConstants.DEBUG_LOG)
            LogUtil.d("exvmosR", "invoke key code [" + codeName + "] finished -> " + (SystemClock.uptimeMillis() - now) + "ms");
    }

    /** Types the text as the key events of the virtual keyboard. */
    public static void sendStringSync(String text) {
        inst.sendStringSync(text);
    }

    public static void sendKeyEventSync(int action, int keyCode) {
        String actString = actionToString(action);
        String codeName = KeyEvent.keyCodeToString(keyCode);
        if (ExConstants.DEBUG_LOG)
            LogUtil.d("exvmosR", "invoke key event [" + codeName + "(" + actString + ")] start");
        long now = SystemClock.uptimeMillis();
        // The event gets the current time from the KeyEvent constructor.
        inst.sendKeySync(new KeyEvent(action, keyCode));
        if (ExConstants.DEBUG_LOG)
            LogUtil.d("exvmosR", "invoke key event [" + codeName + "(" + actString + ")] finished -> " + (SystemClock.uptimeMillis() - now) + "ms");
    }

    /**
     * Any action value not listed here is shown as its number.
     */
    public static String actionToString(int action) {
        switch (action) {
            case KeyEvent.ACTION_DOWN:
                return "ACTION_DOWN";
            case KeyEvent.ACTION_UP:
                return "ACTION_UP";
            case KeyEvent.ACTION_MULTIPLE:
                return "ACTION_MULTIPLE";
            default:
                return Integer.toString(action);
        }
    }
}
