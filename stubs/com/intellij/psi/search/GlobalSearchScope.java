// Stand-in for the IntelliJ platform's GlobalSearchScope: where to look for classes (only the project's sources exist here).
package com.intellij.psi.search;

import com.intellij.openapi.project.Project;

public class GlobalSearchScope {
    private static final GlobalSearchScope PROJECT = new GlobalSearchScope();

    public static GlobalSearchScope allScope(Project project) { return PROJECT; }
    public static GlobalSearchScope projectScope(Project project) { return PROJECT; }
}
