/*
 * Stand-in for the Dropbox SDK's sign-in screen. The real one signs the user in through a browser;
 * this one signs in at once: it issues a fresh token that the Dropbox stand-in accepts, leaves the
 * result in c as the SDK does, and finishes.
 */
package com.dropbox.core.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

import params.AuthRequest;
import remote.ServerException;
import session.DropboxSession;

public class AuthActivity extends Activity {

	/** The sign-in request, set before this screen starts. */
	public static AuthRequest d;

	/** The sign-in result, read by the caller on its return. */
	public static Intent c;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String uid = "dbid:" + UUID.randomUUID().toString().substring(0, 8);
		Intent result = new Intent();
		try {
			String token = DropboxSession.issueToken(uid);
			result.putExtra("ACCESS_TOKEN", "oauth2:");
			result.putExtra("ACCESS_SECRET", token);
			result.putExtra("UID", uid);
			result.putExtra("REFRESH_TOKEN", "refresh." + token);
			result.putExtra("EXPIRES_AT", System.currentTimeMillis() + 4 * 3600 * 1000L);
			result.putExtra("CONSUMER_KEY", "DROPBOX_APP_KEY");
		} catch (ServerException e) {
			// no tokens: the caller shows that linking failed
		}
		c = result;
		finish();
	}
}
