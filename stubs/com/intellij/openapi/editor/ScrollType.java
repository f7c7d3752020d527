// Stand-in for the IntelliJ platform's ScrollType: where scrolling puts the caret in view.
package com.intellij.openapi.editor;

public enum ScrollType { CENTER, CENTER_UP }
