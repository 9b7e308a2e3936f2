package com.draviria.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Fixed-size ring buffer: once full, each add overwrites the oldest entry. Safe to share between
 * threads.
 */
public class CircularBuffer<T> {
	private final Object[] items;
	private int start = 0;
	private int count = 0;

	public CircularBuffer(int capacity) {
		items = new Object[capacity];
	}

	public synchronized void add(T item) {
		if (items.length == 0) {
			return;
		}
		items[(start + count) % items.length] = item;
		if (count < items.length) {
			count++;
		} else {
			start = (start + 1) % items.length;
		}
	}

	public synchronized int size() {
		return count;
	}

	/**
	 * The entries from oldest to newest, as a new list.
	 */
	@SuppressWarnings("unchecked")
	public synchronized List<T> toList() {
		List<T> list = new ArrayList<T>(count);
		for (int i = 0; i < count; i++) {
			list.add((T) items[(start + i) % items.length]);
		}
		return list;
	}
}
