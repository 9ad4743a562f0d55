/*
 * Keeps a per-VM clipboard sync switch and, when it is on, copies the host clipboard's first text
 * item into the VM. setClipSyncEnabled stores the flag and mirrors it into the ROM property when
 * the engine is connected. syncClipboardToVm checks the flag, then reads and sends the text on the
 * main looper. Nothing is sent while the engine is disconnected.
 */
package com.galtator.core;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galtator.evralin.sample.engine.SampleEngineController;
import com.galtator.logger.VMOSLogger;
import com.galtator.sdk.VMOSAppContext;

/**
 * 剪切板同步管理器
 * 负责管理虚拟机与主机之间的剪贴板同步功能
 */
class ClipboardSyncer {
    private final int vmId;
    private final Handler mainHandler;
    /**
     * Starts false, so syncClipboardToVm does nothing until setClipSyncEnabled(true) has been
     * called.
     */
    private boolean clipboardSyncEnabled;

    ClipboardSyncer(int vmId) {
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.vmId = vmId;
    }

    /**
     * 设置剪切板同步开关状态
     *
     * @param enabled 是否启用剪切板同步功能
     */
    public void setClipSyncEnabled(boolean enabled) {
        this.clipboardSyncEnabled = enabled;
        // The local flag changes even when the engine is not connected; in that case the ROM
        // property is not written, and nothing in this class sends it later.
        if (SampleEngineController.getInstance().isConnected()) {
            SampleEngineController.getInstance().echoPropertyInRom(vmId, 1, "persist.clip.enable", enabled ? 1 : 0);
        }
    }

    /**
     * 读取系统剪贴板中的文本内容
     *
     * @param context Android上下文对象
     * @return 剪贴板中的文本内容，如果剪贴板为空或无文本内容则返回null
     */
    private CharSequence readClipboardText(Context context) {
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

            if (clipboard.hasPrimaryClip()) {
                ClipData clip = clipboard.getPrimaryClip();
                if (clip != null && clip.getItemCount() > 0) {
                    // Only the first item's text is used; an item with no text gives null, which
                    // syncClipboardToVm treats as nothing to send.
                    return clip.getItemAt(0).getText();
                }
            }
        } catch (Exception e) {
            VMOSLogger.e(e);
        }
        return null;
    }

    /**
     * 同步剪贴板内容到虚拟机
     */
    public void syncClipboardToVm() {
        if (clipboardSyncEnabled) {
            // The flag is checked when this method is called, not when the posted task runs, so a
            // sync queued just before disabling still goes through.
            mainHandler.post(() -> {
                try {
                    Context context = VMOSAppContext.getContext();
                    CharSequence text = readClipboardText(context);
                    if (text == null) return;

                    if (SampleEngineController.getInstance().isConnected()) {
                        VMOSLogger.d("sync to vm clipboard -> " + vmId);
                        SampleEngineController.getInstance().clip(vmId, text.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }
}
