/*
 * A dialog that shows the dialog_info layout and closes its dialog when the done button is tapped.
 */
package brilatec.smart.app.fragment.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import brilatec.smart.app.R;

public class InfoFragment extends DialogFragment {
	
	/**
	 * The empty public constructor lets the framework recreate the fragment.
	 */
	public InfoFragment(){}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_info, container, false);
		Button btnDone = (Button) v.findViewById(R.id.info_btn_done);
		btnDone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getDialog().dismiss();
			}
		});
		
		return v;
	}
}
