/*
 * Checks IncLinkedList: positional add, get, set and remove, and first and last lookup of
 * duplicates. It also covers changes made through iterators, the one-time setShared, addAll from
 * an array list and from the list itself, reuse after clear, and list iterators started at the
 * end. It reuses items from IncArrayListTest to compare contents.
 */
package org.lorvavo.incolution.util.list;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.lorvavo.incolution.util.list.IncArrayListTest.items;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.ListIterator;

import org.junit.Test;
import org.lorvavo.incolution.util.list.sync.IncSyncLinkedList;

public final class IncLinkedListTest {

	@Test
	public final void addsGetsSetsAndRemovesAtPositions() {
		final IncLinkedList<String> list = IIncList.newLinkedList();
		list.addAll(new String[] {"a", "b", "a"});
		// "x" goes in at index 1 of a,b,a and addFirst then adds "f" in front, giving f,a,x,b,a.
		list.add(1, "x");
		list.addFirst("f");
		assertEquals(Arrays.asList("f", "a", "x", "b", "a"), items(list));

		assertEquals("x", list.get(2));
		assertEquals("x", list.set(2, "X"));
		// "a" appears at 1 and 4, so indexOf and lastIndexOf find different ends.
		assertEquals(1, list.indexOf("a"));
		assertEquals(4, list.lastIndexOf("a"));
		assertEquals("b", list.remove(3));
		// Removing by object takes only the first "a", at index 1. That leaves f,X,a.
		assertTrue(list.remove("a"));
		assertEquals(Arrays.asList("f", "X", "a"), items(list));
		// With three elements, index 3 is one past the end.
		try {
			list.get(3);
			fail();
		} catch (IndexOutOfBoundsException expected) {
		}
	}

	@Test
	public final void iteratorsChangeTheListWhileWalking() {
		final IncLinkedList<Integer> list = IIncList.newLinkedList();
		list.addAll(Arrays.asList(1, 2, 3, 4));

		final Iterator<Integer> it = list.iterator();
		while (it.hasNext()) {
			if (it.next() % 2 == 0) {
				it.remove();
			}
		}
		assertEquals(Arrays.asList(1, 3), items(list));

		// Trace from 1,3: next gives 1 and add puts 2 after it. next gives 3 and set makes it 30,
		// then add appends 4. previous returns that 4 and remove drops it, leaving 1,2,30.
		final ListIterator<Integer> li = list.listIterator();
		li.next();
		li.add(2);
		li.next();
		li.set(30);
		li.add(4);
		assertEquals(Integer.valueOf(4), li.previous());
		li.remove();
		assertEquals(Arrays.asList(1, 2, 30), items(list));
	}

	@Test
	public final void sharedOnlyOnce() {
		final IncLinkedList<String> list = IIncList.newLinkedList();
		// The first setShared is accepted. A second call, here after an add, throws
		// IllegalStateException.
		list.setShared();
		list.add("a");
		try {
			list.setShared();
			fail();
		} catch (IllegalStateException expected) {
		}
	}

	@Test
	public final void addAllOfAnArrayList() {
		final IncLinkedList<String> list = IIncList.newLinkedList();
		list.add("a");
		// addAll returns false when the source is empty and nothing is added.
		assertFalse(list.addAll(IIncList.<String>newArrayList()));
		assertTrue(list.addAll(IIncList.newArrayList(new String[] {"b", "c"}, false)));
		assertEquals(3, list.size());
		assertEquals(Arrays.asList("a", "b", "c"), items(list));
	}

	@Test
	public final void clearedThenReused() {
		final IncLinkedList<Integer> list = IIncList.newLinkedList();
		list.add(0);
		list.add(1);
		// After clear the list must accept adds again, with size, get and iteration all starting
		// from the new element.
		list.clear();
		list.add(9);
		assertEquals(1, list.size());
		assertEquals(Integer.valueOf(9), list.get(0));
		assertEquals(Arrays.asList(9), items(list));
	}

	/**
	 * The timeout makes the test fail instead of hanging if adding the list to itself kept
	 * reaching the elements it was appending.
	 */
	@Test(timeout = 10000)
	public final void addedToItselfAndCopiedOut() {
		final IncLinkedList<String> list = IIncList.newLinkedList();
		list.addAll(new String[] {"a", "b"});
		assertTrue(list.addAll(list));
		assertEquals(Arrays.asList("a", "b", "a", "b"), items(list));
		assertArrayEquals(new String[] {"a", "b", "a", "b"}, list.toArray(new String[0]));
		// The cast selects the Collection overload of addAll, so the self-add is checked through
		// both overloads. It doubles four elements to eight.
		list.addAll((Collection<String>) list);
		assertEquals(8, list.size());
		assertEquals(Arrays.asList("a", "b", "a", "b", "a", "b", "a", "b"), items(list));
	}

	@Test
	public final void listIteratorFromTheEnd() {
		final IncLinkedList<String> list = IIncList.newLinkedList();
		// An iterator at 0 on an empty list can add. Index 1 then equals the new size, so the next
		// iterator starts after "b".
		list.listIterator(0).add("b");
		final ListIterator<String> li = list.listIterator(1);
		assertEquals("b", li.previous());
		// previous has moved the cursor before "b", so "a" goes in front of it.
		li.add("a");
		assertEquals(Arrays.asList("a", "b"), items(list));
		assertEquals(-1, new IncSyncLinkedList<String>().indexOf("a"));
	}
}
