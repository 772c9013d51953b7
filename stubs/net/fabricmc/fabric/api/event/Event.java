// Stand-in for Fabric API: an event keeps its listeners and the host calls every one of them.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class Event<T> {
    private final List<T> listeners = new ArrayList<>();

    public void register(T listener) {
        listeners.add(listener);
    }

    public void invokeAll(Consumer<T> call) {
        listeners.forEach(call);
    }
}
