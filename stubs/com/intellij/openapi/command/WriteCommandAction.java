// Stand-in for the IntelliJ platform's WriteCommandAction: runs a change to the project's files (no undo here).
package com.intellij.openapi.command;

import com.intellij.openapi.project.Project;

public class WriteCommandAction {
    public static void runWriteCommandAction(Project project, Runnable runnable) { runnable.run(); }
}
