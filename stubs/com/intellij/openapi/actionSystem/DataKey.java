// Stand-in for the IntelliJ platform's DataKey: a typed name to read from a DataContext.
package com.intellij.openapi.actionSystem;

public class DataKey<T> {
    private final String name;

    private DataKey(String name) { this.name = name; }

    public static <T> DataKey<T> create(String name) { return new DataKey<>(name); }

    public String getName() { return name; }

    @SuppressWarnings("unchecked")
    public T getData(DataContext context) { return (T) context.getData(name); }
}
