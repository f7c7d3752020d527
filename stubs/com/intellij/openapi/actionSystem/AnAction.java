// Stand-in for the IntelliJ platform's AnAction: a menu action the IDE calls through actionPerformed.
package com.intellij.openapi.actionSystem;

public abstract class AnAction {
    private final String text;

    public AnAction() { this(null); }
    public AnAction(String text) { this.text = text; }

    public String getText() { return text; }

    public abstract void actionPerformed(AnActionEvent event);
}
