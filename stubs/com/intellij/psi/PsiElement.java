// Stand-in for the IntelliJ platform's PsiElement: a piece of the project's code or files.
package com.intellij.psi;

public interface PsiElement {
    default PsiElement getParent() { return null; }
    default PsiFile getContainingFile() { return null; }
    /** Where the element's name starts in its file. */
    default int getTextOffset() { return 0; }
    default void delete() { throw new UnsupportedOperationException("cannot delete " + this); }
}
