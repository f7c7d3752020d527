// Stand-in for the IntelliJ platform's DataContext: data by name (e.g. "project").
package com.intellij.openapi.actionSystem;

public interface DataContext {
    DataContext EMPTY_CONTEXT = dataId -> null;

    Object getData(String dataId);
}
