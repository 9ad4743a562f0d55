/*
 * A lazily created singleton over ExEngineServer; setMode passes mode as both the first and the
 * last argument of echoPropertyInRom, with 2 and the key "mode".
 */
package com.galtator.evralin.sample.engine;

public class SampleEngineController extends com.galtator.evralin.engine.ExEngineServer {

    private static SampleEngineController instance;

    public static SampleEngineController getInstance () {

        if (instance == null) {

            instance = new SampleEngineController();
        }

        return instance;
    }

    public void setMode(int mode){
        echoPropertyInRom(mode, 2, "mode", mode);
    }
}
