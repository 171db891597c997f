/*
 * Delivers events by reflection to one process-wide subscriber list. post walks every registered
 * subscriber and invokes each public method named onEvent that has one parameter whose type the
 * event is an instance of, so one event can reach several overloads. A failing invocation is
 * logged and delivery goes on. The copy-on-write list lets register run while a post is iterating.
 */
package com.renmelia.etpushsdk.util;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's events: each event posted goes to the registered subscribers' onEvent method that takes
 * its type (the event listener interfaces).
 */
public class EventBus {

    private static final String TAG = "~!EventBus";
    private static final EventBus INSTANCE = new EventBus();

    private final List<Object> subscribers = new CopyOnWriteArrayList<>();

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public void register(Object subscriber) {
        subscribers.add(subscriber);
    }

    public void post(Object event) {
        for (Object subscriber : subscribers) {
            for (Method method : subscriber.getClass().getMethods()) {
                if (method.getName().equals("onEvent") && method.getParameterTypes().length == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.setAccessible(true);
                        method.invoke(subscriber, event);
                    } catch (ReflectiveOperationException e) {
                        Logger.e(TAG, e.getMessage(), e);
                    }
                }
            }
        }
    }
}
