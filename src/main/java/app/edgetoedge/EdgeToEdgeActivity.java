/*
 * Base activity that, on API 35 and later, installs inset padding on its window's decor view right
 * after the superclass has created the activity.
 */
package app.edgetoedge;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

public abstract class EdgeToEdgeActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (Build.VERSION.SDK_INT >= 35) {
			EdgeToEdgeHelper edgeToEdgeHelper = new EdgeToEdgeHelper(getWindow());
			edgeToEdgeHelper.applyInsetPadding();
		}
	}
}
