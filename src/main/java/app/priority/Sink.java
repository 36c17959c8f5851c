/*
 * Memberless interface parameterised by T; it adds only a type.
 */
package app.priority;

public interface Sink<T> {
}
