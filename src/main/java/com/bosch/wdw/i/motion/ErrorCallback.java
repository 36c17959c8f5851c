/*
 * Callback through which MotionRecorder.reportError passes error events to its user.
 */
package com.bosch.wdw.i.motion;

import com.bosch.wdw.ErrorEvent;

public interface ErrorCallback {

    void onError(ErrorEvent error);

}
