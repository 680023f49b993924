/*
 * Stand-in for android-spinnerwheel's AbstractWheelTextAdapter (see AbstractWheel): inflates an
 * item layout for each item and sets its text.
 */
package antistatic.spinnerwheel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter {
	protected static final int NO_RESOURCE = 0;

	private final LayoutInflater mInflater;
	private final int mItemResource;
	private final int mItemTextResource;

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		mInflater = LayoutInflater.from(context);
		mItemResource = itemResource;
		mItemTextResource = itemTextResource;
	}

	/**
	 * This stub does no index check, while the library's adapter returns null for an index outside
	 * 0 to getItemsCount() - 1.
	 */
	public View getItem(int index, View cachedView, ViewGroup parent) {
		View view = cachedView != null ? cachedView : mInflater.inflate(mItemResource, parent, false);
		if (mItemTextResource != NO_RESOURCE) {
			((TextView) view.findViewById(mItemTextResource)).setText(getItemText(index));
		}
		return view;
	}

	public abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);
}
