// Stand-in for the IntelliJ platform's VirtualFileMoveEvent: a move of a file.
package com.intellij.openapi.vfs;

public class VirtualFileMoveEvent extends VirtualFileEvent {
    public VirtualFileMoveEvent(Object requestor, VirtualFile file) { super(requestor, file, false); }
}
