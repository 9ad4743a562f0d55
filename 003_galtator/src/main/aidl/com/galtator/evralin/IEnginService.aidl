package com.galtator.evralin;

import com.galtator.evralin.ArgsParcel;
import com.galtator.evralin.IEngineDataCallback;
import com.galtator.evralin.ResultParcel;

// The engine service's binder: events and queries to a rom's guest, and result callbacks per rom.
interface IEnginService {
    void dispatchEventToRom(int romID, int event);
    void dispatchEventToRomWithArgs(int romID, int event, in ArgsParcel args);
    String queryRomForReuslt(int romID, int event);
    String queryRomForReusltWithArgs(int romID, int event, in ArgsParcel args);
    String queryPluginForResultWithArgs(int romID, in String[] processList, int event, in ArgsParcel args);
    void registerEngineDataCallback(int rom, IEngineDataCallback callback);
    void unregisterEngineDataCallback(int rom, IEngineDataCallback callback);
    void emitEvent(in ResultParcel arg);
}
