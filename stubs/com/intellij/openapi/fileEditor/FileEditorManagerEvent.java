// Stand-in for the IntelliJ platform's FileEditorManagerEvent: the selected editor tab changed (to none when the last one closed).
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.vfs.VirtualFile;

public class FileEditorManagerEvent {
    private final FileEditor newEditor;

    public FileEditorManagerEvent(FileEditor newEditor) { this.newEditor = newEditor; }

    public FileEditor getNewEditor() { return newEditor; }
    public VirtualFile getNewFile() { return newEditor == null ? null : newEditor.getFile(); }
}
