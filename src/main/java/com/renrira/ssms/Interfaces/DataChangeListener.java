/*
 * Generic callback for changed data; the default implementation ignores it.
 */
package com.renrira.ssms.Interfaces;

public interface DataChangeListener<T> {

    default void dataChanged(T data) {

    }
}
