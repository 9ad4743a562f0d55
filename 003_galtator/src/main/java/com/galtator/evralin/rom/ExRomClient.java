package com.galtator.evralin.rom;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.galtator.evralin.ArgsParcel;
import com.galtator.evralin.ITelneMex;

/**
 * The guest's client of the running guest service: code elsewhere in the rom sends its requests
 * to the engine through it.
 */
public class ExRomClient {
    private static final ExRomClient sInstance = new ExRomClient();
    private volatile ExTelneMex mTelneMex;
    private Context mContext;

    public static ExRomClient getInstance() {
        return sInstance;
    }

    public void attach(ExTelneMex telneMex) {
        mTelneMex = telneMex;
    }

    public void detach(ExTelneMex telneMex) {
        if (mTelneMex == telneMex) mTelneMex = null;
    }

    /** The screen that drives the rom service by hand (ExMain). */
    public void attach(Context context) {
        mContext = context;
    }

    public void startService(Class<?> service) {
        mContext.startService(new Intent(mContext, service));
    }

    /** Acknowledges the engine's last frame. */
    public void ack() {
        try {
            ITelneMex telneMex = binder();
            if (telneMex != null) telneMex.sendACK(0, 0);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void heartbeat() {
        try {
            ITelneMex telneMex = binder();
            if (telneMex != null) telneMex.sendHeartBeat(0, 8);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /** Reports an install state (request 7). */
    public void install(String state) {
        sendMsgToEngine(7, new ArgsParcel(0, state));
    }

    /** Reports a transfer inside the rom (request 40). */
    public void transfer() {
        sendMsgToEngine(40, new ArgsParcel(0, ""));
    }

    /** Asks the engine to show the app's settings (request 12), as the rom's settings entry does. */
    public void openSettings() {
        sendMsgToEngine(12, new ArgsParcel(0, "file"));
    }

    private ITelneMex binder() {
        ExTelneMex telneMex = mTelneMex;
        return telneMex == null ? null : ITelneMex.Stub.asInterface(telneMex.onBind(null));
    }

    /** Request code and args as ITelneMex.sendEventToEngine takes them; dropped without a service. */
    public void sendMsgToEngine(int request, ArgsParcel args) {
        ITelneMex telneMex = binder();
        if (telneMex != null) {
            try {
                telneMex.sendEventToEngine(0, request, args);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
