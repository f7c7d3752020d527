// Stand-in for the IntelliJ platform's RefactoringActionHandlerFactory: safe delete deletes for real; move (whose dialog is the IDE's) shows what it was handed.
package com.intellij.refactoring;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiPackage;

import java.util.Arrays;
import java.util.stream.Collectors;

public class RefactoringActionHandlerFactory {
    private static final RefactoringActionHandlerFactory INSTANCE = new RefactoringActionHandlerFactory();

    public static RefactoringActionHandlerFactory getInstance() { return INSTANCE; }

    public RefactoringActionHandler createSafeDeleteHandler() {
        // Elements are deleted at once, with no usage search or confirmation dialog, unlike the
        // platform's handler.
        return (project, elements, dataContext) -> {
            for (PsiElement e : elements) e.delete();
        };
    }

    public RefactoringActionHandler createMoveHandler() {
        return (project, elements, dataContext) -> Project.show("move " + Arrays.stream(elements)
                .map(e -> e instanceof PsiClass ? ((PsiClass) e).getQualifiedName() : e instanceof PsiPackage ? ((PsiPackage) e).getQualifiedName() : String.valueOf(e))
                .collect(Collectors.joining(" ")));
    }
}
