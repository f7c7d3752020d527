// Stand-in for the IntelliJ platform's PsiClass: a class, interface or enum declared in the project.
package com.intellij.psi;

public interface PsiClass extends PsiElement {
    String getQualifiedName();
    String getName();
    PsiMethod[] getMethods();
    PsiField[] getFields();
    /** The superclass when it is one of the project's classes, else null. */
    PsiClass getSuperClass();
    /** The directly implemented interfaces that are the project's. */
    PsiClass[] getInterfaces();
}
