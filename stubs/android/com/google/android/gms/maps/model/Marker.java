/*
 * Stand-in for Google Maps' Marker (see SupportMapFragment): the options it was added with and
 * the view that shows it on the map.
 */
package com.google.android.gms.maps.model;

import android.view.View;
import android.view.ViewGroup;

public class Marker {
	private final MarkerOptions mOptions;
	private final View mView;

	public Marker(MarkerOptions options, View view) {
		mOptions = options;
		mView = view;
	}

	public String getTitle() {
		return mOptions.getTitle();
	}

	public LatLng getPosition() {
		return mOptions.getPosition();
	}

	/**
	 * Takes the marker's view, with its info window, off the map.
	 */
	public void remove() {
		if (mView.getParent() != null) {
			((ViewGroup) mView.getParent()).removeView(mView);
		}
	}
}
