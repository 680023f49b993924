/*
 * Stand-in for Google Maps' GoogleMap (see SupportMapFragment). It draws no tiles: its view shows
 * each marker as a tappable icon with its title, placed by the camera; a tap on a marker shows its
 * info window, and a tap on the info window calls the OnInfoWindowClickListener.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	private final FrameLayout mView;
	private final UiSettings mUiSettings = new UiSettings();
	private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), 2);
	private InfoWindowAdapter mInfoWindowAdapter;
	private OnInfoWindowClickListener mOnInfoWindowClickListener;
	private OnCameraChangeListener mOnCameraChangeListener;
	private View mInfoWindow;

	GoogleMap(Context context) {
		mView = new FrameLayout(context) {
			@Override
			protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
				super.onLayout(changed, left, top, right, bottom);
				placeMarkers();
			}
		};
		mView.setBackgroundColor(0xffe8eee0);
	}

	View getView() {
		return mView;
	}

	public Marker addMarker(MarkerOptions options) {
		Context context = mView.getContext();
		final LinearLayout view = new LinearLayout(context);
		view.setOrientation(LinearLayout.VERTICAL);
		view.setGravity(Gravity.CENTER_HORIZONTAL);
		TextView pin = new TextView(context);
		pin.setText(options.getTitle());
		pin.setGravity(Gravity.CENTER);
		// This stub requires an icon: options without one give a NullPointerException here, while
		// the real map draws its default marker.
		pin.setCompoundDrawablesWithIntrinsicBounds(0, options.getIcon().getResourceId(), 0, 0);
		view.addView(pin);

		final Marker marker = new Marker(options, view);
		view.setTag(marker);
		pin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In this stub a tap only shows the info window. With no marker-click listener
				// set, the real map also moves the camera to the marker.
				showInfoWindow(marker, view);
			}
		});
		mView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return marker;
	}

	/**
	 * The adapter's window, else its contents, else the title, shown above the marker.
	 */
	private void showInfoWindow(final Marker marker, LinearLayout markerView) {
		View window = null;
		if (mInfoWindowAdapter != null) {
			window = mInfoWindowAdapter.getInfoWindow(marker);
			if (window == null) {
				// This stub shows the contents view bare, while the real map places the view from
				// getInfoContents inside its default info window frame.
				window = mInfoWindowAdapter.getInfoContents(marker);
			}
		}
		if (window == null) {
			TextView title = new TextView(mView.getContext());
			title.setText(marker.getTitle());
			title.setBackgroundColor(0xffffffff);
			window = title;
		}
		detach(mInfoWindow);
		detach(window);
		mInfoWindow = window;
		window.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnInfoWindowClickListener != null) {
					mOnInfoWindowClickListener.onInfoWindowClick(marker);
				}
			}
		});
		markerView.addView(window, 0);
	}

	private static void detach(View view) {
		if (view != null && view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}

	/**
	 * Puts the bottom centre of each marker view on its position.
	 */
	private void placeMarkers() {
		Projection projection = getProjection();
		for (int i = 0; i < mView.getChildCount(); i++) {
			View view = mView.getChildAt(i);
			Point point = projection.toScreenLocation(((Marker) view.getTag()).getPosition());
			view.setTranslationX(point.x - view.getWidth() / 2f);
			view.setTranslationY(point.y - view.getHeight());
		}
	}

	public void moveCamera(CameraUpdate update) {
		mCamera = update.applyTo(mCamera);
		placeMarkers();
		if (mOnCameraChangeListener != null) {
			mOnCameraChangeListener.onCameraChange(mCamera);
		}
	}

	/**
	 * The move happens on a later turn of the main looper, as a real animation ends later.
	 */
	public void animateCamera(final CameraUpdate update) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				moveCamera(update);
			}
		});
	}

	public CameraPosition getCameraPosition() {
		return mCamera;
	}

	public Projection getProjection() {
		return new Projection(mCamera, mView.getWidth(), mView.getHeight(),
				mView.getResources().getDisplayMetrics().density);
	}

	public UiSettings getUiSettings() {
		return mUiSettings;
	}

	/**
	 * The stand-in draws no location dot.
	 */
	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		mInfoWindowAdapter = adapter;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		mOnInfoWindowClickListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		mOnCameraChangeListener = listener;
	}
}
