package com.galtator.core;

// A VM's engine, served by its container process (EngineBinder over VmController).
interface VmosEngine {
    boolean isRunning();
    int getCount();
}
