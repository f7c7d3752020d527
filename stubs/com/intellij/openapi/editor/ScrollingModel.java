// Stand-in for the IntelliJ platform's ScrollingModel: scrolling the editor (nothing to scroll without a view).
package com.intellij.openapi.editor;

public class ScrollingModel {
    public void scrollToCaret(ScrollType scrollType) {}
}
