/*
 * Declares loading of typed data by tag, with a deprecated overload that has no format argument.
 */
package app.priority;

public interface ByteLoader {
    @Deprecated
    <T> Sink<T> load(String tag, Class<T> type, Converter<T, byte[]> callback);
    <T> Sink<T> load(String tag, Class<T> type, PayloadFormat config, Converter<T, byte[]> callback);
}
