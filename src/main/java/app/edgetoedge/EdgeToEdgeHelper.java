/*
 * Captures a window's decor view and its current padding, then installs a listener that adds
 * system insets on top of that padding each time insets are dispatched.
 */
package app.edgetoedge;

import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * API 35+ status and navigation bars are drawn edge-to-edge.
 */
public final class EdgeToEdgeHelper {

	/**
	 * True below API 35 or when there is no window, which makes applyInsetPadding return without
	 * doing anything.
	 */
	public final boolean skip;
	/**
	 * Holds the decor view, or whatever the second constructor is given; applyInsetPadding casts
	 * it to View.
	 */
	public final Object target;

	public EdgeToEdgeHelper(Window window) {
		target = window != null ? window.getDecorView() : null;
		skip = Build.VERSION.SDK_INT < 35 || target == null;
	}

	/**
	 * Sets both fields exactly as given, with no API-level check.
	 */
	public EdgeToEdgeHelper(String target, boolean skip) {
		this.skip = skip;
		this.target = target;
	}

	public void applyInsetPadding() {
		if (skip) {
			return;
		}

		View view = (View) target;
		// Base padding in left, top, right, bottom order, read once, so later inset passes add to
		// it instead of stacking on padding already changed by insets.
		int[] paddings = new int[4];
		paddings[0] = view.getPaddingLeft();
		paddings[1] = view.getPaddingTop();
		paddings[2] = view.getPaddingRight();
		paddings[3] = view.getPaddingBottom();
		view.setOnApplyWindowInsetsListener(new InsetsPaddingListener(this, paddings));
	}
}
