/*
 * Callbacks for a server error code with text, a result with optional update headers, or a
 * message.
 */
package app.network

import com.obvetix.regiocastapi.model.UpdateInfoHeaders

interface ResultHandler<T> {

    fun onServerError(code: Int, description: String)

    fun onResult(result: T, updateInfo: UpdateInfoHeaders?)

    fun onMessage(message: String?)

}
