/*
 * Shows a filter panel that is filled from the shared FilterConfig when its view is built and
 * writes back to it only when Done is pressed. The seek bar works in hundredths of a kilometre,
 * the radio buttons pick a limit of 25, 50 or 100, and check boxes toggle categories. After
 * saving, a host implementing OnActionListener gets a Uri whose authority is "filter", and the
 * panel closes through the activity's back handling. Cancel and taps outside close it without
 * saving.
 */
package brilatec.smart.app.fragment;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import brilatec.smart.app.R;
import brilatec.smart.app.base.BaseFragment;
import brilatec.smart.app.data.FilterConfig;
import brilatec.smart.app.listener.OnActionListener;

public class FilterFragment extends BaseFragment {
	public static final String NAME = "brilatec.smart.app.fragment.FilterFragment";

	private final int MIN = 0;
	private final int MAX = 40;
	
	private OnActionListener mOnActionListener;

	private Activity mActivity;
	/**
	 * US symbols keep a dot as the decimal separator on any device locale, so prepareUI can read
	 * the stored distance back with Float.parseFloat.
	 */
	private DecimalFormat kiloFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
	private SeekBar seek_distance; 
	private TextView txt_distance;
	
	private CheckBox chk_shop_qt;
	private CheckBox chk_shop_1;
	private CheckBox chk_shop_2;
	private CheckBox chk_shop_3;
	private CheckBox chk_shop_old;
	
	private RadioGroup radioGroup;
	private RadioButton rb_25;
	private RadioButton rb_50;
	private RadioButton rb_100;
	
	private Button btn_cancel;
	private Button btn_done;


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		// A host without the listener is accepted silently; mOnActionListener then stays null and
		// Done only saves and closes.
		try {
			mOnActionListener = (OnActionListener) activity;
		} catch (Exception e) {

		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.filter_layout, container, false);
		prepareUI(view);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//consume clicks on the panel
			}
		});
		// Touching the area outside the panel acts like Cancel.
		view.findViewById(R.id.filter_touch_outside).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mActivity.onBackPressed();
			}
		});
		
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mActivity.onBackPressed();
			}
		});
		btn_done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// If no radio button is checked, limit keeps its previous value.
				if (radioGroup.getCheckedRadioButtonId() == R.id.filter_rb_25) {
					FilterConfig.getInstance().limit = "25";
				} else if (radioGroup.getCheckedRadioButtonId() == R.id.filter_rb_50) {
					FilterConfig.getInstance().limit = "50";
				} else if (radioGroup.getCheckedRadioButtonId() == R.id.filter_rb_100) {
						FilterConfig.getInstance().limit = "100";
				}
				
				// Progress is in hundredths of a km, so progress 250 is stored as "2.50".
				FilterConfig.getInstance().distance = kiloFormat.format((float) seek_distance.getProgress()/100);
				
				FilterConfig.getInstance().category_QT 			= chk_shop_qt.isChecked();
				FilterConfig.getInstance().category_1 			= chk_shop_1.isChecked();
				FilterConfig.getInstance().category_2			= chk_shop_2.isChecked();
				FilterConfig.getInstance().category_3			= chk_shop_3.isChecked();
				FilterConfig.getInstance().category_OLD			= chk_shop_old.isChecked();
				
				// The Uri carries only the "filter" authority, while the new choices themselves
				// sit in FilterConfig.
				if (mOnActionListener != null) {
					Uri.Builder uri = new Uri.Builder();
					uri.authority("filter");
					mOnActionListener.onAction(uri.build());
				}
				mActivity.onBackPressed();
			}
		});
		
		return view;
	}

	private void prepareUI(View v){
		seek_distance	= (SeekBar) v.findViewById(R.id.filter_seek_distance);
		txt_distance	= (TextView) v.findViewById(R.id.filter_txt_distance);
		seek_distance.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// The label shows the raw float, so progress 250 reads "2.5 Km" rather than the
				// stored "2.50".
				txt_distance.setText( ((float)progress/100) + " Km");
			}
		});
		
		chk_shop_qt	= (CheckBox)v.findViewById(R.id.filter_chk_shop_qt);
		chk_shop_qt.setOnCheckedChangeListener(mCategoryChangeListener);
		chk_shop_1	= (CheckBox)v.findViewById(R.id.filter_chk_shop_1);
		chk_shop_1.setOnCheckedChangeListener(mCategoryChangeListener);
		chk_shop_2	= (CheckBox)v.findViewById(R.id.filter_chk_shop_2);
		chk_shop_2.setOnCheckedChangeListener(mCategoryChangeListener);
		chk_shop_3	= (CheckBox)v.findViewById(R.id.filter_chk_shop_3);
		chk_shop_3.setOnCheckedChangeListener(mCategoryChangeListener);
		chk_shop_old	= (CheckBox)v.findViewById(R.id.filter_chk_shop_old);
		chk_shop_old.setOnCheckedChangeListener(mCategoryChangeListener);
		
		// The OLD box is hidden, yet it is still set from and written back to FilterConfig, so its
		// stored value carries through.
		chk_shop_old.setVisibility(View.GONE);
		
		radioGroup	= (RadioGroup) v.findViewById(R.id.filter_radio_group_num);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
			}
		});
		
		rb_25	= (RadioButton)v.findViewById(R.id.filter_rb_25);
		rb_50	= (RadioButton)v.findViewById(R.id.filter_rb_50);
		rb_100	= (RadioButton)v.findViewById(R.id.filter_rb_100);
	
		btn_cancel	=(Button)v.findViewById(R.id.filter_btn_cancel);
		btn_done	=(Button)v.findViewById(R.id.filter_btn_done);
		
		// The default "2.00" becomes progress 200, and when that changes the bar,
		// onProgressChanged fires and fills the label.
		float km	= Float.parseFloat(FilterConfig.getInstance().distance);
		seek_distance.setProgress((int) (km*100));
		chk_shop_qt.setChecked(FilterConfig.getInstance().category_QT);
		chk_shop_1.setChecked(FilterConfig.getInstance().category_1);
		chk_shop_2.setChecked(FilterConfig.getInstance().category_2);
		chk_shop_3.setChecked(FilterConfig.getInstance().category_3);
		chk_shop_old.setChecked(FilterConfig.getInstance().category_OLD);
		
		// A limit other than 25, 50 or 100 leaves the radio buttons as the layout set them, and a
		// non-numeric limit throws here.
		int rb_max	= Integer.parseInt(FilterConfig.getInstance().limit);
		switch (rb_max) {
		case 25:
			rb_25.setChecked(true);
			break;
		case 50:
			rb_50.setChecked(true);
			break;
		case 100:
			rb_100.setChecked(true);
			break;
		}	
	}
	
	private CompoundButton.OnCheckedChangeListener mCategoryChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
		}
	};

	@Override
	public String getFragmentName() {
		// Returns the same string as NAME.
		return FilterFragment.class.getName();
	}
	
}
