/*
 * Memberless interface; implementing it adds only the type.
 */
package app.priority;

public interface PayloadFormat {
}
