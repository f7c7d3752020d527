// Stand-in for the IntelliJ platform's PsiFile: a file of the project.
package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;

public interface PsiFile extends PsiElement {
    VirtualFile getVirtualFile();
    boolean isDirectory();
}
