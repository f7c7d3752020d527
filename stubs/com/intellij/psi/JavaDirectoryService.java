// Stand-in for the IntelliJ platform's JavaDirectoryService: writes a new class, interface or enum file in a folder, with the package its place under the source root gives.
package com.intellij.psi;

import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.impl.DirectoryImpl;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

public class JavaDirectoryService {
    private static final JavaDirectoryService INSTANCE = new JavaDirectoryService();

    public static JavaDirectoryService getInstance() { return INSTANCE; }

    public PsiClass createClass(PsiDirectory dir, String name) { return create(dir, name, "class"); }
    public PsiClass createInterface(PsiDirectory dir, String name) { return create(dir, name, "interface"); }
    public PsiClass createEnum(PsiDirectory dir, String name) { return create(dir, name, "enum"); }

    private PsiClass create(PsiDirectory dir, String name, String kind) {
        PsiManager manager = ((DirectoryImpl) dir).getManager();
        VirtualFile folder = dir.getVirtualFile();
        VirtualFile root = ProjectFileIndex.getInstance(manager.getProject()).getSourceRootForFile(folder);
        String pkg = root == null || root.equals(folder) ? "" : folder.getPath().substring(root.getPath().length() + 1).replace('/', '.');
        File file = new File(folder.toFile(), name + ".java");
        // An existing file gives IllegalStateException here, where the platform's createClass
        // throws IncorrectOperationException.
        if (file.exists()) throw new IllegalStateException(file + " already exists");
        try {
            // The text is a bare declaration, not the IDE's file template.
            Files.writeString(file.toPath(), (pkg.isEmpty() ? "" : "package " + pkg + ";\n\n") + "public " + kind + " " + name + " {\n}\n");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        VirtualFile vf = new VirtualFile(file);
        manager.created(vf);
        return ((PsiJavaFile) manager.findFile(vf)).getClasses()[0];
    }
}
