// Stand-in for the IntelliJ platform's PSI package implementation: a package and its folders under the source roots.
package com.intellij.psi.impl;

import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiPackage;

import java.util.List;

public class PackageImpl implements PsiPackage {
    private final String qualifiedName;
    private final List<PsiDirectory> dirs;

    public PackageImpl(String qualifiedName, List<PsiDirectory> dirs) {
        this.qualifiedName = qualifiedName;
        this.dirs = dirs;
    }

    @Override public String getQualifiedName() { return qualifiedName; }
    /** Deletes its folders for real. */
    @Override public void delete() { for (PsiDirectory d : dirs) d.delete(); }
    @Override public String toString() { return "PsiPackage:" + qualifiedName; }
}
