// Stand-in for the IntelliJ platform's SelectionModel: the editor's selected text range.
package com.intellij.openapi.editor;

/**
 * Both ends stay 0 until selectLineAtCaret, where the platform gives the caret offset.
 */
public class SelectionModel {
    private final Editor editor;
    private int start, end;

    SelectionModel(Editor editor) { this.editor = editor; }

    public void selectLineAtCaret() {
        Document d = editor.getDocument();
        int line = d.getLineNumber(editor.getCaretModel().getOffset());
        start = d.getLineStartOffset(line);
        end = d.getLineEndOffset(line);
    }

    public int getSelectionStart() { return start; }
    public int getSelectionEnd() { return end; }
}
