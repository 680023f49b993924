/*
 * A dialog for picking a province on a spinner wheel whose names come from the ProvinceContent
 * singleton. Done sends an "action_province" URI with the wheel's current index to the host
 * activity's listener, then pops the back stack to the entry named by NAME; Cancel only pops.
 * Tapping the root view acts like the back button. Popping closes the dialog only if it was added
 * to the back stack under NAME.
 */
package brilatec.smart.app.fragment.dialog;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import brilatec.smart.app.R;
import brilatec.smart.app.data.ProvinceContent;
import brilatec.smart.app.listener.OnActionListener;
import brilatec.smart.app.widget.PPTextView;

public class ProvinceDialog extends DialogFragment {

	/**
	 * Back-stack entry name that Cancel and Done pop, inclusive of that entry.
	 */
	public static String NAME = "THAI";
	private OnActionListener mOnActionListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		try {
			// A host that is not an OnActionListener leaves the field null; the error is
			// swallowed.
			mOnActionListener = (OnActionListener) activity;
		} catch (Exception e) {
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_province, container, false);

		// Wheel of province names; its current item is the index sent on Done.
		final AbstractWheel provinceWheel = (AbstractWheel) v
				.findViewById(R.id.day);

		Button btnCancel = (Button) v.findViewById(R.id.thai_btn_cancel);
		Button btnDone = (Button) v.findViewById(R.id.thai_btn_done);

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().getSupportFragmentManager().popBackStack(NAME,
						FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}
		});

		btnDone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View btn) {
				// Without a listener Done does nothing at all, and the dialog stays open.
				if (mOnActionListener != null) {
					Uri.Builder builder = new Uri.Builder();
					builder.authority("action_province");
					// Sends a zero-based index into ProvinceContent's list, e.g. province_index=0
					// for the first name.
					builder.appendQueryParameter("province_index",
							String.valueOf(provinceWheel.getCurrentItem()));
					mOnActionListener.onAction(builder.build());
					// Pops only after the action has been delivered to the activity.
					getActivity().getSupportFragmentManager().popBackStack(NAME,
							FragmentManager.POP_BACK_STACK_INCLUSIVE);
				}
			}
		});

		provinceWheel.setInterpolator(new AnticipateOvershootInterpolator());
		provinceWheel.setViewAdapter(new ProvinceArrayAdapter(getActivity()));

		// A tap on the root view calls the activity's back handling.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});

		return v;
	}

	/**
	 * Reads the singleton on every call, so its count and names follow the current province list.
	 */
	private class ProvinceArrayAdapter extends AbstractWheelTextAdapter {

		protected ProvinceArrayAdapter(Context context) {
			// Each row uses item_province; getItem sets the row text itself on its PPTextView.
			super(context, R.layout.item_province, NO_RESOURCE);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View v = super.getItem(index, cachedView, parent);
			PPTextView tv = (PPTextView) v
					.findViewById(R.id.item_province_txt_province);
			tv.setText(getItemText(index));

			return v;
		}

		@Override
		public int getItemsCount() {
			return ProvinceContent.getInstance().provinces.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return ProvinceContent.getInstance().provinces.get(index).name;
		}
	}
}
