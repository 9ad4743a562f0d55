/*
 * Generic single-result callback; T is whatever type the caller's operation yields.
 */
package com.galtator.sdk.listeners;

public interface OnVMOSResultListener<T> {
    void onResult(T result);
}
