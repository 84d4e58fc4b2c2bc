/*
 * Stand-in for the Dropbox SDK's error when the service cannot be reached.
 */
package remote;

public class NetworkException extends ServerException {

	public NetworkException(String message) {
		super(message);
	}
}
