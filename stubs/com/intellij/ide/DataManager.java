// Stand-in for the IntelliJ platform's DataManager: the current data context, whose project is the one opened last.
package com.intellij.ide;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DataKeys;
import com.intellij.openapi.project.Project;

public class DataManager {
    private static final DataManager INSTANCE = new DataManager();

    public static DataManager getInstance() { return INSTANCE; }

    public DataContext getDataContext() {
        return dataId -> DataKeys.PROJECT.getName().equals(dataId) ? Project.last() : null;
    }
}
