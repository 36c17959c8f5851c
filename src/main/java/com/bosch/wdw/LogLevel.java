/*
 * Four levels; declaration order runs from silent (None) to most verbose (Info).
 */
package com.bosch.wdw;

/**
 * Level of the SDK's own logger, set through WdwClientBuilder.setLogLevel.
 */
public enum LogLevel {
    None,
    Error,
    Warning,
    Info
}
