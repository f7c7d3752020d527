// Stand-in for the IntelliJ platform's VirtualFileCopyEvent: a copy of a file.
package com.intellij.openapi.vfs;

public class VirtualFileCopyEvent extends VirtualFileEvent {
    public VirtualFileCopyEvent(Object requestor, VirtualFile file) { super(requestor, file, false); }
}
