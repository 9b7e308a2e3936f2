/*
 * Fills a three-slot CircularBuffer past its capacity and checks that it keeps the newest three in
 * insertion order. A zero-capacity buffer holds nothing.
 */
package com.draviria.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class CircularBufferTest
{
	@Test
	public void fullBufferDropsTheOldestAndListsOldestFirst()
	{
		CircularBuffer<Integer> buffer = new CircularBuffer<Integer>(3);
		buffer.add(1);
		buffer.add(2);
		assertEquals(Arrays.asList(1, 2), buffer.toList());
		buffer.add(3);
		// Adding 4 and 5 pushes out 1 and 2.
		buffer.add(4);
		buffer.add(5);
		assertEquals(3, buffer.size());
		assertEquals(Arrays.asList(3, 4, 5), buffer.toList());

		CircularBuffer<Integer> none = new CircularBuffer<Integer>(0);
		none.add(1);
		assertEquals(0, none.size());
	}
}
