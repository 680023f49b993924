/*
 * Stand-in for Google Maps' Projection (see SupportMapFragment): Web Mercator with 256 dp tiles,
 * the camera target at the centre of the map view.
 */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class Projection {
	private final CameraPosition mCamera;
	private final int mWidth;
	private final int mHeight;
	private final double mWorldSize;

	Projection(CameraPosition camera, int width, int height, float density) {
		mCamera = camera;
		mWidth = width;
		mHeight = height;
		mWorldSize = 256 * density * Math.pow(2, camera.zoom);
	}

	public LatLng fromScreenLocation(Point point) {
		double x = worldX(mCamera.target) + point.x - mWidth / 2.0;
		double y = worldY(mCamera.target) + point.y - mHeight / 2.0;
		// This stub does not wrap the longitude. The real LatLng keeps it within -180 to 180, so
		// points past the world edge come out differently.
		double lon = x / mWorldSize * 360 - 180;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / mWorldSize))));
		return new LatLng(lat, lon);
	}

	public Point toScreenLocation(LatLng latLng) {
		return new Point((int) Math.round(worldX(latLng) - worldX(mCamera.target) + mWidth / 2.0),
				(int) Math.round(worldY(latLng) - worldY(mCamera.target) + mHeight / 2.0));
	}

	private double worldX(LatLng latLng) {
		return (latLng.longitude + 180) / 360 * mWorldSize;
	}

	private double worldY(LatLng latLng) {
		double sin = Math.sin(Math.toRadians(latLng.latitude));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * mWorldSize;
	}
}
