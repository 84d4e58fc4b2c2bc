package notification;

import android.app.Notification;

public final class NotificationExtras {

	/**
	 * The foreground service's notification shows at once, without the system's delay.
	 */
	public static void apply(Notification.Builder builder) {
		builder.setForegroundServiceBehavior(Notification.FOREGROUND_SERVICE_IMMEDIATE);
	}
}
