// Stand-in for the IntelliJ platform's CaretEvent: a caret move, from the old position to the new one.
package com.intellij.openapi.editor.event;

import com.intellij.openapi.editor.Caret;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.LogicalPosition;

public class CaretEvent {
    private final Editor editor;
    private final Caret caret;
    private final LogicalPosition oldPosition;
    private final LogicalPosition newPosition;

    public CaretEvent(Editor editor, Caret caret, LogicalPosition oldPosition, LogicalPosition newPosition) {
        this.editor = editor;
        this.caret = caret;
        this.oldPosition = oldPosition;
        this.newPosition = newPosition;
    }

    public Editor getEditor() { return editor; }
    public Caret getCaret() { return caret; }
    public LogicalPosition getOldPosition() { return oldPosition; }
    public LogicalPosition getNewPosition() { return newPosition; }
}
