// Stand-in for the IntelliJ platform's Topic: a named kind of message on the message bus, with its listener type.
package com.intellij.util.messages;

public class Topic<L> {
    private final String name;
    private final Class<L> listenerClass;

    public Topic(String name, Class<L> listenerClass) {
        this.name = name;
        this.listenerClass = listenerClass;
    }

    public Class<L> getListenerClass() { return listenerClass; }
    @Override public String toString() { return name; }
}
