/*
 * Stand-in for android-spinnerwheel's AbstractWheel, which no registry here serves. It shows every
 * item of its adapter in a column; a tap on an item makes it the current one.
 */
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

public abstract class AbstractWheel extends LinearLayout {
	private int mCurrentItem = 0;
	private Interpolator mInterpolator;

	public AbstractWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		removeAllViews();
		for (int i = 0; i < adapter.getItemsCount(); i++) {
			final int index = i;
			View item = adapter.getItem(i, null, this);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentItem(index);
				}
			});
			addView(item);
		}
		setCurrentItem(0);
	}

	private void setCurrentItem(int index) {
		mCurrentItem = index;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setBackgroundColor(i == index ? 0xffd0d0d0 : 0);
		}
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	public void setInterpolator(Interpolator interpolator) {
		mInterpolator = interpolator;
	}
}
