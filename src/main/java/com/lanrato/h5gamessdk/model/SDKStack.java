package com.lanrato.h5gamessdk.model;

import java.util.LinkedList;

/** A stack whose first element is its top; getFirst answers null when it is empty. */
public class SDKStack<T> {
    private final LinkedList<T> items = new LinkedList<T>();

    public void push(T item) {
        items.addFirst(item);
    }

    public T pop() {
        // Unlike getFirst, popping an empty stack throws NoSuchElementException, so check empty
        // first.
        return items.removeFirst();
    }

    public T getFirst() {
        return items.peekFirst();
    }

    public boolean empty() {
        return items.isEmpty();
    }
}
