package com.renrira.ssms.util;

import java.util.concurrent.atomic.AtomicInteger;

public class UniqueIdGenerator {
    private static UniqueIdGenerator ourInstance = new UniqueIdGenerator();
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    private UniqueIdGenerator() {
    }

    public static UniqueIdGenerator getInstance() {
        return ourInstance;
    }

    /**
     * Generate a value suitable for use as a view ID.
     * This value will not collide with ID values generated at build time by aapt for R.id.
     *
     * @return a generated ID value
     */
    public static int generateViewId() {
        for (; ; ) {
            final int result = sNextGeneratedId.get();
            // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }
}
