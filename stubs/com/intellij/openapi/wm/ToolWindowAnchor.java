// Stand-in for the IntelliJ platform's ToolWindowAnchor: the IDE side a tool window docks to.
package com.intellij.openapi.wm;

public enum ToolWindowAnchor { TOP, LEFT, BOTTOM, RIGHT }
