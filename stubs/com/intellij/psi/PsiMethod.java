// Stand-in for the IntelliJ platform's PsiMethod: a method or constructor; getTextOffset() is where its name starts.
package com.intellij.psi;

public interface PsiMethod extends PsiElement {
    String getName();
    PsiParameterList getParameterList();
    /** Opens its file and puts the caret on its name. */
    void navigate(boolean requestFocus);
}
