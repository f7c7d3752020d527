// Stand-in for the IntelliJ platform's ProjectFileIndex: the source root a file sits in, found from the packages of the project's Java files.
package com.intellij.openapi.roots;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiManager;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

public class ProjectFileIndex {
    private final Project project;

    private ProjectFileIndex(Project project) { this.project = project; }

    public static ProjectFileIndex getInstance(Project project) {
        return project.service(ProjectFileIndex.class, ProjectFileIndex::new);
    }

    /** A Java file's root is its folder less its package's folders; anything else's is the deepest source root above it. */
    public VirtualFile getSourceRootForFile(VirtualFile file) {
        PsiFile psi = PsiManager.getInstance(project).findFile(file);
        if (psi instanceof PsiJavaFile) {
            String pkg = ((PsiJavaFile) psi).getPackageName();
            String dir = file.getParent().getPath();
            String tail = pkg.isEmpty() ? "" : "/" + pkg.replace('.', '/');
            return dir.endsWith(tail) ? new VirtualFile(new File(dir.substring(0, dir.length() - tail.length()))) : null;
        }
        VirtualFile best = null;
        for (VirtualFile root : getSourceRoots())
            if ((file.equals(root) || file.getPath().startsWith(root.getPath() + "/"))
                    && (best == null || root.getPath().length() > best.getPath().length())) best = root;
        return best;
    }

    public Set<VirtualFile> getSourceRoots() {
        Set<VirtualFile> roots = new LinkedHashSet<>();
        for (PsiJavaFile f : JavaPsiFacade.getInstance(project).scan()) {
            VirtualFile root = getSourceRootForFile(f.getVirtualFile());
            if (root != null) roots.add(root);
        }
        return roots;
    }
}
