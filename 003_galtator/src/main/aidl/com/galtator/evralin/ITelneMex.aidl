package com.galtator.evralin;

import com.galtator.evralin.ArgsParcel;

// The guest service's binder: requests that apps inside the rom send on to the engine.
interface ITelneMex {
    void sendACK(int romID, int ack);
    void sendWithArgs(int romID, int request, in ArgsParcel args);
    void sendHeartBeat(int romID, int request);
    void sendEventToEngine(int romID, int request, in ArgsParcel args);
    void sendList(int romId, String serial, int err, in List list);
}
