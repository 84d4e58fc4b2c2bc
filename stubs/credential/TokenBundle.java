/*
 * Stand-in for the Dropbox SDK's credential: the tokens a sign-in returned.
 */
package credential;

public final class TokenBundle {

	public final String accessToken;
	public final Long expiresAt;
	public final String refreshToken;
	public final String appKey;
	public final String appSecret;

	public TokenBundle(String accessToken, Long expiresAt, String refreshToken, String appKey, String appSecret) {
		this.accessToken = accessToken;
		this.expiresAt = expiresAt;
		this.refreshToken = refreshToken;
		this.appKey = appKey;
		this.appSecret = appSecret;
	}
}
