// Stand-in for the IntelliJ platform's PsiParameterList: a method's parameters.
package com.intellij.psi;

public interface PsiParameterList extends PsiElement {
    PsiParameter[] getParameters();
}
