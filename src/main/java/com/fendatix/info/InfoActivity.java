/*
 * Info screen that inflates the info layout, turns two rows into bold, bulleted links to app pages
 * and one row into a partly underlined help link. The app rows use LinkClickListener mode 0 with a
 * package-style string. The help row uses mode 1 with a web URL built from the localized help
 * language.
 */
package com.fendatix.info;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import app.edgetoedge.EdgeToEdgeContentActivity;
import app.info.LinkClickListener;

public class InfoActivity extends EdgeToEdgeContentActivity {

	public final InfoActivity self = this;

	/**
	 * The id must exist in the current content view, so this is called only after setContentView.
	 */
	public final void addLinkRow(String url, int id, int textResId) {
		TextView view= findViewById(id);
		String text= "\u2022 " + getString(textResId);

		Context context= self;
		ColorStateList colorStateList;
		colorStateList = context.getColorStateList(R.color.theme_apptheme_holo_text);

		int length= text.length();
		view.setFocusable(true);
		view.setTextColor(colorStateList);
		SpannableString spannableString= new SpannableString(text);
		// Bold covers the whole text, including the bullet.
		spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		view.setText(spannableString, TextView.BufferType.SPANNABLE);
		view= findViewById(id);
		view.setOnClickListener(new LinkClickListener(this, url, 0));
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Context context= self;
		setTitle(R.string.app_name);
		setContentView(R.layout.info);
		addLinkRow("com.fendatix.timerecording", R.id.infoLinkPlay, R.string.infoButtonPlay);
		addLinkRow("com.fendatix.timerecording.pro", R.id.infoLinkPro, R.string.infoButtonPro);

		TextView view= findViewById(R.id.infoLinkGoogleDrive);
		StringBuilder builder= new StringBuilder(getString(R.string.infoLinkGoogleDrive));
		// the text between "{" and "}" gets underlined, the braces are removed
		int start= builder.indexOf("{");
		int closeIndex= builder.indexOf("}");
		// The resource must contain a { before a }. For "See {cloud backup} help", start is 4,
		// closeIndex 17 and end 16; deleting "{" shifts "}" to 16, the second delete removes it,
		// and "cloud backup" spans 4 to 16 for the underline.
		int end= closeIndex - 1;
		builder.delete(start, start + 1);
		builder.delete(end, closeIndex);
		String text= builder.toString();
		ColorStateList colorStateList = context.getColorStateList
				(R.color.theme_apptheme_holo_text);
		view.setFocusable(true);
		view.setTextColor(colorStateList);
		SpannableString spannableString = new SpannableString(text);
		spannableString.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		view.setText(spannableString, TextView.BufferType.SPANNABLE);
		String helpLanguage = context.getString(R.string.helpLanguage);
		// The {helpLanguage} placeholder is replaced by the localized helpLanguage string, which
		// selects the page's language.
		String url = "https://help.example/timerecording/kb025_cloud_backup_restore/{helpLanguage}.html"
				.replace("{helpLanguage}", helpLanguage);
		view.setOnClickListener(new LinkClickListener(this, url, 1));
	}
}
