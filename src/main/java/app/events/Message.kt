/*
 * Base type for messages whose payload a caller reads as some Parcelable type.
 */
package app.events

import android.os.Parcelable

abstract class Message {
    /**
     * The caller chooses T; nothing here ties it to the stored payload.
     */
    abstract fun <T : Parcelable> getPayload(): T
}
