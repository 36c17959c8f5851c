/*
 * Single-method command contract; implementations do their work in execute.
 */
package app.user.compare

interface Action {
    fun execute()
}
