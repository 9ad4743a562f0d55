/*
 * Each event goes through an EngineEventBridge that is looked up again for every send, using the
 * VM id in EngineRegistry. The async calls share one HandlerThread that is started lazily.
 */
package com.galtator.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import com.galtator.logger.VMOSLogger;
import com.galtator.sdk.VMOSAppContext;

/**
 * Reports this container's VM events to the server's engine callback (the provider hands it
 * out): a finished step is state 2002, progress 2000 (start) or 2001, a failure 2003 with
 * "error_code" and "error_msg". Events go out in order on one thread; the sync form waits.
 */
class VmEventReporter {
    static final int STATE_PROGRESS_START = 2000;
    static final int STATE_PROGRESS = 2001;
    static final int STATE_DONE = 2002;
    static final int STATE_ERROR = 2003;

    private static Handler handler;

    private static synchronized Handler handler() {
        // A handler whose thread has died is replaced, so later events still run; synchronized so
        // that racing callers get one thread.
        if (handler == null || !handler.getLooper().getThread().isAlive()) {
            HandlerThread thread = new HandlerThread("VmEventReporter");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }

    private static void send(int code, int state, Bundle bundle) {
        try {
            int vmId = EngineRegistry.getVmId();
            EngineEventBridge bridge = EngineEventBridge.asInterface(
                    VmInfoStore.getEngineBinder(VMOSAppContext.getContext(), vmId));
            // With no bridge the event is dropped; failures are logged and never thrown to the
            // caller.
            if (bridge != null) {
                bridge.onEvent(code, state, bundle);
            }
        } catch (Exception e) {
            VMOSLogger.w(e);
        }
    }

    static void notifyEvent(int code, Bundle bundle) {
        handler().post(() -> send(code, STATE_DONE, bundle));
    }

    static void notifyEventSync(int code, Bundle bundle) {
        // Runs on the caller's thread, so it may overtake events still queued by the async calls.
        send(code, STATE_DONE, bundle);
    }

    /**
     * state is passed through as given, normally 2000 or 2001.
     */
    static void notifyProgress(int code, int state, Bundle bundle) {
        handler().post(() -> send(code, state, bundle));
    }

    static void notifyError(int code, int errorCode, String message) {
        // The bundle is built here on the caller's thread; only the sending is queued.
        Bundle bundle = new Bundle();
        bundle.putInt("error_code", errorCode);
        bundle.putString("error_msg", message);
        handler().post(() -> send(code, STATE_ERROR, bundle));
    }
}
