package com.galtator.sdk;

/** What a VM's proxies may know of the app that hosts the engine. */
public class VMOSExternalContext {
}
