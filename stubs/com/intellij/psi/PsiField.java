// Stand-in for the IntelliJ platform's PsiField: a field (or enum constant) of a class.
package com.intellij.psi;

public interface PsiField extends PsiElement {
    String getName();
    /** Opens its file and puts the caret on its name. */
    void navigate(boolean requestFocus);
}
