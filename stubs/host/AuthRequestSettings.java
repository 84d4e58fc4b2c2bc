/*
 * Stand-in for the Dropbox SDK's service hosts: the stand-in service is a local folder, so the
 * default settings are the one instance the app passes on.
 */
package host;

public final class AuthRequestSettings {

	public static final AuthRequestSettings DEFAULT = new AuthRequestSettings();
}
