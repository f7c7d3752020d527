// Stand-in for the IntelliJ platform's CaretListener: hears the caret move.
package com.intellij.openapi.editor.event;

public interface CaretListener {
    default void caretPositionChanged(CaretEvent event) {}
    default void caretAdded(CaretEvent event) {}
    default void caretRemoved(CaretEvent event) {}
}
