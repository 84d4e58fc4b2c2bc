/*
 * Stand-in for the Dropbox SDK's checked service error.
 */
package remote;

public class ServerException extends Exception {

	public ServerException(String message) {
		super(message);
	}
}
