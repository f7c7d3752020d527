// Stand-in for the IntelliJ platform's NotificationType: how a notification is shown.
package com.intellij.notification;

public enum NotificationType { INFORMATION, WARNING, ERROR }
