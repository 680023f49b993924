/*
 * Stand-in for Google Maps' UiSettings (see SupportMapFragment): keeps the flags it is given.
 */
package com.google.android.gms.maps;

public class UiSettings {
	private boolean mMyLocationButtonEnabled = true;
	private boolean mZoomControlsEnabled = true;
	private boolean mZoomGesturesEnabled = true;
	private boolean mScrollGesturesEnabled = true;

	public void setMyLocationButtonEnabled(boolean enabled) {
		mMyLocationButtonEnabled = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		mZoomControlsEnabled = enabled;
	}

	public void setZoomGesturesEnabled(boolean enabled) {
		mZoomGesturesEnabled = enabled;
	}

	public void setScrollGesturesEnabled(boolean enabled) {
		mScrollGesturesEnabled = enabled;
	}

	/**
	 * This stub sets only zoom and scroll. The real setter also switches the rotate and tilt
	 * gestures, which this stub lacks.
	 */
	public void setAllGesturesEnabled(boolean enabled) {
		mZoomGesturesEnabled = enabled;
		mScrollGesturesEnabled = enabled;
	}

	public boolean isZoomGesturesEnabled() {
		return mZoomGesturesEnabled;
	}

	public boolean isScrollGesturesEnabled() {
		return mScrollGesturesEnabled;
	}
}
