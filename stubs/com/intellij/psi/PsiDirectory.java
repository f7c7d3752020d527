// Stand-in for the IntelliJ platform's PsiDirectory: a folder of the project.
package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;

public interface PsiDirectory extends PsiElement {
    VirtualFile getVirtualFile();
    PsiDirectory[] getSubdirectories();
    PsiFile[] getFiles();
    PsiDirectory findSubdirectory(String name);
    PsiDirectory createSubdirectory(String name);
}
