/*
 * Base activity that marks its content view as fitting system windows on API 35 and later; the
 * layout-resource overload inflates first and then funnels through the view overload, so both
 * paths get the flag.
 */
package app.edgetoedge;

import android.app.Activity;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;

public abstract class EdgeToEdgeContentActivity extends Activity {

	@Override
	public void setContentView(View view) {
		super.setContentView(view);

		if (view != null && Build.VERSION.SDK_INT >= 35) {
			view.setFitsSystemWindows(true);
		}
	}

	@Override
	public final void setContentView(int resId) {
		// Inflated with no parent, so the root element's layout_ attributes from the resource are
		// not applied.
		View view = LayoutInflater.from(this).inflate(resId, null);
		setContentView(view);
	}
}
