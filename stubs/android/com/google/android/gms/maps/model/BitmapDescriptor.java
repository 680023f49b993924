/*
 * Stand-in for Google Maps' BitmapDescriptor (see SupportMapFragment): a drawable resource.
 */
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
	private final int mResourceId;

	BitmapDescriptor(int resourceId) {
		mResourceId = resourceId;
	}

	public int getResourceId() {
		return mResourceId;
	}
}
