// Stand-in for NeoForge's IEventBus: listeners added, events posted to those whose parameter type fits.
package net.neoforged.bus.api;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public interface IEventBus {
    <T> void addListener(Consumer<T> listener);

    <T> T post(T event);

    /**
     * A bus. A lambda keeps no record of its parameter type, so each listener is handed an event of
     * a new class once: the cast at its entry refuses classes it does not listen for, and those are
     * not offered to it again.
     */
    static IEventBus create() {
        record Listener(Consumer<Object> consumer, Set<Class<?>> refused) {
        }
        List<Listener> listeners = new CopyOnWriteArrayList<>();
        return new IEventBus() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> void addListener(Consumer<T> listener) {
                listeners.add(new Listener((Consumer<Object>) listener, ConcurrentHashMap.newKeySet()));
            }

            @Override
            public <T> T post(T event) {
                for (Listener listener : listeners) {
                    if (listener.refused().contains(event.getClass())) {
                        continue;
                    }
                    // Matching is tried per event class here; NeoForge resolves each listener's
                    // event type when it is added.
                    try {
                        listener.consumer().accept(event);
                    } catch (ClassCastException e) {
                        // Thrown by the listener's own entry cast (whose frame may be hidden, leaving
                        // this one on top): it listens for another event type.
                        StackTraceElement[] at = e.getStackTrace();
                        String top = at.length == 0 ? "" : at[0].getClassName();
                        if (!top.equals(listener.consumer().getClass().getName()) && !top.startsWith(IEventBus.class.getName())) {
                            throw e;
                        }
                        listener.refused().add(event.getClass());
                    }
                }
                return event;
            }
        };
    }
}
