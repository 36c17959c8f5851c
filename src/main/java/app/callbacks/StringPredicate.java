/*
 * Tests one string and returns whether it matches.
 */
package app.callbacks;

public interface StringPredicate {
    boolean matches(String predicate);
}
