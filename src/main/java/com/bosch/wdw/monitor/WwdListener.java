/*
 * Receives the new warning state whenever the evaluator's state changes.
 */
package com.bosch.wdw.monitor;

import com.bosch.wdw.WarningEvent;

public interface WwdListener {

    void onWwdChanged(WarningEvent wwdState);

}
