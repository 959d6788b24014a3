/*
 * Keeps one shared list of registrations, each an owner, a token and a consumer. register appends
 * without checking for duplicates, so a consumer registered twice is called twice. unregister
 * drops every entry of an owner, matched by identity. sendNoMsg copies the list under the lock and
 * calls the matching consumers outside it, so a consumer may register or unregister during a send
 * without breaking the loop.
 */
package com.lanrato.h5gamessdk.floatview.eventbus;

import java.util.ArrayList;
import java.util.List;

/** A small in-process message bus: consumers registered per owner and token hear what is sent to the token. */
public class Messenger {
    private static final Messenger defaultInstance = new Messenger();

    private static class Registration {
        final Object owner;
        final String token;
        final BindingConsumer<Object> consumer;

        Registration(Object owner, String token, BindingConsumer<Object> consumer) {
            this.owner = owner;
            this.token = token;
            this.consumer = consumer;
        }
    }

    private final List<Registration> registrations = new ArrayList<>();

    public static Messenger getDefault() {
        return defaultInstance;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> void register(Object owner, String token, Class<T> type, BindingConsumer<T> consumer) {
        registrations.add(new Registration(owner, token, (BindingConsumer<Object>) consumer));
    }

    public synchronized void unregister(Object owner) {
        // Walks backwards so that removing an entry does not shift the ones not yet checked.
        for (int i = registrations.size() - 1; i >= 0; i--) {
            if (registrations.get(i).owner == owner) {
                registrations.remove(i);
            }
        }
    }

    /** Tells the consumers of the token, with no message. */
    public void sendNoMsg(String token) {
        List<Registration> listening;
        synchronized (this) {
            listening = new ArrayList<>(registrations);
        }
        for (Registration registration : listening) {
            if (registration.token.equals(token)) {
                // Consumers get null, since this send carries no message.
                registration.consumer.call(null);
            }
        }
    }
}
