// Stand-in for the IntelliJ platform's PsiDocumentManager: the PSI file of an editor's document.
package com.intellij.psi;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;

/**
 * Gives PSI built from the file on disk, not from the document's own text as the platform does.
 */
public class PsiDocumentManager {
    private final Project project;

    private PsiDocumentManager(Project project) { this.project = project; }

    public static PsiDocumentManager getInstance(Project project) {
        return project.service(PsiDocumentManager.class, PsiDocumentManager::new);
    }

    public PsiFile getPsiFile(Document document) {
        return PsiManager.getInstance(project).findFile(FileDocumentManager.getInstance().getFile(document));
    }
}
