// Stand-in for the IntelliJ platform's FileEditorManagerAdapter: a FileEditorManagerListener doing nothing.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.vfs.VirtualFile;

public class FileEditorManagerAdapter implements FileEditorManagerListener {
    @Override public void fileOpened(FileEditorManager source, VirtualFile file) {}
    @Override public void fileClosed(FileEditorManager source, VirtualFile file) {}
    @Override public void selectionChanged(FileEditorManagerEvent event) {}
}
