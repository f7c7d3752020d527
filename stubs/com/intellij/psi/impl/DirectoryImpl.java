// Stand-in for the IntelliJ platform's PSI directory implementation: a real folder of the project (hidden entries left out).
package com.intellij.psi.impl;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.io.File;
import java.util.Arrays;
import java.util.Objects;
import java.util.stream.Stream;

public class DirectoryImpl implements PsiDirectory {
    private final PsiManager manager;
    private final VirtualFile dir;

    public DirectoryImpl(PsiManager manager, VirtualFile dir) {
        this.manager = manager;
        this.dir = dir;
    }

    public PsiManager getManager() { return manager; }
    @Override public VirtualFile getVirtualFile() { return dir; }
    @Override public PsiElement getParent() { return manager.findDirectory(dir.getParent()); }
    @Override public void delete() { manager.delete(dir); }

    @Override public PsiDirectory[] getSubdirectories() {
        return children().filter(File::isDirectory).map(f -> new DirectoryImpl(manager, new VirtualFile(f))).toArray(PsiDirectory[]::new);
    }

    @Override public PsiFile[] getFiles() {
        return children().filter(File::isFile).map(f -> manager.findFile(new VirtualFile(f))).filter(Objects::nonNull).toArray(PsiFile[]::new);
    }

    @Override public PsiDirectory findSubdirectory(String name) {
        return manager.findDirectory(new VirtualFile(new File(dir.toFile(), name)));
    }

    @Override public PsiDirectory createSubdirectory(String name) {
        File sub = new File(dir.toFile(), name);
        // An existing name or a failed mkdir throws IllegalStateException here, where the
        // platform's PsiDirectory.createSubdirectory throws IncorrectOperationException.
        if (sub.exists() || !sub.mkdir()) throw new IllegalStateException("cannot create " + sub);
        manager.created(new VirtualFile(sub));
        return findSubdirectory(name);
    }

    private Stream<File> children() {
        File[] files = dir.toFile().listFiles();
        return files == null ? Stream.empty() : Arrays.stream(files).filter(f -> !f.getName().startsWith(".")).sorted();
    }

    @Override public boolean equals(Object o) { return o instanceof DirectoryImpl && ((DirectoryImpl) o).dir.equals(dir); }
    @Override public int hashCode() { return dir.hashCode(); }
    @Override public String toString() { return "PsiDirectory:" + dir.getPath(); }
}
