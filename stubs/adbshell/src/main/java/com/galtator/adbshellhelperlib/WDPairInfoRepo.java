package com.galtator.adbshellhelperlib;

/** Stand-in: the phone's adb port last found, -1 when none. */
public class WDPairInfoRepo {
    private static volatile int adbPort = -1;

    public static int getAdbPort() {
        return adbPort;
    }

    public static void saveAdbPort(int port) {
        adbPort = port;
    }
}
