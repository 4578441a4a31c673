/*
 * Checks the queues in FIFO order. IncArrayQueue grows while its contents wrap, and handles reset
 * and null elements. IncFixedArrayQueue refuses offers at capacity, and IncLinkedQueue keeps
 * working after clear.
 */
package org.lorvavo.incolution.util.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public final class QueueTest {

	@Test
	public final void arrayQueueGrowsWhileWrappedInOrder() {
		final IncArrayQueue<Integer> queue = new IncArrayQueue<>();
		// Five offer and poll pairs move the head forward, so the later offers wrap past the end
		// of the storage.
		for (int i = 0; i < 5; i++) {
			queue.offer(-1);
			queue.poll();
		}
		// Twenty offers force growth while the contents are wrapped, and the order must still
		// hold.
		for (int i = 0; i < 20; i++) {
			queue.offer(i);
		}
		assertEquals(20, queue.size());
		final Integer[] all = queue.toArray(new Integer[20]);
		for (int i = 0; i < 20; i++) {
			assertEquals(Integer.valueOf(i), all[i]);
			assertEquals(Integer.valueOf(i), queue.poll());
		}
		// poll on an empty queue returns null rather than throwing.
		assertNull(queue.poll());
	}

	@Test
	public final void fixedQueueRefusesWhenFull() {
		final IncFixedArrayQueue<String> queue = new IncFixedArrayQueue<>(2);
		assertTrue(queue.offer("a"));
		assertTrue(queue.offer("b"));
		// At capacity 2 offer returns false instead of growing.
		assertFalse(queue.offer("c"));
		assertEquals("a", queue.poll());
		// The earlier poll freed a slot, so the offer succeeds.
		assertTrue(queue.offer("c"));
		assertTrue(queue.contains("c"));
		assertEquals("b", queue.poll());
		assertEquals("c", queue.poll());
		assertNull(queue.poll());
	}

	@Test
	public final void linkedQueueKeepsOrderAcrossClearAndReuse() {
		final IncLinkedQueue<Integer> queue = new IncLinkedQueue<>(2, false);
		for (int i = 0; i < 5; i++) {
			queue.offer(i);
		}
		assertEquals(Integer.valueOf(0), queue.poll());
		queue.clear();
		assertTrue(queue.isEmpty());
		for (int i = 5; i < 9; i++) {
			queue.offer(i);
		}
		assertEquals(4, queue.size());
		for (int i = 5; i < 9; i++) {
			assertEquals(Integer.valueOf(i), queue.poll());
		}
		assertNull(queue.poll());
	}

	@Test
	public final void arrayQueueAfterResetAndWithNull() {
		final IncArrayQueue<String> queue = new IncArrayQueue<>();
		queue.offer("a");
		queue.offer("b");
		// After reset the queue has no elements and a size of 0.
		queue.reset();
		assertNull(queue.poll());
		assertEquals(0, queue.size());
		queue.offer(null);
		queue.offer("c");
		// Here null is a stored element, so an empty poll cannot be told apart from it. isEmpty at
		// the end is the real check.
		assertNull(queue.poll());
		assertEquals("c", queue.poll());
		assertTrue(queue.isEmpty());
	}
}
