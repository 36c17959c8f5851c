/*
 * Callback that receives a result, used by PendingResult for success listeners.
 */
package app.tasks

interface ResultListener<TResult> {
    fun onResult(result: TResult)
}
