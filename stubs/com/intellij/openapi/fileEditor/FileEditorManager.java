// Stand-in for the IntelliJ platform's FileEditorManager: the project's open editor tabs; each change is shown and published on the message bus.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the project's open tabs in order of opening, one TextEditor per file; unlike the platform,
 * each open, close and selection change also prints a line on standard output, and openFile always
 * returns exactly one editor.
 */
public class FileEditorManager {
    private final Project project;
    private final List<TextEditor> open = new CopyOnWriteArrayList<>();
    private TextEditor selected;

    private FileEditorManager(Project project) { this.project = project; }

    public static FileEditorManager getInstance(Project project) {
        return project.service(FileEditorManager.class, FileEditorManager::new);
    }

    // The lock guards the tabs only; listeners are called outside it.
    public FileEditor[] openFile(VirtualFile file, boolean focusEditor) {
        TextEditor editor;
        boolean added = false;
        synchronized (open) {
            editor = find(file);
            if (editor == null) {
                editor = new TextEditor(file, EditorFactory.getInstance().createEditor(FileDocumentManager.getInstance().getDocument(file), project));
                open.add(editor);
                added = true;
            }
        }
        if (added) {
            Project.show("opened " + label(file));
            listeners().fileOpened(this, file);
        }
        select(editor);
        return new FileEditor[]{editor};
    }

    public void closeFile(VirtualFile file) {
        TextEditor editor;
        synchronized (open) {
            editor = find(file);
            if (editor == null || !open.remove(editor)) return;
        }
        EditorFactory.getInstance().releaseEditor(editor.getEditor());
        Project.show("closed " + label(file));
        listeners().fileClosed(this, file);
        if (selected == editor) select(open.isEmpty() ? null : open.get(open.size() - 1));
    }

    public VirtualFile[] getOpenFiles() { return open.stream().map(TextEditor::getFile).toArray(VirtualFile[]::new); }

    private void select(TextEditor editor) {
        synchronized (open) {
            if (editor == selected) return;
            selected = editor;
        }
        if (editor != null) Project.show("selected " + label(editor.getFile()));
        listeners().selectionChanged(new FileEditorManagerEvent(editor));
    }

    private TextEditor find(VirtualFile file) {
        return open.stream().filter(e -> e.getFile().equals(file)).findFirst().orElse(null);
    }

    private String label(VirtualFile file) { return PsiManager.getInstance(project).label(file); }

    private FileEditorManagerListener listeners() {
        return project.getMessageBus().syncPublisher(FileEditorManagerListener.FILE_EDITOR_MANAGER);
    }
}
