// Stand-in for the IntelliJ platform's Caret: an offset in the editor's document; each move is shown and heard by the caret listeners.
package com.intellij.openapi.editor;

import com.intellij.openapi.editor.event.CaretEvent;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiManager;

public class Caret {
    private final Editor editor;
    private int offset;

    Caret(Editor editor) { this.editor = editor; }

    public int getOffset() { return Math.min(offset, editor.getDocument().getTextLength()); }

    public LogicalPosition getLogicalPosition() {
        Document d = editor.getDocument();
        int line = d.getLineNumber(getOffset());
        return new LogicalPosition(line, getOffset() - d.getLineStartOffset(line));
    }

    public void moveToLogicalPosition(LogicalPosition pos) {
        Document d = editor.getDocument();
        int line = Math.max(0, Math.min(pos.line, d.getLineCount() - 1));
        int start = d.getLineStartOffset(line);
        moveToOffset(start + Math.max(0, Math.min(pos.column, d.getLineEndOffset(line) - start)));
    }

    public void moveToOffset(int newOffset) {
        LogicalPosition old = getLogicalPosition();
        offset = Math.max(0, Math.min(newOffset, editor.getDocument().getTextLength()));
        LogicalPosition now = getLogicalPosition();
        String label = PsiManager.getInstance(editor.getProject()).label(FileDocumentManager.getInstance().getFile(editor.getDocument()));
        // IntelliJ's caret prints nothing, but this stub shows a 1-based "caret <label> line N" on
        // every move, even one that changes nothing.
        Project.show("caret " + label + " line " + (now.line + 1));
        if (!now.equals(old)) editor.getCaretModel().fire(new CaretEvent(editor, this, old, now));
    }
}
