// Stand-in for the IntelliJ platform's PsiParameter: a method parameter.
package com.intellij.psi;

public interface PsiParameter extends PsiElement {
    String getName();
}
