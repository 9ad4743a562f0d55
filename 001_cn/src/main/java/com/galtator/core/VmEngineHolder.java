/*
 * startEngine binds the shared engine exchange service, adds this holder's reply listener for the
 * VM id, builds the engine and asks it for the VM's process id, failing with 10005 when none
 * comes. Guest replies are then routed by response code to the boot listener, FutureRegistry,
 * KeyedWaitQueues or VmEventReporter. stopEngine undoes all of this and also runs after a failed
 * start.
 */
package com.galtator.core;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import com.galtator.async.FutureRegistry;
import com.galtator.async.KeyedWaitQueues;
import com.galtator.core.utils.NativeUtil;
import com.galtator.evralin.ResultParcel;
import com.galtator.evralin.engine.ExEngineServer;
import com.galtator.evralin.protocol.ExFileParcel;
import com.galtator.evralin.sample.engine.SampleEnginService;
import com.galtator.evralin.sample.engine.SampleEngineController;
import com.galtator.exception.VMOSEngineException;
import com.galtator.logger.VMOSLogger;
import com.galtator.model.RomInfo;
import com.galtator.model.VmConfig;
import com.galtator.sdk.GpuArg;
import com.galtator.sdk.VMOSAppContext;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A VM's engine in its container process: the engine service that the guest signs in to, the
 * VM's setup with its process, and the replies of the guest, which complete the waiting futures.
 */
class VmEngineHolder {

    interface VmEngineListener {
        /** The guest has signed in to the engine: the VM has booted. */
        void onStarted();

        void onPidReady(int pid);
    }

    private final int vmId;
    /**
     * Set during startEngine and cleared first thing in stopEngine; null otherwise.
     */
    private volatile VmEngine controller;
    private volatile VmEngineListener listener;
    /**
     * The VM's process id, or -1 when none is running; only a positive value is killed on stop.
     */
    private int pid = -1;
    /**
     * The text of the last onError during a start, cleared right before queryState so an old
     * failure is not reported again.
     */
    private volatile String startError;

    /** What the VM's setup asks of its holder: the host's GPU, and where its start fails. */
    private final VmEngine.VmCallback setupCallback = new VmEngine.VmCallback() {
        @Override
        public Pair<String, String> getStatusPair() {
            return GpuArg.getDefaultGpuArg(VMOSAppContext.getContext());
        }

        @Override
        public String getMessage() {
            return startError;
        }

        @Override
        public void onStatusChanged(int status) {
        }

        @Override
        public void onError(int code, Throwable error) {
            // Error code 8001 with message boom gives "8001: boom"; a null error gives just
            // "8001".
            startError = code + (error == null ? "" : ": " + error.getMessage());
        }

        @Override
        public void onEvent(String eventType, String event, String message, boolean enabled, boolean appPermit) {
        }

        @Override
        public void onDataReceived(byte[] source, int offset, int length) {
        }
    };

    private final ExEngineServer.OnEngineMessageListener replies = new ExEngineServer.OnEngineMessageListener() {
        @Override
        public void onReceiveMessage(int romId, int response, int err, List obArgs) {
        }

        @Override
        public void onReceiveResult(ResultParcel result) {
            VMOSLogger.d("vm %d reply %s", vmId, result);
            switch (result.response) {
                // Response 9 is the guest signing in; a listener already cleared by stopEngine is
                // skipped.
                case 9:
                    VmEngineListener l = listener;
                    if (l != null) l.onStarted();
                    break;
                case 7:
                    // Install, uninstall and response 40 each have their own not-yet-answered
                    // state, so an intermediate report leaves the future pending; for 40 the data
                    // itself is the key.
                    complete("install_app_" + result.data, result.installState, -1000);
                    break;
                case 14:
                    complete("uninstall_app_" + result.data, result.installState, -1001);
                    break;
                case 40:
                    complete(result.data, result.installState, -1002);
                    break;
                case 20:
                    // the guest's common command 35: a stream's level and maximum, asked for by getVolumeLevel
                    if (result.mediaType == 35) {
                        // Data such as 7,15 becomes {7, 15}.
                        String[] levels = result.data.split(",");
                        KeyedWaitQueues.deliver("get_volume_level",
                                new int[]{Integer.parseInt(levels[0]), Integer.parseInt(levels[1])});
                    } else if (result.mediaType == 2) {
                        // common command 2: the path of the screenshot that the VM's system made
                        KeyedWaitQueues.deliver("take_screenshot", result.data);
                    }
                    break;
                case 42:
                    // an icon of the VM's launcher was tapped: the app's pages act on its name
                    Bundle extras = new Bundle();
                    extras.putString("data", result.data);
                    VmEventReporter.notifyEvent(42, extras);
                    break;
                default:
                    // Any other reply completes the future registered under its request id; a
                    // reply without one is dropped.
                    if (result.requestId != null) {
                        FutureRegistry.complete(result.requestId, value(result));
                    }
                    break;
            }
        }
    };

    VmEngineHolder(int vmId) {
        this.vmId = vmId;
    }

    /**
     * A reply as the waiting call reads it: display info (38) and user ids (59) as ints, a new
     * profile (61) as its id, files as their paths, else the list or the text.
     */
    private static Object value(ResultParcel result) {
        try {
            // Missing JSON keys read as 0 through optInt.
            if (result.response == 38) {
                JSONObject info = new JSONObject(result.data);
                return new int[]{info.optInt("width"), info.optInt("height"), info.optInt("densityDpi"), info.optInt("rotation")};
            }
            if (result.response == 59) {
                JSONArray ids = new JSONArray(result.data);
                int[] values = new int[ids.length()];
                for (int i = 0; i < values.length; i++) values[i] = ids.getInt(i);
                return values;
            }
            if (result.response == 61) return Integer.valueOf(result.data);
        } catch (Exception e) {
            // A malformed payload completes the waiting future with null instead of throwing.
            VMOSLogger.w(e);
            return null;
        }
        // Without a list the text is the value; with one, file parcels are replaced by their paths
        // and other items kept as they are.
        if (result.list == null) return result.data;
        List<Object> values = new ArrayList<>();
        for (Object item : result.list) {
            values.add(item instanceof ExFileParcel ? ((ExFileParcel) item).path : item);
        }
        return values;
    }

    /** State 1 is success; the start state is no answer yet. */
    private static void complete(String key, int state, int startState) {
        // Returning leaves the future pending, so a later reply with the final state can complete
        // it.
        if (state == startState) return;
        if (state == 1) {
            FutureRegistry.complete(key, true);
        } else {
            // Any state other than 1, e.g. 3, fails the future with false and a
            // VMOSEngineException carrying 3 and the text "failed: 3".
            FutureRegistry.completeWithError(key, false, new VMOSEngineException(state, "failed: " + state));
        }
    }

    public void startEngine(RomInfo romInfo, VmConfig config, VmEngineListener listener, EngineCallback callback) throws Exception {
        Context context = VMOSAppContext.getContext();
        // Binding comes first; if it times out, the method throws before any listener or engine is
        // set up, so nothing needs undoing.
        connectEngine(context);
        // The listener is set before the reply listener is added, so a sign-in reply 9 that
        // arrives at once finds it.
        this.listener = listener;
        SampleEngineController.getInstance().addOnEngineMessageListener(vmId, replies);
        VmEngine engine = EngineFactory.createEngine(context, vmId, romInfo, config.getEnvInfo(), config.getPropertyInfo(), true);
        // The callback goes in before queryState so that errors raised while starting are recorded
        // in startError.
        engine.setCallback(setupCallback);
        engine.setState(VmEngine.VmState.BOOTING);
        // Stored before queryState so that stopEngine can shut this engine down on failure.
        controller = engine;
        startError = null;
        int vmPid = engine.queryState(callback);
        // An id of 0 or less means there is no VM process; stopEngine tears down what was set up,
        // and the exception carries 10005 plus the recorded error, if any.
        if (vmPid <= 0) {
            stopEngine();
            throw new VMOSEngineException(10005, "虚拟机进程启动失败" + (startError == null ? "" : " " + startError));
        }
        pid = vmPid;
        engine.setState(VmEngine.VmState.ON);
        listener.onPidReady(vmPid);
    }

    /** Starts and binds the engine service, and waits until it is bound. */
    private void connectEngine(Context context) throws VMOSEngineException, InterruptedException {
        SampleEngineController engine = SampleEngineController.getInstance();
        if (engine.isConnected()) return;
        CountDownLatch connected = new CountDownLatch(1);
        ExEngineServer.OnEngineConnectListener connectListener = new ExEngineServer.OnEngineConnectListener() {
            @Override
            public void onEngineConnected() {
                connected.countDown();
            }

            @Override
            public void onEngineDisconnected() {
            }
        };
        // Added before the service is started, so a connection that completes quickly still counts
        // the latch down.
        engine.addOnEngineConnectListener(connectListener);
        engine.initContext(context);
        engine.startEnginExchangeService(SampleEnginService.class);
        engine.connectEnginExchangeService(SampleEnginService.class);
        // Waits at most 10 seconds; isConnected also covers a connection made without the callback
        // firing.
        boolean done = connected.await(10, TimeUnit.SECONDS) || engine.isConnected();
        // Removed on success and on timeout alike, so repeated starts do not pile up listeners.
        engine.removeOnEngineConnectListener(connectListener);
        if (!done) throw new VMOSEngineException(10005, "引擎服务未连接");
    }

    public void stopEngine() {
        VmEngine engine = controller;
        // Cleared first so getController returns null while teardown runs.
        controller = null;
        if (engine != null) {
            engine.start2();
            engine.shutdown();
            engine.setState(VmEngine.VmState.OFF);
        }
        // A second call finds pid -1 and controller null, so it only removes the reply listener
        // again and logs.
        if (pid > 0) {
            NativeUtil.killPid(pid);
            pid = -1;
        }
        listener = null;
        SampleEngineController.getInstance().removeOnEngineMessageListener(vmId, replies);
        VMOSLogger.d("vm %d engine stopped", vmId);
    }

    public VmEngine getController() {
        return controller;
    }

    public int getPid() {
        return pid;
    }
}
