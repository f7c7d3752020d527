// Stand-in for the IntelliJ platform's Notification: a balloon message with a group, title, content and type.
package com.intellij.notification;

public class Notification {
    private final String title;
    private final String content;
    private final NotificationType type;
    private final NotificationListener listener;

    public Notification(String groupId, String title, String content, NotificationType type, NotificationListener listener) {
        this.title = title;
        this.content = content;
        this.type = type;
        this.listener = listener;
    }

    public String getTitle() { return title; }
    public String getContent() { return content; }
    public NotificationType getType() { return type; }
    public NotificationListener getListener() { return listener; }
}
