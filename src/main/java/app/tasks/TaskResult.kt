/*
 * Adapts a Play services Task to the app's PendingResult, forwarding success, failure and
 * cancellation to the app's own listener types. Each add method returns this, so registrations
 * chain.
 */
package app.tasks

import com.google.android.gms.tasks.Task

/**
 * PendingResult over a Play services Task; each listener runs once the task has finished.
 */
class TaskResult<TResult>(private val task: Task<TResult>) : PendingResult<TResult> {
    override fun addOnSuccessListener(resultListener: ResultListener<in TResult>): TaskResult<TResult> {
        // Registered without an executor, so the listener runs on the main thread.
        task.addOnSuccessListener { resultListener.onResult(it) }
        return this
    }

    fun addOnFailureListener(failureListener: FailureListener): TaskResult<TResult> {
        task.addOnFailureListener { failureListener.onFailure(it) }
        return this
    }

    /** The action runs when the task is cancelled; a failure goes to the failure listeners. */
    fun addOnFailureAction(action: VoidAction): TaskResult<TResult> {
        task.addOnCanceledListener { action.run() }
        return this
    }
}
