package com.renrira.ssms.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Null-safe helpers for lists and arrays.
 */
public class CollectionsUtil {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /** True when both hold the same elements the same number of times, in any order. */
    public static <T> boolean equalsIgnoreOrdering(Collection<T> first, Collection<T> second) {
        if (first == null || second == null) {
            return first == second;
        }
        if (first.size() != second.size()) {
            return false;
        }
        List<T> remaining = new ArrayList<>(second);
        for (T item : first) {
            if (!remaining.remove(item)) {
                return false;
            }
        }
        return remaining.isEmpty();
    }

    /** The elements' texts joined with the separator; an empty text for no list. */
    public static String toJoinedString(Collection<?> collection, String separator) {
        if (collection == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        boolean first = true;
        for (Object item : collection) {
            if (!first) {
                builder.append(separator);
            }
            first = false;
            builder.append(item);
        }
        return builder.toString();
    }

    /** The elements' texts (their toString()), e.g. for a list dialog. */
    public static String[] toStringArray(Collection<?> collection) {
        if (collection == null) {
            return new String[0];
        }
        String[] array = new String[collection.size()];
        int i = 0;
        for (Object item : collection) {
            array[i++] = String.valueOf(item);
        }
        return array;
    }
}
