// Stand-in for the Android build of json-io's deque (com.cedarsoftware.util.io.android, not
// served by any registry): a double-ended queue whose push adds at the tail, so that a queue fed
// by push and drained by removeFirst runs in arrival order.
package com.cedarsoftware.util.io.android;

import java.util.Collection;

public interface MyDeque<E> extends Collection<E> {
    /** Adds at the tail. */
    void push(E e);

    void addFirst(E e);

    E removeFirst();

    E removeLast();
}
