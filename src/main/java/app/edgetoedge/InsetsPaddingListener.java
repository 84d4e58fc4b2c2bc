/*
 * Window insets listener that sets the helper's target padding to the saved base padding plus the
 * current system bar, keyboard and display cutout insets on each side.
 */
package app.edgetoedge;

import android.graphics.Insets;
import android.view.View;
import android.view.WindowInsets;

public final class InsetsPaddingListener implements View.OnApplyWindowInsetsListener {

	public final EdgeToEdgeHelper owner;
	public final int[] paddings;

	public InsetsPaddingListener(EdgeToEdgeHelper edgeToEdgeHelper, int[] paddings) {
		owner = edgeToEdgeHelper;
		this.paddings = paddings;
	}

	@Override
	public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
		int[] values = new int[4];
		// getInsets over a combined mask takes the larger value per side, so a 48 px navigation
		// bar under a 300 px keyboard gives a bottom padding of 300 plus the base.
		int type =
				WindowInsets.Type.systemBars()
				| WindowInsets.Type.ime()
				| WindowInsets.Type.displayCutout();
		Insets insets = windowInsets.getInsets(type);
		values[0] = insets.left;
		values[1] = insets.top;
		values[2] = insets.right;
		values[3] = insets.bottom;
		// Pads the owner's target view, not necessarily the view the insets arrived on.
		View target = (View) owner.target;
		target.setPadding(
				values[0] + paddings[0],
				values[1] + paddings[1],
				values[2] + paddings[2],
				values[3] + paddings[3]
		);
		// The insets are returned as received, not consumed.
		return windowInsets;
	}
}
