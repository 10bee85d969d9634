package com.zentarex.common.request;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands out request ids, unique within the process.
 */
public class IdGenerator {

	/**
	 * The first id is 1. After Integer.MAX_VALUE, ids wrap to Integer.MIN_VALUE.
	 */
	private static final AtomicInteger last = new AtomicInteger();

	public static int next() {
		return last.incrementAndGet();
	}
}
