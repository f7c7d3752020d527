// Stand-in for the IntelliJ platform's ToolWindow: shown in a window of its own (none when headless).
package com.intellij.openapi.wm;

import com.intellij.ui.content.ContentManager;

import java.awt.GraphicsEnvironment;

import javax.swing.JFrame;

public class ToolWindow {
    private final JFrame frame;
    private final ContentManager contentManager;

    ToolWindow(String id) {
        frame = GraphicsEnvironment.isHeadless() ? null : new JFrame(id);
        contentManager = new ContentManager(frame);
    }

    public ContentManager getContentManager() { return contentManager; }
}
