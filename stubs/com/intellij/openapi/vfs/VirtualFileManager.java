// Stand-in for the IntelliJ platform's VirtualFileManager: holds the file listeners and tells them of changes.
package com.intellij.openapi.vfs;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Only these three events are fired, and only when called; no before-, move, copy or property
 * events reach listeners here.
 */
public class VirtualFileManager {
    private static final VirtualFileManager INSTANCE = new VirtualFileManager();
    private final List<VirtualFileListener> listeners = new CopyOnWriteArrayList<>();

    public static VirtualFileManager getInstance() { return INSTANCE; }

    public void addVirtualFileListener(VirtualFileListener listener) { listeners.add(listener); }

    public void fireContentsChanged(VirtualFile file, boolean fromSave) {
        for (VirtualFileListener l : listeners) l.contentsChanged(new VirtualFileEvent(this, file, fromSave));
    }

    public void fireFileCreated(VirtualFile file) {
        for (VirtualFileListener l : listeners) l.fileCreated(new VirtualFileEvent(this, file, false));
    }

    public void fireFileDeleted(VirtualFile file) {
        for (VirtualFileListener l : listeners) l.fileDeleted(new VirtualFileEvent(this, file, false));
    }
}
