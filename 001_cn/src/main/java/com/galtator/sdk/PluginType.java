/*
 * Each constant pairs a fixed key, whose name() PluginManager puts in file paths, with the plugin
 * name getPluginName returns.
 */
package com.galtator.sdk;

/** The plugins a VM can have installed, each with the name the plugin server knows it by. */
public enum PluginType {
    ROOT("Root"), XPOSED("Xposed"), GOOGLE_SERVICE("Google");

    private final String pluginName;

    PluginType(String pluginName) {
        this.pluginName = pluginName;
    }

    public String getPluginName() {
        return pluginName;
    }
}
