// Stand-in for the IntelliJ platform's RefactoringActionHandler: a refactoring run on chosen elements.
package com.intellij.refactoring;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

public interface RefactoringActionHandler {
    void invoke(Project project, PsiElement[] elements, DataContext dataContext);
}
