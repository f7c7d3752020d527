// Stand-in for the IntelliJ platform's PsiManager: the project's files and folders as PSI, each Java file read with Spoon and read again when it changed on disk.
package com.intellij.psi;

import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.impl.DirectoryImpl;
import com.intellij.psi.impl.FileImpl;
import com.intellij.psi.impl.JavaFileImpl;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

public class PsiManager {
    private final Project project;
    private final Map<VirtualFile, FileImpl> files = new HashMap<>();

    private PsiManager(Project project) { this.project = project; }

    public static PsiManager getInstance(Project project) {
        return project.service(PsiManager.class, PsiManager::new);
    }

    public Project getProject() { return project; }

    public PsiDirectory findDirectory(VirtualFile dir) {
        return dir != null && dir.isDirectory() ? new DirectoryImpl(this, dir) : null;
    }

    public synchronized PsiFile findFile(VirtualFile file) {
        if (file == null || !file.exists() || file.isDirectory()) return null;
        FileImpl psi = files.get(file);
        if (psi == null || !psi.isUpToDate()) {
            psi = "java".equals(file.getExtension()) ? new JavaFileImpl(this, file) : new FileImpl(this, file);
            files.put(file, psi);
        }
        return psi;
    }

    /** How the IDE names a file in the lines it shows: a Java file by package and name (a.B), others by path in the project. */
    public String label(VirtualFile file) {
        PsiFile psi = findFile(file);
        if (psi instanceof PsiJavaFile) {
            String p = ((PsiJavaFile) psi).getPackageName();
            return (p.isEmpty() ? "" : p + ".") + file.getNameWithoutExtension();
        }
        return project.relative(file);
    }

    public void created(VirtualFile file) {
        Project.show("created " + project.relative(file));
        VirtualFileManager.getInstance().fireFileCreated(file);
    }

    /** Deletes a file or folder for real, after closing the editors of what it holds. */
    public void delete(VirtualFile file) {
        String name = project.relative(file);
        FileEditorManager editors = FileEditorManager.getInstance(project);
        for (VirtualFile open : editors.getOpenFiles())
            if (open.equals(file) || open.getPath().startsWith(file.getPath() + "/")) editors.closeFile(open);
        try (Stream<Path> paths = Files.walk(file.toFile().toPath())) {
            for (Path p : (Iterable<Path>) paths.sorted(Comparator.reverseOrder())::iterator) Files.delete(p);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Project.show("deleted " + name);
        VirtualFileManager.getInstance().fireFileDeleted(file);
    }
}
