// Stand-in for the IntelliJ platform's VirtualFilePropertyEvent: a property change of a file.
package com.intellij.openapi.vfs;

public class VirtualFilePropertyEvent extends VirtualFileEvent {
    public VirtualFilePropertyEvent(Object requestor, VirtualFile file) { super(requestor, file, false); }
}
