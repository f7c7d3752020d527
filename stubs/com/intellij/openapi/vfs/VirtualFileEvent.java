// Stand-in for the IntelliJ platform's VirtualFileEvent: which file changed, and whether a save did it.
package com.intellij.openapi.vfs;

public class VirtualFileEvent {
    private final Object requestor;
    private final VirtualFile file;
    private final boolean fromSave;

    public VirtualFileEvent(Object requestor, VirtualFile file, boolean fromSave) {
        this.requestor = requestor;
        this.file = file;
        this.fromSave = fromSave;
    }

    public Object getRequestor() { return requestor; }
    public VirtualFile getFile() { return file; }
    public boolean isFromSave() { return fromSave; }
}
