/*
 * Each constant is one cause of stopping: permission, location service or hardware.
 */
package com.bosch.wdw;

/**
 * Errors that stop monitoring; they reach the host through WdwClientCallback.onStateChanged.
 */
public enum ErrorEvent {
    MissingPermission,
    LocationServiceDisabled,
    UnsupportedHardware
}
