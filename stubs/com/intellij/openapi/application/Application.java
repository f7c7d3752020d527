// Stand-in for the IntelliJ platform's Application: read actions run at once, invokeLater/invokeAndWait on the Swing event thread.
package com.intellij.openapi.application;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

public class Application {
    public void runReadAction(Runnable action) { action.run(); }

    public void invokeLater(Runnable runnable) { SwingUtilities.invokeLater(runnable); }

    public void invokeAndWait(Runnable runnable, ModalityState state) { invokeAndWait(runnable); }

    /** Runs at once when already on the event thread. */
    public void invokeAndWait(Runnable runnable) {
        if (isDispatchThread()) {
            runnable.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(runnable);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException) throw (RuntimeException) e.getCause();
            if (e.getCause() instanceof Error) throw (Error) e.getCause();
            throw new RuntimeException(e.getCause());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new RuntimeException(e);
        }
    }

    public boolean isDispatchThread() { return SwingUtilities.isEventDispatchThread(); }
}
