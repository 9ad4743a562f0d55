package com.galtator.sdk.listeners;

import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;

import com.galtator.core.EngineCallback;

/**
 * 在 Handler 线程上回调
 */
public abstract class HandlerScheduleStubImpl extends EngineCallback.Stub {
    private final Handler handler;
    private boolean finished;

    public HandlerScheduleStubImpl(Handler handler) {
        this.handler = handler;
    }

    /**
     * Once this is set, later bundles are dropped; those already posted, the last progress among them, are still
     * delivered.
     */
    public void setFinished() {
        this.finished = true;
    }

    @Override
    public Bundle onProcedure(Bundle bundle) throws RemoteException {
        // Returns null at once; the bundle is handled later on the handler's thread.
        if (!finished) {
            handler.post(() -> onBundleScheduled(bundle));
        }
        return null;
    }

    protected abstract void onBundleScheduled(Bundle bundle);
}
