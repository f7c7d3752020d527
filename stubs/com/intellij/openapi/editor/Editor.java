// Stand-in for the IntelliJ platform's Editor: a document open in the IDE, with its caret, selection and scrolling.
package com.intellij.openapi.editor;

import com.intellij.openapi.project.Project;

public class Editor {
    private final Document document;
    private final Project project;
    private final CaretModel caretModel = new CaretModel(this);
    private final SelectionModel selectionModel = new SelectionModel(this);
    private final ScrollingModel scrollingModel = new ScrollingModel();

    Editor(Document document, Project project) {
        this.document = document;
        this.project = project;
    }

    public Document getDocument() { return document; }
    public Project getProject() { return project; }
    public CaretModel getCaretModel() { return caretModel; }
    public SelectionModel getSelectionModel() { return selectionModel; }
    public ScrollingModel getScrollingModel() { return scrollingModel; }
}
