/*
 * Maps the lecture-state codes 1 to 4 to constants, with a static table built once from values()
 * for reverse lookup.
 */
package com.renrira.ssms.onlinelecture.model;

import java.util.HashMap;
import java.util.Map;

public enum LectureType {

	ONGOING(1), WAITING(2), UPCOMING(3), PAST(4);

	private static Map<Long, LectureType> map = new HashMap<>();

	static {
		for (LectureType es : LectureType.values()) {
			map.put(es.value, es);
		}
	}

	private long value;

	LectureType(int value) {
		this.value = value;
	}

	/**
	 * Any code outside 1 to 4 returns null.
	 */
	public static LectureType valueOf(long evType) {
		return map.get(evType);
	}

	public long getValue() {
		return this.value;
	}

}
