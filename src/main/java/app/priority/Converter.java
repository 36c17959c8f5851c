/*
 * Declares no members; only its type parameters T and R are fixed here.
 */
package app.priority;

public interface Converter<T, R> {
}
