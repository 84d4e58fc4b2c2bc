/*
 * AlertDialog builder whose create() builds the dialog normally and then, on API 35 and later,
 * pads the dialog window's decor view by the system insets.
 */
package app.edgetoedge;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.view.Window;

public final class EdgeToEdgeDialogBuilder extends AlertDialog.Builder {

	public EdgeToEdgeDialogBuilder(Context context) {
		super(context);
	}

	@Override
	public final AlertDialog create() {
		AlertDialog dialog = super.create();

		// AlertDialog.Builder.show() calls create(), so dialogs shown straight from the builder
		// also get this padding.
		if (Build.VERSION.SDK_INT >= 35) {
			Window window = dialog.getWindow();
			EdgeToEdgeHelper edgeToEdgeHelper = new EdgeToEdgeHelper(window);
			edgeToEdgeHelper.applyInsetPadding();
		}

		return dialog;
	}
}
