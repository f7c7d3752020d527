// Stand-in for the IntelliJ platform's TextEditor: an editor tab showing a file's text in an Editor.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.vfs.VirtualFile;

public class TextEditor implements FileEditor {
    private final VirtualFile file;
    private final Editor editor;

    TextEditor(VirtualFile file, Editor editor) {
        this.file = file;
        this.editor = editor;
    }

    @Override public VirtualFile getFile() { return file; }
    public Editor getEditor() { return editor; }
}
