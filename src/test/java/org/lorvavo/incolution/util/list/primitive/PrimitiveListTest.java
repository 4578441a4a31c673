package org.lorvavo.incolution.util.list.primitive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.lorvavo.incolution.util.IncStringBuilder;

public final class PrimitiveListTest {

	@Test
	public final void toStringListsFromLastToFirst() {
		final IncDoubleArrayList list = new IncDoubleArrayList();
		list.add(1.5);
		list.add(-2);
		assertEquals("[-2.0 ,1.5]", list.toString());
		assertEquals("[]", new IncByteArrayList().toString());
	}

	@Test
	public final void shuffleKeepsTheElements() {
		final IncIntArrayList list = new IncIntArrayList(2);
		for (int i = 0; i < 50; i++) {
			list.add(i);
		}
		list.shuffle();
		list.sort();
		final int[] expected = new int[50];
		for (int i = 0; i < 50; i++) {
			expected[i] = i;
		}
		assertArrayEquals(expected, list.toArray());
	}

	@Test
	public final void charListAndStringBuilder() {
		final IncCharArrayList list = new IncCharArrayList(new char[] {'a', 'b', 'c'}, false);
		list.append("abc");
		final IncStringBuilder isb = list.toISB();
		assertEquals("abc", isb.toString());

		list.append(isb.append(new char[] {'x', 'd', 'y'}, 1, 1));
		assertEquals("abcabcd", list.toString());
		assertEquals("0abcabcd", list.appendToISB(new IncStringBuilder(1).append(0)).toString());
	}
}
