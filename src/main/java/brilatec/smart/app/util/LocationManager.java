/*
 * Subscribes one platform listener to whichever of the GPS and network providers the device has,
 * stores each fix, and forwards it to a single registered listener. getInstance returns null until
 * newInstance has run, and no fix arrives before connect; disconnect unsubscribes from every
 * provider at once, because one listener serves them all.
 */
package brilatec.smart.app.util;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.location.LocationListener;

/**
 * Location updates from the platform location service (GPS and network providers), handed to one
 * LocationListener.
 */
public class LocationManager {
	private static LocationManager self;
	/**
	 * GPS comes before network, so when both have a last known fix, the GPS one is returned.
	 */
	private static final String[] PROVIDERS = { android.location.LocationManager.GPS_PROVIDER,
			android.location.LocationManager.NETWORK_PROVIDER };

	private android.location.LocationManager mLocationManager;
	private LocationListener mLocationListener;
	/**
	 * Set only by platform updates; once set, it takes the place of the last-known-location
	 * lookup.
	 */
	private Location mCurrentLocation;

	public static void newInstance(Context context) {
		self = new LocationManager(context);
	}

	public static LocationManager getInstance() {
		return self;
	}

	private LocationManager(Context context) {
		mLocationManager = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Only one listener is kept, and a later call replaces it; with null, fixes are still stored
	 * but not forwarded.
	 */
	public void setLocationListener(LocationListener listener) {
		mLocationListener = listener;
	}

	public void connect() {
		for (String provider : PROVIDERS) {
			// Providers the device lacks are skipped; a minimum time and distance of 0 ask for
			// every update.
			if (mLocationManager.getAllProviders().contains(provider)) {
				mLocationManager.requestLocationUpdates(provider, 0, 0, mPlatformListener);
			}
		}
	}

	public void disconnect() {
		mLocationManager.removeUpdates(mPlatformListener);
	}

	/**
	 * The latest fix, else the last known one of a provider, else null.
	 */
	public Location getCurrentLocation() {
		if (mCurrentLocation != null) {
			return mCurrentLocation;
		}
		for (String provider : PROVIDERS) {
			if (mLocationManager.getAllProviders().contains(provider)) {
				Location location = mLocationManager.getLastKnownLocation(provider);
				if (location != null) {
					return location;
				}
			}
		}
		return null;
	}

	private android.location.LocationListener mPlatformListener = new android.location.LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			mCurrentLocation = location;
			if (mLocationListener != null) {
				mLocationListener.onLocationChanged(location);
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};
}
