// Stand-in for the IntelliJ platform's ContentManager: a tool window's contents, put in its window.
package com.intellij.ui.content;

import java.awt.GridLayout;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JFrame;

public class ContentManager {
    private final JFrame frame;
    private final List<Content> contents = new CopyOnWriteArrayList<>();

    public ContentManager(JFrame frame) {
        this.frame = frame;
        // Contents stack in one column, all shown at once, not as the platform's selectable tabs.
        if (frame != null) frame.getContentPane().setLayout(new GridLayout(0, 1));
    }

    public void addContent(Content content) {
        contents.add(content);
        if (frame != null) {
            frame.getContentPane().add(content.getComponent());
            frame.pack();
            frame.setVisible(true);
        }
    }

    public void requestFocus(Content content, boolean forced) {
        if (frame != null) frame.toFront();
    }

    public Content[] getContents() { return contents.toArray(new Content[0]); }
}
