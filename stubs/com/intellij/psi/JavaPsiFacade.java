// Stand-in for the IntelliJ platform's JavaPsiFacade: finds the project's classes (by qualified name) and packages.
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.impl.JavaFileImpl;
import com.intellij.psi.impl.PackageImpl;
import com.intellij.psi.search.GlobalSearchScope;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JavaPsiFacade {
    private final Project project;
    private volatile Map<String, VirtualFile> index = new HashMap<>();

    private JavaPsiFacade(Project project) { this.project = project; }

    public static JavaPsiFacade getInstance(Project project) {
        return project.service(JavaPsiFacade.class, JavaPsiFacade::new);
    }

    /** Only the project's classes exist here, whatever the scope. */
    public PsiClass findClass(String qualifiedName, GlobalSearchScope scope) {
        PsiClass c = resolve(qualifiedName);
        if (c == null) {
            // A miss walks the whole project folder on disk each time, where the platform looks
            // the name up in an index.
            scan();
            c = resolve(qualifiedName);
        }
        return c;
    }

    /** Looks among the classes the last scan found, without scanning again. */
    public PsiClass resolve(String qualifiedName) {
        VirtualFile file = index.get(qualifiedName);
        PsiFile psi = file == null ? null : PsiManager.getInstance(project).findFile(file);
        return psi instanceof JavaFileImpl ? ((JavaFileImpl) psi).findClass(qualifiedName) : null;
    }

    /**
     * Only folders under roots found from the project's own Java files count, so library packages
     * are never found, and each call rescans the project through getSourceRoots.
     */
    public PsiPackage findPackage(String qualifiedName) {
        List<PsiDirectory> dirs = new ArrayList<>();
        for (VirtualFile root : ProjectFileIndex.getInstance(project).getSourceRoots()) {
            File dir = new File(root.toFile(), qualifiedName.replace('.', '/'));
            if (dir.isDirectory()) dirs.add(PsiManager.getInstance(project).findDirectory(new VirtualFile(dir)));
        }
        return dirs.isEmpty() ? null : new PackageImpl(qualifiedName, dirs);
    }

    /** Every Java file under the project folder (hidden folders left out); refreshes the class index. */
    public synchronized List<PsiJavaFile> scan() {
        List<PsiJavaFile> found = new ArrayList<>();
        Map<String, VirtualFile> classes = new HashMap<>();
        try {
            Files.walkFileTree(project.getBaseDir().toFile().toPath(), new SimpleFileVisitor<Path>() {
                @Override public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) {
                    return dir.getFileName().toString().startsWith(".") ? FileVisitResult.SKIP_SUBTREE : FileVisitResult.CONTINUE;
                }
                @Override public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
                    PsiFile psi = PsiManager.getInstance(project).findFile(new VirtualFile(file.toFile()));
                    if (psi instanceof JavaFileImpl) {
                        found.add((JavaFileImpl) psi);
                        for (PsiClass c : ((JavaFileImpl) psi).allClasses()) classes.put(c.getQualifiedName(), psi.getVirtualFile());
                    }
                    return FileVisitResult.CONTINUE;
                }
            });
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        index = classes;
        return found;
    }
}
