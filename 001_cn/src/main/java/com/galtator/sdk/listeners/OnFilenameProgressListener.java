/*
 * Has only one method, so a lambda can implement it.
 */
package com.galtator.sdk.listeners;

/** Progress in percent, with the file being worked on. */
public interface OnFilenameProgressListener {
    void onProgress(int progress, String filename);
}
