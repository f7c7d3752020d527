// Stand-in for the IntelliJ platform's FileEditor: an editor tab for one file.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.vfs.VirtualFile;

public interface FileEditor {
    VirtualFile getFile();
}
