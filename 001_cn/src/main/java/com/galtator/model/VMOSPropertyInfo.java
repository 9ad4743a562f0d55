package com.galtator.model;

/**
 * A VM's switches (as JSON in the vm table's property_info).
 */
public class VMOSPropertyInfo {
}
