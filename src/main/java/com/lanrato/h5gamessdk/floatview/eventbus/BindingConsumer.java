package com.lanrato.h5gamessdk.floatview.eventbus;

/** Hears the messages of one token. */
public interface BindingConsumer<T> {
    /**
     * Receives the message, which is null when sent with sendNoMsg.
     */
    void call(T t);
}
