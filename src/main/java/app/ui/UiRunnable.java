package app.ui;

import app.work.InfoPanel;

/**
 * Run on the UI thread: sets the panel's value line to the text.
 */
public final class UiRunnable implements Runnable {

	public final int kind;
	public final Object target;
	public final Object value;

	public UiRunnable(int kind, Object target, Object value) {
		this.kind = kind;
		this.target = target;
		this.value = value;
	}

	@Override
	public final void run() {
		((InfoPanel) target).valueView.setText((CharSequence) value);
	}
}
