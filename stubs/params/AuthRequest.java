/*
 * Stand-in for the Dropbox SDK's sign-in parameters handed to AuthActivity.
 */
package params;

import app.work.ActivityPair;
import collection.Environment;
import host.AuthRequestSettings;

public final class AuthRequest {

	public final Environment environment;
	public final ActivityPair requestConfig;
	public final AuthRequestSettings host;
	public final String scope;

	public AuthRequest(Environment environment, ActivityPair requestConfig, AuthRequestSettings host, String scope) {
		this.environment = environment;
		this.requestConfig = requestConfig;
		this.host = host;
		this.scope = scope;
	}
}
