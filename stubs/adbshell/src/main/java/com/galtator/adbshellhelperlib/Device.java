package com.galtator.adbshellhelperlib;

import android.content.Context;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.regex.Pattern;

/**
 * Stand-in for the phone's own adb daemon and its pairing service (a device, not on this host).
 * Both answer only while wireless debugging is on. Pairing with a six-digit code at the pairing
 * port records this app's adb key; a shell then runs at the connect port for a paired key only.
 * The device's shell is the host's sh, with device_config keeping its values under the device's
 * directory and dumpsys reading them back.
 */
final class Device {
    /**
     * These ports are fixed here. On a phone, wireless debugging picks new pairing and connect
     * ports each time it is turned on.
     */
    static final int PAIRING_PORT = 37215;
    static final int CONNECT_PORT = 40917;
    private static final String SHELL_FUNCTIONS =
            "device_config() { case \"$1\" in\n"
            + "  put) mkdir -p \"$DEVICE/config\" && printf %s \"$4\" > \"$DEVICE/config/$2.$3\" ;;\n"
            + "  get) cat \"$DEVICE/config/$2.$3\" 2>/dev/null || echo null ;;\n"
            + "  *) : ;;\n"
            + "esac; }\n"
            + "dumpsys() { if [ \"$1 $2\" = \"activity settings\" ]; then\n"
            + "  echo 'ACTIVITY MANAGER SETTINGS (dumpsys activity settings) activity_manager_constants:'\n"
            + "  echo \"  max_phantom_processes=$(cat \"$DEVICE/config/activity_manager.max_phantom_processes\" 2>/dev/null || echo 32)\"\n"
            + "fi; }\n";

    private Device() {
    }

    private static File dir(Context context) {
        return new File(context.getNoBackupFilesDir(), "adb_device");
    }

    static boolean wirelessDebugging(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), "adb_wifi_enabled", 0) == 1;
    }

    private static String fingerprint() throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(AdbShellHelper.key().getPublic().getEncoded());
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    static void pair(Context context, String code, int port) throws Exception {
        if (!wirelessDebugging(context)) throw new IOException("wireless debugging is off");
        if (port != PAIRING_PORT) throw new IOException("no pairing service at port " + port);
        // Any six digits pair here, but a real adb pairing service accepts only the code shown in
        // the phone's pairing dialog.
        if (code == null || !Pattern.matches("\\d{6}", code)) throw new IOException("wrong pairing code");
        File keys = new File(dir(context), "adb_keys");
        keys.getParentFile().mkdirs();
        Files.write(keys.toPath(), (fingerprint() + "\n").getBytes(StandardCharsets.UTF_8),
                java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
    }

    static String shell(Context context, int port, String command) throws Exception {
        if (!wirelessDebugging(context) || port != CONNECT_PORT) throw new IOException("connection refused at port " + port);
        File keys = new File(dir(context), "adb_keys");
        if (!keys.exists() || !new String(Files.readAllBytes(keys.toPath()), StandardCharsets.UTF_8).contains(fingerprint())) {
            throw new IOException("device unauthorized");
        }
        // Here device_config and dumpsys are shell functions, and a /system/bin/ prefix is dropped
        // so commands reach them. Only put, get and the activity settings dump do anything, unlike
        // the phone's own commands.
        ProcessBuilder builder = new ProcessBuilder("sh", "-c", SHELL_FUNCTIONS + command.replace("/system/bin/", ""))
                .redirectErrorStream(true);
        builder.environment().put("DEVICE", dir(context).getAbsolutePath());
        Process process = builder.start();
        StringBuilder out = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) out.append(line).append('\n');
        }
        process.waitFor();
        return out.toString();
    }
}
