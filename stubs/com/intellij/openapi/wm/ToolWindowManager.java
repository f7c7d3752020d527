// Stand-in for the IntelliJ platform's ToolWindowManager: the project's tool windows by id.
package com.intellij.openapi.wm;

import com.intellij.openapi.project.Project;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ToolWindowManager {
    private final Map<String, ToolWindow> windows = new ConcurrentHashMap<>();

    public static ToolWindowManager getInstance(Project project) {
        return project.service(ToolWindowManager.class, p -> new ToolWindowManager());
    }

    /**
     * canCloseContent and anchor are ignored here, so the window is docked to no side of the IDE.
     */
    public ToolWindow registerToolWindow(String id, boolean canCloseContent, ToolWindowAnchor anchor) {
        if (windows.containsKey(id)) throw new IllegalArgumentException("tool window " + id + " is already registered");
        ToolWindow window = new ToolWindow(id);
        windows.put(id, window);
        Project.show("tool window " + id);
        return window;
    }

    public ToolWindow getToolWindow(String id) { return windows.get(id); }

    public String[] getToolWindowIds() { return windows.keySet().toArray(new String[0]); }
}
