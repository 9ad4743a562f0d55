/*
 * A plain enum with no fields; UNDEFINED is the value outside the three named roles.
 */
package com.galtator.sdk.context;

/** The role of the current process, from its name: the app, ":server" or a ":vms<hex>" container. */
public enum ProcessType {
    MAIN, SERVER, CONTAINER, UNDEFINED
}
