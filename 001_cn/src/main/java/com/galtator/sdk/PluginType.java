package com.galtator.sdk;

/** The plugins a VM can have installed. */
public enum PluginType {
    ROOT, XPOSED, GOOGLE_SERVICE
}
