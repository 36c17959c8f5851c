/*
 * Callback contract for anything that receives messages and tokens sent through EventBus.
 */
package app.events

interface Observer {
    fun onMessage(message: Message)
    fun onToken(token: String)
}
