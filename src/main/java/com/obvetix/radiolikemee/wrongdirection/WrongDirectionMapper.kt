/*
 * Turns a warning from the client into a broadcast intent whose action names the warning type.
 */
package com.obvetix.radiolikemee.wrongdirection

import android.content.Intent
import com.bosch.wdw.WarningEvent

class WrongDirectionMapper {

    companion object {

        fun toIntent(warning: WarningEvent?): Intent {
            // A null warning or any unlisted type falls to else, so null gives the normal-state
            // action.
            return when (warning?.warningType) {
                WarningEvent.WarningType.WWDInFront -> Intent("someone_is_in_wrong_direction")
                WarningEvent.WarningType.IAmWWD -> Intent("i_am_in_wrong_direction")
                else -> Intent("everything_normal")
            }
        }

    }

}
