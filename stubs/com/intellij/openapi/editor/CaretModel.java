// Stand-in for the IntelliJ platform's CaretModel: the editor's caret and the listeners that hear it move.
package com.intellij.openapi.editor;

import com.intellij.openapi.editor.event.CaretEvent;
import com.intellij.openapi.editor.event.CaretListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CaretModel {
    private final List<CaretListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Holds a single caret, where IntelliJ's CaretModel can hold several.
     */
    private final Caret caret;

    CaretModel(Editor editor) { caret = new Caret(editor); }

    public void addCaretListener(CaretListener listener) { listeners.add(listener); }
    public void removeCaretListener(CaretListener listener) { listeners.remove(listener); }

    public Caret getCurrentCaret() { return caret; }
    public int getOffset() { return caret.getOffset(); }
    public void moveToOffset(int offset) { caret.moveToOffset(offset); }

    void fire(CaretEvent event) {
        for (CaretListener l : listeners) l.caretPositionChanged(event);
    }
}
