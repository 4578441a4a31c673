package org.lorvavo.incolution.util;

import java.util.concurrent.ThreadLocalRandom;

/**
 * Pseudo-random numbers from the JDK's generator of the calling thread.
 */
public final class SimpleRnd {

	private SimpleRnd() {
	}

	/**
	 * Returns a pseudo-random int in [0, n). n is not checked: a value below 1 throws.
	 */
	public static final int getNotLimitedUnsafe(final int n) {
		// Each thread uses its own generator, so callers never contend for it.
		return ThreadLocalRandom.current().nextInt(n);
	}
}
