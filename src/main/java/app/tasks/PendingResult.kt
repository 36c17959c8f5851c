/*
 * Declares work whose successful result is delivered to registered listeners.
 */
package app.tasks

interface PendingResult<TResult> {
    fun addOnSuccessListener(resultListener: ResultListener<in TResult>): TaskResult<TResult>
}
