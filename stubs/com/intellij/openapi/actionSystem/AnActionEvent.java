// Stand-in for the IntelliJ platform's AnActionEvent: the data (project...) an action is called with.
package com.intellij.openapi.actionSystem;

public class AnActionEvent {
    private final DataContext dataContext;

    public AnActionEvent(DataContext dataContext) { this.dataContext = dataContext; }

    public <T> T getData(DataKey<T> key) { return key.getData(dataContext); }
}
