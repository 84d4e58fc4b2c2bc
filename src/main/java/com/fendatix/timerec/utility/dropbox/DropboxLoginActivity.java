/*
 * Starts a Dropbox PKCE sign-in and stores the tokens it returns. onCreate shows a busy login
 * screen and requires a request config from AuthHelper. It then checks that exactly one activity
 * in this package handles the auth callback scheme before it sets AuthActivity.request and
 * launches AuthActivity. onResume reads AuthActivity.result and saves a complete token set into
 * the TimeRecUtil.prefs preferences. showResult then reports success or failure and makes the
 * status text tappable through LoginActionClickListener.
 */
package com.fendatix.timerec.utility.dropbox;

import com.fendatix.timerec.utility.R;

import app.work.ActivityPair;

import host.AuthRequestSettings;

import dialog.DismissListener;

import app.permission.PermissionHelper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import app.edgetoedge.EdgeToEdgeActivity;

import com.dropbox.core.android.AuthActivity;

import app.dropbox.LoginActionClickListener;
import dropbox.WorkDataHelper;

import auth.AuthHelper;

import params.AuthRequest;

import credential.TokenBundle;

import collection.Environment;

import java.util.List;

public class DropboxLoginActivity extends EdgeToEdgeActivity {

	public final DropboxLoginActivity self = this;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_dropbox_login);
		((TextView)findViewById(R.id.dropboxActionLabel)).setText(R.string.dropbox_linked);
		PermissionHelper.setBusy(this, true);
		// hide the cancel button
		findViewById(R.id.dropboxCancel).setVisibility(View.GONE);

		ActivityPair requestConfig = AuthHelper.getRequestConfig();
		Context context = this.self;
		if (requestConfig == null) {
			// With no config, the activity fails before any sign-in UI starts.
			throw new IllegalArgumentException("Invalid Dbx requestConfig for PKCE flow.");
		}
		// the auth callback scheme must be registered by this app only
		Intent testIntent = new Intent("android.intent.action.VIEW");
		// The scheme is "db-" followed by the key literal; the URI built from it is only used to
		// ask which activities handle it.
		String scheme = "db-".concat("DROPBOX_APP_KEY");
		testIntent.setData(Uri.parse(scheme + "://1/connect"));
		List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(testIntent, 0);
		// Zero handlers throws, more than one shows an alert and skips the launch, and exactly one
		// must belong to this package.
		if (activities.size() == 0) {
			String msg = "URI scheme in your app's manifest is not set up correctly. You should have a "
					+ AuthActivity.class.getName() + " with the scheme: " + scheme;
			throw new IllegalStateException(msg);
		}
		if (activities.size() > 1) {
			// On this branch nothing is launched and the screen stays busy until onResume reports
			// from whatever AuthActivity.result holds.
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("Security alert");
			builder.setMessage("Another app on your phone may be trying to pose as the app you are currently using. The malicious app can't access your account, but linking to Dropbox has been disabled as a precaution. Please contact support@dropbox.com.");
			builder.setPositiveButton("OK", new DismissListener());
			builder.show();
		} else {
			ResolveInfo info = activities.get(0);
			if ((info != null ? info.activityInfo : null) == null
					|| !context.getPackageName().equals(info.activityInfo.packageName)) {
				String msg = "There must be a " + AuthActivity.class.getName()
						+ " within your app's package registered for your URI scheme (" + scheme
						+ "). However, it appears that an activity in a different package is registered for that scheme instead. If you have multiple apps that all want to use the same accesstoken pair, designate one of them to do authentication and have the other apps launch it and then retrieve the token pair from it.";
				throw new IllegalStateException(msg);
			}
			Environment environment = Environment.INSTANCE;
			AuthRequestSettings host = AuthRequestSettings.DEFAULT;
			// The static request is assigned before startActivity so it is already in place when
			// AuthActivity is launched.
			AuthActivity.request = new AuthRequest(environment, requestConfig, host, null);
			context.startActivity(new Intent(context, AuthActivity.class));
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		// AuthActivity.result holds the sign-in result intent; while it is null, failure is shown.
		// onResume also runs straight after onCreate.
		Intent authResult = AuthActivity.result;
		// Stays null, which leads to a failure report, unless the result carries a complete token
		// set.
		TokenBundle credential = null;
		if (authResult != null) {
			String accessToken = authResult.getStringExtra("ACCESS_TOKEN");
			String accessSecret = authResult.getStringExtra("ACCESS_SECRET");
			String uid = authResult.getStringExtra("UID");
			// The access token, the access secret and the UID must all be non-null and non-empty;
			// if any one is missing, the sign-in counts as failed.
			if (accessToken != null && !"".equals(accessToken) && accessSecret != null && !"".equals(accessSecret)
					&& uid != null && !"".equals(uid)) {
				String consumerKey = authResult.getStringExtra("CONSUMER_KEY");
				String refreshToken = authResult.getStringExtra("REFRESH_TOKEN");
				long expiresAt = authResult.getLongExtra("EXPIRES_AT", -1L);
				// A missing EXPIRES_AT extra yields the default -1, which becomes null. For
				// example, no expiry gives a null expiresAt, the check below fails, and
				// showResult(false) runs.
				Long expiresAtValue = expiresAt >= 0L ? Long.valueOf(expiresAt) : null;
				credential = new TokenBundle(accessSecret, expiresAtValue, refreshToken, consumerKey, null);
			}
		}
		if (credential != null) {
			String refreshToken = credential.refreshToken;
			if (WorkDataHelper.hasText(refreshToken) && WorkDataHelper.hasText(credential.accessToken) && credential.expiresAt != null) {
				// clear() drops every other key in this preferences file before the three PKCE
				// values are written; apply() saves them asynchronously.
				self.getSharedPreferences("TimeRecUtil.prefs", Context.MODE_PRIVATE).edit().clear()
					.putString("PKCE_REFRESH_TOKEN", refreshToken)
					.putString("PKCE_ACCESS_TOKEN", credential.accessToken)
					.putLong("PKCE_EXPIRES_AT", credential.expiresAt)
					.apply();
				showResult(true);
				return;
			}
		}
		showResult(false);
	}

	public final void showResult(boolean success) {
		// Clears the busy state that onCreate set, then joins the success or failure text with the
		// return-to-app hint.
		PermissionHelper.setBusy(this, false);
		StringBuilder caption = new StringBuilder();
		caption.append(getString(success ? R.string.dropbox_login_success : R.string.dropbox_login_fail));
		caption.append(" "+getString(R.string.dropbox_return_app));
		String s = caption.toString();
		TextView tv = (TextView)findViewById(R.id.dropboxStatus);
		tv.setText(s);
		tv.setOnClickListener(new LoginActionClickListener(0, this));
	}


}
