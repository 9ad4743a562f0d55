package com.galtator.evralin;

import com.galtator.evralin.ResultParcel;

// The engine's results for one rom, delivered to each callback registered for it.
interface IEngineDataCallback {
    void onReceiveMessage(int romId, int response, int err, in List list);
    void onReceiveResult(in ResultParcel result);
}
