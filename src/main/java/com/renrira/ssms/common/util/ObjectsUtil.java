package com.renrira.ssms.common.util;

/**
 * Null checks usable as method references (e.g. {@code filter(ObjectsUtil::nonNull)}).
 */
public class ObjectsUtil {

    public static boolean nonNull(Object object) {
        return object != null;
    }
}
