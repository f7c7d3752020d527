// Stand-in for the IntelliJ platform's DataKeys: the common data keys.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.Project;

public class DataKeys {
    public static final DataKey<Project> PROJECT = DataKey.create("project");
}
