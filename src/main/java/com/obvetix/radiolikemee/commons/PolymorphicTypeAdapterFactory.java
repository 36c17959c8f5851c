/*
 * Wraps one RuntimeTypeAdapterFactory. The of method creates it for a base type and field name,
 * registerSubtype adds labels to it, and Gson calls create whenever it needs an adapter.
 */
package com.obvetix.radiolikemee.commons;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.typeadapters.RuntimeTypeAdapterFactory;

/**
 * The messenger store's name for gson-extras' {@link RuntimeTypeAdapterFactory}: reads a subtype
 * from the label in the given type field.
 */
public final class PolymorphicTypeAdapterFactory<T> implements TypeAdapterFactory {

  private final RuntimeTypeAdapterFactory<T> factory;

  private PolymorphicTypeAdapterFactory(Class<T> baseType, String typeFieldName) {
    factory = RuntimeTypeAdapterFactory.of(baseType, typeFieldName);
  }

  public static <T> PolymorphicTypeAdapterFactory<T> of(Class<T> baseType, String typeFieldName) {
    return new PolymorphicTypeAdapterFactory<>(baseType, typeFieldName);
  }

  /**
   * Returns this so registrations chain, e.g. of(Base.class, "type").registerSubtype(A.class,
   * "a").
   */
  public PolymorphicTypeAdapterFactory<T> registerSubtype(Class<? extends T> type, String label) {
    factory.registerSubtype(type, label);
    return this;
  }

  @Override
  public <R> TypeAdapter<R> create(Gson gson, TypeToken<R> type) {
    // Delegates unchanged; the wrapped factory answers null for types it does not handle, so Gson
    // goes on to its other factories.
    return factory.create(gson, type);
  }
}
