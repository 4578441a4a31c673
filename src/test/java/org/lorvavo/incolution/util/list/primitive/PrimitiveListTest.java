/*
 * Checks the primitive array lists: toString order, shuffle and sort, addAll from a boxed array
 * list, and the char list's exchange with IncStringBuilder. The assertUniform helper counts the
 * six orders of three shuffled elements to check that shuffle with or without a given Random
 * spreads them evenly.
 */
package org.lorvavo.incolution.util.list.primitive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;

import org.junit.Test;
import org.lorvavo.incolution.util.IncStringBuilder;
import org.lorvavo.incolution.util.list.IIncList;

public final class PrimitiveListTest {

	@Test
	public final void toStringListsFromLastToFirst() {
		final IncDoubleArrayList list = new IncDoubleArrayList();
		list.add(1.5);
		list.add(-2);
		// The expected text lists elements from last to first, with a space before each comma.
		assertEquals("[-2.0 ,1.5]", list.toString());
		assertEquals("[]", new IncByteArrayList().toString());
	}

	@Test
	public final void shuffleKeepsTheElements() {
		// The argument of 2 is passed out by the 50 adds below.
		final IncIntArrayList list = new IncIntArrayList(2);
		for (int i = 0; i < 50; i++) {
			list.add(i);
		}
		list.shuffle();
		// Sorting after the shuffle must give 0 to 49 again, so shuffle may only reorder the
		// elements, never lose or repeat one.
		list.sort();
		final int[] expected = new int[50];
		for (int i = 0; i < 50; i++) {
			expected[i] = i;
		}
		assertArrayEquals(expected, list.toArray());
	}

	/** Shuffles three elements 60000 times; each of the six orders must come out about as often. */
	private static final void assertUniform(final Function<Random, String> shuffledOnce) {
		final Random random = new Random(7);
		final Map<String, Integer> counts = new HashMap<>();
		for (int i = 0; i < 60000; i++) {
			counts.merge(shuffledOnce.apply(random), 1, Integer::sum);
		}
		// All six permutations of three elements must occur.
		assertEquals(6, counts.size());
		for (final int n : counts.values()) {
			// An even spread gives 60000 / 6 = 10000 per order. Each count must stay within 500 of
			// that.
			assertTrue(counts.toString(), n > 9500 && n < 10500);
		}
	}

	@Test
	public final void shuffleGivesEveryOrderAlike() {
		assertUniform(r -> {
			final IncIntArrayList list = new IncIntArrayList();
			list.addAll(new int[] {0, 1, 2});
			list.shuffle(r);
			return Arrays.toString(list.toArray());
		});
		assertUniform(r -> {
			final IncIntArrayList list = new IncIntArrayList();
			list.addAll(new int[] {0, 1, 2});
			// This call ignores the Random handed in, so the list's own randomness is what gets
			// measured.
			list.shuffle();
			return Arrays.toString(list.toArray());
		});
		assertUniform(r -> {
			final IncLongArrayList list = new IncLongArrayList();
			list.addAll(new long[] {0, 1, 2});
			list.shuffle(r);
			return Arrays.toString(list.toArray());
		});
		assertUniform(r -> {
			final IncLongArrayList list = new IncLongArrayList();
			list.addAll(new long[] {0, 1, 2});
			list.shuffle();
			return Arrays.toString(list.toArray());
		});
		assertUniform(r -> {
			final IncCharArrayList list = new IncCharArrayList();
			list.addAll(new char[] {'a', 'b', 'c'});
			list.shuffle();
			// The key only has to tell the six orders apart, so toString serves as well as
			// toArray.
			return list.toString();
		});
	}

	@Test
	public final void addAllOfAnArrayListKeepsItsOrder() {
		final IncDoubleArrayList list = new IncDoubleArrayList();
		list.add(0);
		// The boxed Double values from an object array list are added in order after the existing
		// 0.
		list.addAll(IIncList.newArrayList(new Double[] {1.0, 2.0, 3.0}, false));
		assertArrayEquals(new double[] {0, 1, 2, 3}, list.toArray(), 0);
	}

	@Test
	public final void charListAndStringBuilder() {
		final IncCharArrayList list = new IncCharArrayList(new char[] {'a', 'b', 'c'}, false);
		list.append("abc");
		final IncStringBuilder isb = list.toISB();
		assertEquals("abc", isb.toString());

		// The offset 1 and length 1 pick 'd', so the builder holds "abcd" and the list gains those
		// four characters.
		list.append(isb.append(new char[] {'x', 'd', 'y'}, 1, 1));
		assertEquals("abcabcd", list.toString());
		// appendToISB adds the list's characters after the "0" already in the builder.
		assertEquals("0abcabcd", list.appendToISB(new IncStringBuilder(1).append(0)).toString());
	}
}
