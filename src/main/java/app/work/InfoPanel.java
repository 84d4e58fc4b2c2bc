package app.work;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The lines of the info dialog; valueView is the line filled in later.
 */
public final class InfoPanel {

	public Activity activity;
	public Context context;
	public ViewGroup layout;
	public TextView valueView;

	public final TextView addLine(String text) {
		TextView view = new TextView(context);
		view.setText(text);
		layout.addView(view);
		return view;
	}
}
