/*
 * Keeps one process-wide list of observers and passes each dispatched token or message to every
 * registered observer, in the order they were added.
 */
package app.events

object EventBus {
    private val observers: MutableList<Observer> = ArrayList()


    fun addObserver(observer: Observer) {
        this.observers.add(observer)
    }

    fun dispatchToken(token: String) {
        for (observer in this.observers) {
            observer.onToken(token)
        }
    }

    fun dispatchMessage(message: Message) {
        for (observer in this.observers) {
            observer.onMessage(message)
        }
    }
}
