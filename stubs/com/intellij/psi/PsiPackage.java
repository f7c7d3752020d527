// Stand-in for the IntelliJ platform's PsiPackage: a package of the project.
package com.intellij.psi;

public interface PsiPackage extends PsiElement {
    String getQualifiedName();
}
