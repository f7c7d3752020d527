// Stand-in for the IntelliJ platform's EditorFactory: makes editors and finds those showing a document.
package com.intellij.openapi.editor;

import com.intellij.openapi.project.Project;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Builds editors without any view, unlike the platform, whose editors have Swing components.
 */
public class EditorFactory {
    private static final EditorFactory INSTANCE = new EditorFactory();
    private final List<Editor> editors = new CopyOnWriteArrayList<>();

    public static EditorFactory getInstance() { return INSTANCE; }

    public Editor createEditor(Document document, Project project) {
        Editor editor = new Editor(document, project);
        editors.add(editor);
        return editor;
    }

    public void releaseEditor(Editor editor) { editors.remove(editor); }

    public Editor[] getEditors(Document document) {
        return editors.stream().filter(e -> e.getDocument() == document).toArray(Editor[]::new);
    }
}
