// Stand-in for the IntelliJ platform's FileEditorManagerListener: hears editor tabs open, close and get selected.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.messages.Topic;

public interface FileEditorManagerListener {
    Topic<FileEditorManagerListener> FILE_EDITOR_MANAGER = new Topic<>("file editor manager", FileEditorManagerListener.class);

    default void fileOpened(FileEditorManager source, VirtualFile file) {}
    default void fileClosed(FileEditorManager source, VirtualFile file) {}
    default void selectionChanged(FileEditorManagerEvent event) {}
}
