/*
 * Starts other screens: the shop detail activity for one shop, and a navigation view intent for a
 * coordinate.
 */
package brilatec.smart.app.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import brilatec.smart.app.ShopDetailActivity;
import brilatec.smart.app.data.ShopContent;

public class IntentUtil {

	public static void startShopDetailActivity(Activity activity, ShopContent.Shop shop) {
		Intent intent = new Intent(activity, ShopDetailActivity.class);
		// The shop travels as a serializable extra under ARG_SHOP, which the detail screen and the
		// tests read back.
		intent.putExtra(ShopDetailActivity.ARG_SHOP, shop);
		activity.startActivity(intent);
	}

	/**
	 * Opens the map app with navigation to lat,lon.
	 */
	public static void startGoogleMap(Activity activity, String lat, String lon) {
		// The two values are joined as given, so they must already be decimal strings.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + lat + "," + lon));
		activity.startActivity(intent);
	}
}
