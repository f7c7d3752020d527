// Stand-in for the IntelliJ platform's ContentImpl: a component with a display name.
package com.intellij.ui.content.impl;

import com.intellij.ui.content.Content;

import javax.swing.JComponent;

public class ContentImpl implements Content {
    private final JComponent component;
    private final String displayName;

    public ContentImpl(JComponent component, String displayName, boolean isLockable) {
        this.component = component;
        this.displayName = displayName;
    }

    @Override public JComponent getComponent() { return component; }
    @Override public String getDisplayName() { return displayName; }
}
