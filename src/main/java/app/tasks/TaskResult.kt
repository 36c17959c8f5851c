package app.tasks

import com.google.android.gms.tasks.Task

/**
 * PendingResult over a Play services Task; each listener runs once the task has finished.
 */
class TaskResult<TResult>(private val task: Task<TResult>) : PendingResult<TResult> {
    override fun addOnSuccessListener(resultListener: ResultListener<in TResult>): TaskResult<TResult> {
        task.addOnSuccessListener { resultListener.onResult(it) }
        return this
    }

    fun addOnFailureListener(failureListener: FailureListener): TaskResult<TResult> {
        task.addOnFailureListener { failureListener.onFailure(it) }
        return this
    }

    fun addOnFailureAction(action: VoidAction): TaskResult<TResult> {
        task.addOnFailureListener { action.run() }
        return this
    }
}
