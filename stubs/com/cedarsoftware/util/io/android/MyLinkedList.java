// Stand-in for the Android build of json-io's linked list (com.cedarsoftware.util.io.android, not
// served by any registry): java.util.LinkedList, with push adding at the tail as MyDeque says.
package com.cedarsoftware.util.io.android;

import java.util.LinkedList;

public class MyLinkedList<E> extends LinkedList<E> implements MyDeque<E> {
    @Override
    public void push(E e) {
        addLast(e);
    }
}
