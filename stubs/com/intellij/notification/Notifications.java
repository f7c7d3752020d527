// Stand-in for the IntelliJ platform's Notifications: Bus.notify shows a notification, here one line on standard output.
package com.intellij.notification;

import com.intellij.openapi.project.Project;

public interface Notifications {
    class Bus {
        public static void notify(Notification n) {
            Project.show("notification " + n.getType() + " " + n.getTitle() + ": " + String.valueOf(n.getContent()).replaceAll("\\s*\\R\\s*", " "));
        }
    }
}
