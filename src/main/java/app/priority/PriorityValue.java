/*
 * Pairs a value with a Priority and an optional numeric id, as an immutable AutoValue type. The
 * generated AutoValue_PriorityValue provides construction, equals, hashCode and toString. Only the
 * factory methods create instances.
 */
package app.priority;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class PriorityValue<T> {

    public static <T> PriorityValue<T> ofDefault (int id, T value){
        // Constructor arguments follow the order of the abstract getters below: id, value,
        // priority. The int id is autoboxed.
        return new AutoValue_PriorityValue<>(id, value, Priority.DEFAULT);
    }
    public static <T> PriorityValue<T> ofVeryLow (int id, T value){
        return new AutoValue_PriorityValue<>(id, value, Priority.VERY_LOW);
    }
    /**
     * This gives the same priority as ofVeryLow, but with no id.
     */
    public static <T> PriorityValue<T> ofLowPriority (T value){
        return new AutoValue_PriorityValue<>(null, value, Priority.VERY_LOW);
    }
    public static <T> PriorityValue<T> ofHighest (T value){
        return new AutoValue_PriorityValue<>(null, value, Priority.HIGHEST);
    }

    /**
     * The only property allowed to be null; a null value or priority is rejected by the generated
     * constructor.
     */
    @Nullable
    public abstract Integer getId();

    public abstract T getValue();

    public abstract Priority getPriority();
}
