package com.galtator.adbshellhelperlib;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

/** Stand-in for the adb helper library's set-up: this app's adb key, made once. */
public class AdbShellHelper {
    private static KeyPair key;

    public static synchronized void init() {
        if (key != null) return;
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            key = generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static synchronized KeyPair key() {
        init();
        return key;
    }
}
