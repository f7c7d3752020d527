// Stand-in for the IntelliJ platform's ApplicationManager: gives the one Application.
package com.intellij.openapi.application;

public class ApplicationManager {
    private static final Application APPLICATION = new Application();

    public static Application getApplication() { return APPLICATION; }
}
