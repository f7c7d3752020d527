// Stand-in for the IntelliJ platform's ModalityState: which dialogs an event-thread task may run under (one state here).
package com.intellij.openapi.application;

public class ModalityState {
    private static final ModalityState DEFAULT = new ModalityState();

    public static ModalityState defaultModalityState() { return DEFAULT; }
}
