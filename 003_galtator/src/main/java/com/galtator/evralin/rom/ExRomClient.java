package com.galtator.evralin.rom;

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

    public static ExRomClient getInstance() {
        return sInstance;
    }

    public void attach(ExTelneMex telneMex) {
        mTelneMex = telneMex;
    }

    public void detach(ExTelneMex telneMex) {
        if (mTelneMex == telneMex) mTelneMex = null;
    }

    /** Request code and args as ITelneMex.sendEventToEngine takes them; dropped without a service. */
    public void sendMsgToEngine(int request, ArgsParcel args) {
        ExTelneMex telneMex = mTelneMex;
        if (telneMex != null) {
            try {
                ITelneMex.Stub.asInterface(telneMex.onBind(null)).sendEventToEngine(0, request, args);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
