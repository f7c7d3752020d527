// Stand-in for the IntelliJ platform's PSI file implementation: a file of the project as it was when read.
package com.intellij.psi.impl;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

public class FileImpl implements PsiFile {
    protected final PsiManager manager;
    protected final VirtualFile file;
    private final long timeStamp, length;

    public FileImpl(PsiManager manager, VirtualFile file) {
        this.manager = manager;
        this.file = file;
        this.timeStamp = file.getTimeStamp();
        this.length = file.getLength();
    }

    /** False once the file changed on disk. */
    public boolean isUpToDate() { return timeStamp == file.getTimeStamp() && length == file.getLength(); }

    @Override public VirtualFile getVirtualFile() { return file; }
    @Override public boolean isDirectory() { return false; }
    @Override public PsiElement getParent() { return manager.findDirectory(file.getParent()); }
    @Override public PsiFile getContainingFile() { return this; }
    @Override public void delete() { manager.delete(file); }
    @Override public String toString() { return "PsiFile:" + file.getName(); }
}
