/*
 * Static entry point that forwards observer registration to EventBus.
 */
package app.events

object ObserverRegistry {
    @JvmStatic
    fun register(observer: Observer) {
        EventBus.addObserver(observer)
    }
}
