/*
 * Checks whether the GPS provider is switched on, and builds a dialog that sends the user to the
 * system location settings.
 */
package brilatec.smart.app.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import brilatec.smart.app.R;

public class LocationUtil {

	public static boolean isGPSEnabled(Context context) {
		android.location.LocationManager manager = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Only GPS is checked, so a device with only network location switched on counts as off.
		return manager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
	}

	/**
	 * A dialog, not yet shown, whose button opens the location settings.
	 */
	public static Dialog openLocationSettingDialog(final Context context, String message) {
		return new AlertDialog.Builder(context)
				.setMessage(message)
				.setPositiveButton(R.string.location_settings, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The settings screen is started from the context passed in, so that
						// context must be able to start activities.
						context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				}).create();
	}
}
