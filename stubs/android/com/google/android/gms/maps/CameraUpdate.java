/*
 * Stand-in for Google Maps' CameraUpdate (see SupportMapFragment): a new target, and a new zoom
 * or none.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class CameraUpdate {
	private final LatLng mTarget;
	private final Float mZoom;

	CameraUpdate(LatLng target, Float zoom) {
		mTarget = target;
		mZoom = zoom;
	}

	CameraPosition applyTo(CameraPosition position) {
		return new CameraPosition(mTarget, mZoom != null ? mZoom : position.zoom);
	}
}
