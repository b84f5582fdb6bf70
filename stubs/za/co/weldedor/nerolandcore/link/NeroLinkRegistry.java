// Stand-in for the NeroLand core library's NeroLinkRegistry: the link event bus, handing each event to its subscribers.
package za.co.weldedor.nerolandcore.link;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public final class NeroLinkRegistry {
    private static final EventBus EVENT_BUS = new EventBus();

    private NeroLinkRegistry() {
    }

    public static EventBus eventBus() {
        return EVENT_BUS;
    }

    public static final class EventBus {
        private final List<Consumer<LinkEvent>> subscribers = new CopyOnWriteArrayList<>();

        public void subscribe(Consumer<LinkEvent> subscriber) {
            subscribers.add(subscriber);
        }

        public void publish(LinkEvent event) {
            subscribers.forEach(subscriber -> subscriber.accept(event));
        }
    }
}
