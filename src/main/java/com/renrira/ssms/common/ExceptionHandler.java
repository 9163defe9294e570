package com.renrira.ssms.common;

/**
 * Helpers that run a piece of code and swallow what it throws, for values that are optional
 * (settings that may be missing, numbers that may not parse).
 */
public class ExceptionHandler {

    public interface Expression {
        void execute() throws Exception;
    }

    public interface ValueExpression<T> {
        T get() throws Exception;
    }

    public static class TryExpression {

        /** Runs the expression; anything it throws is logged and ignored. */
        public static void execute(Expression expression) {
            try {
                expression.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /** The expression's value, or the default when it throws (or gives null). */
        public static <T> T executeAndGet(ValueExpression<T> expression, T defaultValue) {
            try {
                T value = expression.get();
                return value != null ? value : defaultValue;
            } catch (Exception e) {
                e.printStackTrace();
                return defaultValue;
            }
        }
    }
}
