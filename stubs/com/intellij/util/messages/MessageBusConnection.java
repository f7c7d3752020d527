// Stand-in for the IntelliJ platform's MessageBusConnection: subscribes handlers to topics.
package com.intellij.util.messages;

public class MessageBusConnection {
    private final MessageBus bus;

    MessageBusConnection(MessageBus bus) { this.bus = bus; }

    public <L> void subscribe(Topic<L> topic, L handler) { bus.subscribe(topic, handler); }
}
