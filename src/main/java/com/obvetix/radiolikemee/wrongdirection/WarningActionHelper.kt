/*
 * Maps warning types to the media ids played for them, and recognises the own-vehicle
 * wrong-direction action.
 */
package com.obvetix.radiolikemee.wrongdirection

import com.bosch.wdw.WarningEvent

class WarningActionHelper {

    companion object {

        fun getMediaId(warningType: WarningEvent.WarningType): String {
            // Every type other than IAmWWD, including WWDInFront, gets the else id.
            return if (warningType == WarningEvent.WarningType.IAmWWD)
                "media_id_wrong_direction_i"
            else
                "media_id_wrong_direction_else"

        }

        @JvmStatic
        fun isWrongDirection(): Boolean {
            return false
        }

        fun isWrongDirectionAction(action: String): Boolean {
            // Only the exact own-vehicle action matches; the vehicle-ahead action returns false.
            return action == "i_am_in_wrong_direction"
        }

    }

}
