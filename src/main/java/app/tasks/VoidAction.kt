/*
 * Callback with no arguments and no return value, performing one action.
 */
package app.tasks

interface VoidAction {
    fun run()
}
