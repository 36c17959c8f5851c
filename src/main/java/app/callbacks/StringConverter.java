/*
 * Turns a value into a new string, with its key passed alongside for context.
 */
package app.callbacks;

public interface StringConverter {

    String transform(String key, String value);
}
