package com.obvetix.radiolikemee.wrongdirection

import android.content.Intent
import com.bosch.wdw.h

class WrongDirectionMapper {

    companion object {

        /**
         * A null warning or any other type maps to "everything_normal". These action strings must
         * match ReceiverRegistrar and WarningActionHelper.
         */
        fun toIntent(warning: h?): Intent {
            return when (warning?.a()) {
                h.a.WWDInFront -> Intent("someone_is_in_wrong_direction")
                h.a.IAmWWD -> Intent("i_am_in_wrong_direction")
                else -> Intent("everything_normal")
            }
        }

    }

}
