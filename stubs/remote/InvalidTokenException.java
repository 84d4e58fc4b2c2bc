/*
 * Stand-in for the Dropbox SDK's error for an unknown or revoked token.
 */
package remote;

public class InvalidTokenException extends ServerException {

	public InvalidTokenException(String message) {
		super(message);
	}
}
