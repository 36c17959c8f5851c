/*
 * Single abstract method, so Java callers can implement it with a lambda.
 */
package app.tasks

/**
 * Callback that receives the exception of a failed task.
 */
interface FailureListener {
    fun onFailure(exception: Exception)
}
