/*
 * Names the two permission prompts: app updates and notifications.
 */
package app.permission;

public enum PermissionKind {
    APP_UPDATE,
    NOTIFICATION_PERMISSION,
}
