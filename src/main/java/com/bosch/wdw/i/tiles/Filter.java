/*
 * Abstract predicate: accept returns true when the given input matches.
 */
package com.bosch.wdw.i.tiles;

public abstract class Filter<T> {

    public abstract boolean accept(T input);
}
