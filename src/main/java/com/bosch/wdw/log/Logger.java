/*
 * Process-wide singleton that filters log calls by a minimum level. It then writes errors and
 * warnings to Android's Log under a fixed "[WDW-SDK] " prefix plus the caller's tag.
 */
package com.bosch.wdw.log;

import android.util.Log;

import com.bosch.wdw.LogLevel;

public final class Logger {
    private static final Logger instance = new Logger();

    private static final String TAG = "[WDW-SDK] ";

    /**
     * ERROR, WARNING and INFO have the same numbers as Android's Log priorities. NONE is higher
     * than all of them, so every check fails and nothing is logged.
     */
    private static final int NONE = 99;
    private static final int ERROR = 6;
    private static final int WARNING = 5;
    private static final int INFO = 4;

    /**
     * A message is emitted when this threshold is at or below the message's level. At the default
     * WARNING (5), error (6) and warn (5) pass but info (4) does not.
     */
    private int level = WARNING;

    private Logger() {}

    public static Logger getInstance() {
        return instance;
    }

    public final int getLevel() {
        return level;
    }

    public final void error(String tag, String message) {
        if (level <= ERROR) {
            Log.e(TAG + tag, message);
        }
    }

    public final void errorWithCause(String tag, String message, Throwable throwable) {
        if (level <= ERROR) {
            Log.e(TAG + tag, message, throwable);
        }
    }

    public final void warn(String tag, String message) {
        if (level <= WARNING) {
            Log.w(TAG + tag, message);
        }
    }

    public final void info(String tag, String message) {
        if (level <= INFO) {
            // info messages are not written to the system log
            TAG.concat(String.valueOf(tag));
        }
    }

    /**
     * A null level and any enum value not listed here both reset the threshold to WARNING.
     */
    public final void setLevel(LogLevel logLevel) {
        if (logLevel != null) {
            switch (logLevel) {
                case None:
                    level = NONE;
                    break;
                case Warning:
                    level = WARNING;
                    break;
                case Error:
                    level = ERROR;
                    break;
                case Info:
                    level = INFO;
                    break;
                default:
                    level = WARNING;
                    break;
            }
        } else {
            level = WARNING;
        }
    }
}
