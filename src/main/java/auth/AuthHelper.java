package auth;

import java.util.Locale;

import app.work.ActivityPair;

public final class AuthHelper {

	/**
	 * The sign-in request config: the client identifier and the user's locale.
	 */
	public static ActivityPair getRequestConfig() {
		return new ActivityPair("TimeRecUtility", Locale.getDefault().toString());
	}
}
