/*
 * Registers a custom Android Application class whose onCreate adds nothing beyond the default.
 */
package brilatec.smart.app;

import android.app.Application;

public class BrilatecApplication extends Application {
	
	public static final String PREFS_STAR = "start";

	@Override
	public void onCreate() {
		super.onCreate();

	}
}
