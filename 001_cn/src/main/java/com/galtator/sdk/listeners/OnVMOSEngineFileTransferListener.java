/*
 * Reports a transfer's percentage together with the bytes done and the total bytes.
 */
package com.galtator.sdk.listeners;

public interface OnVMOSEngineFileTransferListener {
    void onFileTransferProgress(int progress, long currentBytes, long totalBytes);
}
