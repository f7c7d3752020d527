// Stand-in for the IntelliJ platform's MessageBus: subscribers per topic, called in turn by syncPublisher.
package com.intellij.util.messages;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageBus {
    private final Map<Topic<?>, List<Object>> handlers = new ConcurrentHashMap<>();

    public MessageBusConnection connect() { return new MessageBusConnection(this); }

    <L> void subscribe(Topic<L> topic, L handler) {
        handlers.computeIfAbsent(topic, t -> new CopyOnWriteArrayList<>()).add(handler);
    }

    /** A listener that passes each call on to every subscriber of the topic. */
    public <L> L syncPublisher(Topic<L> topic) {
        Class<L> type = topic.getListenerClass();
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
            for (Object h : handlers.getOrDefault(topic, List.of())) {
                try {
                    method.invoke(h, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }
            return null;
        }));
    }
}
