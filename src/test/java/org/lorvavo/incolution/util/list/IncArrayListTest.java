/*
 * Checks IncArrayList, made through the IIncList factories: growth, inserts, removals, lookups,
 * iterators, bounds checks and building from an array with or without a copy. The items helper
 * turns any IIncList into a java.util.List through toArray, so whole contents can be compared with
 * a single assertEquals.
 */
package org.lorvavo.incolution.util.list;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

import org.junit.Test;

public final class IncArrayListTest {

	/**
	 * A List built on the toArray result compares by element order and equals, which suits the
	 * expected lists in these tests.
	 */
	static final List<Object> items(final IIncList<?> list) {
		return Arrays.asList(list.toArray());
	}

	@Test
	public final void growsAndKeepsItsOrderThroughEveryChange() {
		// The small argument of 2 is passed out by the five adds below, so the list must grow
		// while keeping its order.
		final IncArrayList<String> list = IIncList.newArrayList(2);
		assertTrue(list.isArrayList());
		for (final String s : new String[] {"a", "b", "c", "d", "e"}) {
			list.add(s);
		}
		list.add(0, "x");
		// Index 6 equals the size after the insert at 0 (five plus one), so this add appends at
		// the end.
		list.add(6, "y");
		assertEquals(Arrays.asList("x", "a", "b", "c", "d", "e", "y"), items(list));

		assertEquals("b", list.get(2));
		assertEquals("b", list.set(2, "B"));
		// remove with an int index returns the removed element, while remove with an object, next,
		// returns a boolean.
		assertEquals("a", list.remove(1));
		assertTrue(list.remove("y"));
		assertFalse(list.remove("zz"));
		// After "a" and "y" are removed the list is x, B, c, d, e, so "c" sits at index 2.
		assertEquals(2, list.indexOf("c"));
		assertEquals(-1, list.indexOf(null));
		assertEquals(Arrays.asList("x", "B", "c", "d", "e"), items(list));

		final Iterator<String> it = list.iterator();
		while (it.hasNext()) {
			if (it.next().equals("c")) {
				it.remove();
			}
		}
		assertArrayEquals(new Object[] {"x", "B", "d", "e"}, list.toArray());
		assertArrayEquals(new String[] {"x", "B", "d", "e"}, list.toArray(new String[0]));

		list.clear();
		assertTrue(list.isEmpty());
		list.add("z");
		assertEquals(Arrays.asList("z"), items(list));
	}

	@Test
	public final void listIteratorAddsSetsAndRemovesBothWays() {
		// The true flag copies the array, as madeFromAnArrayWithAndWithoutCopy shows.
		final IncArrayList<Integer> list = IIncList.newArrayList(new Integer[] {1, 2, 3}, true);
		final ListIterator<Integer> it = list.listIterator();
		// Trace: next gives 1, and add puts 9 after it, giving 1,9,2,3. next gives 2 and set makes
		// it 8. previous returns that 8 and remove drops it, leaving 1,9,3 with the cursor at
		// index 2.
		assertEquals(Integer.valueOf(1), it.next());
		it.add(9);
		assertEquals(Integer.valueOf(2), it.next());
		it.set(8);
		assertEquals(Integer.valueOf(8), it.previous());
		it.remove();
		assertEquals(2, it.nextIndex());
		assertEquals(Integer.valueOf(3), it.next());
		assertFalse(it.hasNext());
		assertEquals(Arrays.asList(1, 9, 3), items(list));
		try {
			it.next();
			fail();
		} catch (NoSuchElementException expected) {
		}
		// A list iterator started at the size has no next element, and previous gives the last
		// one.
		assertEquals(Integer.valueOf(3), list.listIterator(3).previous());
	}

	@Test
	public final void madeFromAnArrayWithAndWithoutCopy() {
		final String[] values = {"a", "b"};
		final IncArrayList<String> copied = IIncList.newArrayList(values, true);
		final IncArrayList<String> shared = IIncList.newArrayList(values, false);
		assertEquals(2, copied.size());
		assertEquals(2, shared.size());

		// Writing to the source array shows through the shared list only.
		values[0] = "z";
		assertEquals("a", copied.get(0));
		assertEquals("z", shared.get(0));

		// The shared list started on a two-slot array and still takes a third element.
		shared.add("c");
		assertEquals(Arrays.asList("z", "b", "c"), items(shared));
	}

	@Test
	public final void boundsAreChecked() {
		final IncArrayList<String> list = IIncList.newArrayList();
		list.add("a");
		// Each call uses an index just outside what its method accepts on a one-element list. add
		// and listIterator accept up to the size, 1, so they are tried at 2.
		for (final Runnable call : new Runnable[] {
			() -> list.get(1), () -> list.get(-1), () -> list.set(1, "x"), () -> list.remove(1),
			() -> list.add(2, "x"), () -> list.listIterator(2), () -> list.removeVoid(-1)}) {
			try {
				call.run();
				fail();
			} catch (IndexOutOfBoundsException expected) {
			}
		}
		list.clear();
		try {
			// On an empty list removeFirst throws NoSuchElementException, not
			// IndexOutOfBoundsException.
			list.removeFirst();
			fail();
		} catch (NoSuchElementException expected) {
		}
	}
}
