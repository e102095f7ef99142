/*
 * Stand-in for RongCloud's io.rong.eventbus.EventBus (the RongCloud SDK can't be had here): it
 * hands every call on to greenrobot's EventBus 2.4, whose API it repeats.
 */
package io.rong.eventbus;

public class EventBus {
    private static final EventBus DEFAULT = new EventBus();
    /**
     * Shares greenrobot's default bus, unlike the SDK's own.
     */
    private final de.greenrobot.event.EventBus bus = de.greenrobot.event.EventBus.getDefault();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public void register(Object subscriber) {
        bus.register(subscriber);
    }

    public void unregister(Object subscriber) {
        bus.unregister(subscriber);
    }

    public void post(Object event) {
        bus.post(event);
    }
}
