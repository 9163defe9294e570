package com.renrira.ssms.common.util;

import java.util.function.ToDoubleFunction;

/**
 * Wraps a to-double function so that a value it cannot convert (a missing or malformed amount)
 * counts as 0 instead of failing the whole sum.
 */
public class SafelyToDouble<T> implements ToDoubleFunction<T> {

    private final ToDoubleFunction<T> function;

    public SafelyToDouble(ToDoubleFunction<T> function) {
        this.function = function;
    }

    @Override
    public double applyAsDouble(T value) {
        try {
            return function.applyAsDouble(value);
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
