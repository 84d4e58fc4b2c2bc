/*
 * Stand-in for the Dropbox SDK's sign-in screen. The real one signs the user in through a browser;
 * this one signs in at once: it issues a fresh token that the Dropbox stand-in accepts, leaves the
 * result in the static result field as the SDK does, and finishes.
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
	public static AuthRequest request;

	/** The sign-in result, read by the caller on its return. */
	public static Intent result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String uid = "dbid:" + UUID.randomUUID().toString().substring(0, 8);
		Intent intent = new Intent();
		try {
			String token = DropboxSession.issueToken(uid);
			intent.putExtra("ACCESS_TOKEN", "oauth2:");
			intent.putExtra("ACCESS_SECRET", token);
			intent.putExtra("UID", uid);
			intent.putExtra("REFRESH_TOKEN", "refresh." + token);
			intent.putExtra("EXPIRES_AT", System.currentTimeMillis() + 4 * 3600 * 1000L);
			intent.putExtra("CONSUMER_KEY", "DROPBOX_APP_KEY");
		} catch (ServerException e) {
			// no tokens: the caller shows that linking failed
		}
		result = intent;
		finish();
	}
}
