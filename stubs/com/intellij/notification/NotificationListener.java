// Stand-in for the IntelliJ platform's NotificationListener: called when a link in a notification is clicked.
package com.intellij.notification;

import javax.swing.event.HyperlinkEvent;

public interface NotificationListener {
    void hyperlinkUpdate(Notification notification, HyperlinkEvent event);
}
