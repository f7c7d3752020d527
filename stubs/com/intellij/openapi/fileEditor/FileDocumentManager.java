// Stand-in for the IntelliJ platform's FileDocumentManager: one Document per file, read again when the file changed on disk; saving tells the file listeners.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiManager;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

public class FileDocumentManager {
    private static final FileDocumentManager INSTANCE = new FileDocumentManager();
    private final Map<VirtualFile, Document> documents = new HashMap<>();
    private final Map<VirtualFile, String> stamps = new HashMap<>();
    private final Map<Document, VirtualFile> files = new IdentityHashMap<>();

    public static FileDocumentManager getInstance() { return INSTANCE; }

    public synchronized Document getDocument(VirtualFile file) {
        Document document = documents.get(file);
        if (!file.exists() || file.isDirectory()) return document;
        Path path = file.toFile().toPath();
        try {
            String stamp = file.getTimeStamp() + " " + file.getLength();
            if (!stamp.equals(stamps.get(file))) {
                String text = new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
                if (document == null) {
                    document = new Document(text);
                    documents.put(file, document);
                    files.put(document, file);
                } else {
                    document.setText(text);
                }
                stamps.put(file, stamp);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return document;
    }

    public synchronized VirtualFile getFile(Document document) { return files.get(document); }

    /** The text is the file's own (this host types nothing); a save takes in what changed on disk and tells the file listeners. */
    public void saveDocument(Document document) {
        VirtualFile file = getFile(document);
        if (file == null) return;
        getDocument(file);
        Project.show("saved " + PsiManager.getInstance(Project.of(file)).label(file));
        VirtualFileManager.getInstance().fireContentsChanged(file, true);
    }
}
