// Stand-in for the IntelliJ platform's PsiJavaFile: a Java source file, its package and classes.
package com.intellij.psi;

public interface PsiJavaFile extends PsiFile {
    String getPackageName();
    PsiClass[] getClasses();
    /** The element at an offset; its getParent() chain leads to the method, class and file around it. */
    PsiElement findElementAt(int offset);
}
